/*
 * V2 request carrying an a2key value, plus a type that defaults to 1.
 */
package com.selroza.library.common.http.requestparam;

/*************************************************
 * @category UP A2key<br>
 **************************************************/
public class V2UpA2keyParam extends V2RequestParam {

	public String a2key;

	public int type = 1;
}
