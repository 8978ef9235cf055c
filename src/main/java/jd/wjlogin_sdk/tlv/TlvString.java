package jd.wjlogin_sdk.tlv;

/**
 * Tag 10: the token.
 */
public class TlvString {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
