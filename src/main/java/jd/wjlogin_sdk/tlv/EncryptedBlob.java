package jd.wjlogin_sdk.tlv;

/**
 * Tag 17: data for a secure login.
 */
public class EncryptedBlob {
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
