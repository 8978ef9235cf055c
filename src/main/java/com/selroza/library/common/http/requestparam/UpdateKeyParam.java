/*
 * Key-update parameters that add pin and access key. Its toString prints only these two and leaves
 * out the inherited deviceId and version.
 */
package com.selroza.library.common.http.requestparam;

/************************************************
 * 密钥更新接口参数 <br>
 **************************************************/
public class UpdateKeyParam extends RequestParam{
    public String pin;
    public String accesskey;

    @Override
    public String toString() {
        return "UpdateKeyParam [pin=" + pin
                + ", accesskey=" + accesskey + "]";
    }
}
