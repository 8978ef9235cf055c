package jd.wjlogin_sdk.tlv;

/**
 * Tag 36.
 */
public class TlvUserId {
	private String value;

	public void setValue(String value) {
		this.value = value;
	}
}
