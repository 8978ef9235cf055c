package jd.wjlogin_sdk.entity;

public class LoginResult {
	private byte code;
	private String message;

	public byte getCode() {
		return code;
	}

	public void setCode(byte code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
