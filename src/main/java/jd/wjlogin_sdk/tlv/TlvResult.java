package jd.wjlogin_sdk.tlv;

/**
 * Tag 50.
 */
public class TlvResult {
	private String value;

	public void setValue(String value) {
		this.value = value;
	}
}
