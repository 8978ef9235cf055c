/*
 * Stand-in for the social share service's platform list (com.umeng.socialize.bean.SHARE_MEDIA):
 * only the platforms ShareHelper names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, DOUBAN, TENCENT, QZONE, EMAIL, WEIXIN, WEIXIN_CIRCLE, SINA
}
