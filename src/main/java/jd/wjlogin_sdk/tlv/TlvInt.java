package jd.wjlogin_sdk.tlv;

/**
 * Tag 23.
 */
public class TlvInt {
	private String value;

	public void setValue(String value) {
		this.value = value;
	}
}
