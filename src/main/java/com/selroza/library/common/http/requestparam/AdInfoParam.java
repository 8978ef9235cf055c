/*
 * Ad-info request parameters; adversion starts at 0.
 */
package com.selroza.library.common.http.requestparam;

public class AdInfoParam extends RequestParam{

    public String clientType="android";
    public String resolution="android";//分辨率
    public int adversion= 0;//广告json版本号

}
