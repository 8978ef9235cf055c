/*
 * Login request parameters, with a preset default for every field. encrypt is final and only calls
 * onEncrypt, which does nothing here. Subclasses change the fields by overriding onEncrypt, and
 * callers go through encrypt.
 */
package com.selroza.library.common.http.requestparam;

public class AccountLoginParam extends RequestParam {

    public String loginName = "13000000000";     /*登录账号 邮箱/手机号/支付账号*/
    public String loginPwd = "123";      /*登录密码*/
    public String appVersion = "1.0";  /*客户端app版本*/
    public String deviceInfo = "{\"definition\":\"800X600\"}";  /*手机硬件信息*/
    public String clientName = "android"; /*客户端名称*/
    public String source = "android"; /*来源*/
    public String channelId = "android";  /*渠道号*/

    public final void encrypt() {
        onEncrypt();
    }

    /**
     * 加密参数，默认不做处理，子类可覆盖
     */
    protected void onEncrypt(){
    }
}
