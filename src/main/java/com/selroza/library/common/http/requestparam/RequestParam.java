/*
 * Base V1 parameters: deviceId starts empty and version is 100. toString shows only these two
 * fields unless a subclass overrides it.
 */
package com.selroza.library.common.http.requestparam;

/**
 * Description：本接口所有调用接口的统一入参 <br>
 */
public class RequestParam {
    

    /** 设备唯一标识 */
    public String deviceId = "";

    public String version = "100";


	@Override
	public String toString() {
		 return "RequestParam [deviceId=" + deviceId 
	               + ", version=" + version + "]";
	}

}
