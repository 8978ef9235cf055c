package jd.wjlogin_sdk.tlv;

/**
 * Tag 30: extra text for a secure login.
 */
public class ExtraInfo {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
