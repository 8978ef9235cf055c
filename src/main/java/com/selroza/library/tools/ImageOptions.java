package com.selroza.library.tools;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示配置
 */
public class ImageOptions {

	/** 显示网络图片：内存和磁盘缓存 **/
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
}
