package jd.wjlogin_sdk.tlv;

/**
 * Tag 34.
 */
public class TlvFlagged {
	private byte flag;
	private int value;

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
