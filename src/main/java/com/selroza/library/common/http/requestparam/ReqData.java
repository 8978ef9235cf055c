/*
 * Signed request wrapper: access key, payload, timestamp with a fixed default, and signature.
 */
package com.selroza.library.common.http.requestparam;

public class ReqData {
    public String accessKey;

    /** ReqData请求参数 **/
    public String reqData;

    /** 时间戳 */
    public String timestamp = "1901-01-01";

    /** 签名 */
    public String signature;
}
