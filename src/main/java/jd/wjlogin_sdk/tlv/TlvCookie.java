package jd.wjlogin_sdk.tlv;

/**
 * Tag 38.
 */
public class TlvCookie {
	private String value;

	public void setValue(String value) {
		this.value = value;
	}
}
