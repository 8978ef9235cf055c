package jd.wjlogin_sdk.tlv;

/**
 * Tag 21.
 */
public class KeyInfo {
	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
