package jd.wjlogin_sdk.tlv;

/**
 * Tag 14: when the token was issued and when it expires.
 */
public class SessionTicket {
	private int issueTime;
	private int expireTime;

	public int getIssueTime() {
		return issueTime;
	}

	public void setIssueTime(int issueTime) {
		this.issueTime = issueTime;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
}
