/*
 * V2 request that adds an id; the other fields come from the V2RequestParam constructor.
 */
package com.selroza.library.common.http.requestparam;

public class V2ShareGetDataRequest extends V2RequestParam {
	public String id;

}
