/*
 * Version-check parameters that add a fixed client type to the base fields.
 */
package com.selroza.library.common.http.requestparam;

public class ClientVersionRequestV1Param extends RequestParam{
    /** 平台类型 */
    public String clientType= "android";

}
