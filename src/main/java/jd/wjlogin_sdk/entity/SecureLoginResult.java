package jd.wjlogin_sdk.entity;

public class SecureLoginResult {
	private String secureData;
	private String extra;

	public void setSecureData(String secureData) {
		this.secureData = secureData;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
