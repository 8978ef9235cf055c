/*
 * Serializable profile of the logged-in user; UserInfoListener stores a non-null instance in
 * RunningEnvironment.userInfo after login.
 */
package com.selroza.library.account.login.bean;

import com.selroza.library.base.SerializableBean;

/**
 * 用户信息
 */
public class UserInfo extends SerializableBean{

    private static final long serialVersionUID = 1029409733838227986L;

    public String   realName;
    public String   mobile;
    public String   imageUrl;           //用户头像
    public boolean  hasPayPwd;
    public String userName;      //用户名
    public String nickName;      //用户昵称
    public String unickName;
    public boolean hasMember;
    public boolean baoling;
    /**
     * Boxed so that it can stay null when no value is set.
     */
    public Boolean hasRealName;//  true:已实名认证过  false  :未实名认证
    public BillInfo baitiao;//白条相关信息
    public int hasJrbInt = -1;  //是否有 金融宝账户

    public Boolean getHasRealName() {
        // Null is read as false, so callers get false both for not verified and for unknown.
        return hasRealName==null?false:hasRealName;
    }

    public void setHasRealName(Boolean hasRealName) {
        this.hasRealName = hasRealName;
    }
}
