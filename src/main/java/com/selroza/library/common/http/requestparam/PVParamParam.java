package com.selroza.library.common.http.requestparam;

public class PVParamParam {

    /**客户端app版本*/
    public String appVersion;
    
    /**登录账号 邮箱/手机号/支付账号*/
    public String pin;
    
    /**来源*/
    public String src = "";

    /** 设备ID 空串即可 */
    public String deviceId = "";

    /** 设备信息 空串即可*/
    public String deviceInfo = "";
}
