package jd.wjlogin_sdk.tlv;

/**
 * Tag 35.
 */
public class TlvBlob {
	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}
}
