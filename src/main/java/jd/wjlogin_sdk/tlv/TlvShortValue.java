package jd.wjlogin_sdk.tlv;

/**
 * Tag 27.
 */
public class TlvShortValue {
	private int value;

	public void setValue(int value) {
		this.value = value;
	}
}
