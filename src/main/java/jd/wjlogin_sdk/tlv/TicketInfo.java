package jd.wjlogin_sdk.tlv;

/**
 * Tag 15: a captcha ticket and its picture.
 */
public class TicketInfo {
	private String ticket;
	private byte[] data;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
