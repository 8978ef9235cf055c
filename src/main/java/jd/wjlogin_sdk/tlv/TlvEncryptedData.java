package jd.wjlogin_sdk.tlv;

/**
 * Tag 16: the user key, kept as Base64 text.
 */
public class TlvEncryptedData {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
