/*
 * Signed V2 envelope: access key, payload, timestamp and signature on top of the V2 fields filled
 * at construction. timestamp keeps its fixed default until it is set.
 */
package com.selroza.library.common.http.requestparam;

/*************************************************
 * @category POST包装V2版本请求 <br>
 **************************************************/
public class V2ReqData extends V2RequestParam {
	public String accessKey;

	public String reqData;

	/** 时间戳 */
	public String timestamp = "1901-01-01";

	/** 签名 */
	public String signature;
}
