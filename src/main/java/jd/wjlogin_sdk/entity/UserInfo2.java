package jd.wjlogin_sdk.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * The signed-in user as stored on the device (JSON, encrypted with the device key).
 */
public class UserInfo2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pin;
	private String password;
	private String encryptedKey;
	private String token;
	private UserExtra userExtra;
	private Date time;
	private int expireTime;

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEncryptedKey() {
		return encryptedKey;
	}

	public void setEncryptedKey(String encryptedKey) {
		this.encryptedKey = encryptedKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserExtra getUserExtra() {
		return userExtra;
	}

	public void setUserExtra(UserExtra userExtra) {
		this.userExtra = userExtra;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
}
