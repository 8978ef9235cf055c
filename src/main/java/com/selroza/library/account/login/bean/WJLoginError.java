package com.selroza.library.account.login.bean;

/**
 * 登录SDK返回的错误信息（ErrorFactory 生成的 JSON）
 */
public class WJLoginError {

    private String errMsg;

    public String getErrMsg() {
        return errMsg;
    }
}
