package jd.wjlogin_sdk.entity;

import java.io.Serializable;

/**
 * Further user data kept with UserInfo2; nothing fills it yet.
 */
public class UserExtra implements Serializable {
	private static final long serialVersionUID = 1L;
}
