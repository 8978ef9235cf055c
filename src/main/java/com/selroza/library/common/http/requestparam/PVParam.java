/*
 * Page-view report envelope with a fixed version, a source, and a JSON payload.
 */
package com.selroza.library.common.http.requestparam;

public class PVParam {

    public String version = "100";
    
    public String osSrc;    //     来源
    
    public String param;    //     PVParamParam对象的json串
}
