/*
 * Serializable holder for the result of the second login step; LoginListener sets userId to the
 * typed account name before storing it in RunningEnvironment and AppConfig.
 */
package com.selroza.library.account.login.bean;

import com.selroza.library.base.SerializableBean;

/**
 * 登录信息
 */
public class LoginInfo extends SerializableBean
{
    private static final long serialVersionUID = 5069621997647419840L;

    public String accesskey;
    public String errTimes;               //登录失败个数
    public String expireDate;             //过期时间
    public String mobile;                 //手机号
    public String secretkey;              //密钥
    public String userId;                 //userId
    public String userName;

    /**
     * Starts empty rather than null; ReloginClickListener also sets it to empty when it clears the
     * login.
     */
    public String jdPin = "";                    //登录的pin
    public int hasJrbInt = -1;  //是否有 金融宝账户
}
