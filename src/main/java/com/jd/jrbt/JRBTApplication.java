/*
 * Prepares process-wide state at startup. It reads the installed version name, device info and
 * distribution channel into static fields, then builds and installs the global image loader
 * configuration, then starts the environment and statistics helpers. initAppInfo runs before
 * StatHelper.initStat, so the stats call gets the resolved channel rather than the "DEMO" default.
 * Other classes read these statics and call isNetworkConnected without needing an instance.
 */
package com.jd.jrbt;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.selroza.library.common.StatHelper;
import com.selroza.library.config.DeviceInfo;
import com.selroza.library.config.RunningEnvironment;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.selroza.library.tools.ChannelUtil;
import com.selroza.library.tools.DeviceInfoHelper;

public class JRBTApplication extends Application {

	public static String versionName = "error";

	// 设备信息
	public static DeviceInfo deviceInfo;

	/**
	 * Stays "error" when the package lookup throws, because the device lookup comes later in the
	 * same try block.
	 */
	public static String deviceId = "error";

	private ImageLoaderConfiguration imageLoaderConfig;

	public static String channel = "DEMO";

	@Override
	public void onCreate() {
		super.onCreate();

		initAppInfo();
		initImageLoader();

		// initImageLoader must run first so that imageLoaderConfig is already built here.
		ImageLoader.getInstance().init(imageLoaderConfig);

		RunningEnvironment.init(this);

		StatHelper.initStat(this, channel, "YOUR_APP_KEY");

		initAppInfo();
	}

	private void initAppInfo() {
		try {

			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;

			deviceInfo = DeviceInfoHelper.getDeviceInfo(this);

			deviceId = deviceInfo.getDeviceID();

		} catch (PackageManager.NameNotFoundException e) {

		}

		// This is outside the try block, so the channel is still read when the package lookup
		// fails; "DEMO" is the fallback value.
		channel = ChannelUtil.getChannel(this, ChannelUtil.channelKey, "DEMO");
	}

	private void initImageLoader() {

		// Three worker threads below normal priority take tasks in FIFO order. The disk cache is
		// capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, named by hash code.
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();

	}

	public static boolean isNetworkConnected(Context context) {
		return RunningEnvironment.checkNetWork(context);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
