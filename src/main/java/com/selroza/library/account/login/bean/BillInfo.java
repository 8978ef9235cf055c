/*
 * Serializable holder of public fields for a user's bill-related account data, with no logic of
 * its own.
 */
package com.selroza.library.account.login.bean;

import com.selroza.library.base.SerializableBean;

/**
 * 白条信息
 */
public class BillInfo extends  SerializableBean{

    private static final long serialVersionUID = 946517760314625648L;
    public String  email;
    public int     mobileFlag;
    public int usedFlag;
    public int     paymentLevel;
    public String  wycertificateNumber;
    public String  wyemail;
    public String  wyname;
    public String  wyrealNameTime;
    public String  wytelephone;
    /**
     * mobile starts as an empty string, while every other String field here starts as null.
     */
    public String  mobile="";
}
