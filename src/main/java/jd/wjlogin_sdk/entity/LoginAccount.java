package jd.wjlogin_sdk.entity;

/**
 * A captcha round: the ticket and picture the service sent, and the answer typed for it
 * (kept as account; "0" asks for a new picture).
 */
public class LoginAccount {
	private String account;
	private String ticket;
	private byte[] data;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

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
