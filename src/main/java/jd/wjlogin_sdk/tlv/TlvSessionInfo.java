package jd.wjlogin_sdk.tlv;

/**
 * Tag 29.
 */
public class TlvSessionInfo {
	private String account;
	private int lifetime;
	private String token;
	private String userName;
	private String nickName;
	private byte flag;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setLifetime(int lifetime) {
		this.lifetime = lifetime;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}
}
