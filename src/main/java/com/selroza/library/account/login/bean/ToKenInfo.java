/*
 * Serializable holder pairing a token string with a leftTime count, with no logic.
 */
package com.selroza.library.account.login.bean;

import com.selroza.library.base.SerializableBean;

/**
 * 获取短信口令信息
 */
public class ToKenInfo extends SerializableBean{


    private static final long serialVersionUID = -8569378443677945472L;

    public long leftTime;
    public String token ;
}
