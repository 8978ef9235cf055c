package jd.wjlogin_sdk.tlv;

/**
 * Tag 3: why a request failed.
 */
public class ErrorInfo {
	private short code;
	private short subCode;
	private String message;
	private String detail;

	public void setCode(short code) {
		this.code = code;
	}

	public void setSubCode(short subCode) {
		this.subCode = subCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
