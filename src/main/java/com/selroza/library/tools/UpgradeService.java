/*
 * A started service that downloads an update package and shows its state in notification 0.
 * onStartCommand reads the URL, version code and version name from the intent extras, then starts
 * a thread that runs ApkDownloadTask. That task writes the progress fields here and posts status
 * codes to handler, an UpgradeHandler. installApk opens the system installer on apkPath. Missing
 * extras switch the notification to a failed state and stop the service.
 */
package com.selroza.library.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.jd.jrbt.R;

import java.io.File;
import java.text.NumberFormat;

public class UpgradeService extends Service {
	/**
	 * 当前通知显示的内容
	 */
	int progress;
	String downloadedSize;
	String totalSize;
	String progressText;

	String versionName;
	/**
	 * Kept as a string; it becomes part of the downloaded file name.
	 */
	String versionCode;
	String downloadUrl;

	/**
	 * The download loop checks this after each chunk; setting it to true stops the download
	 * without sending a message.
	 */
	boolean cancelled = false;
	String apkPath = null;

	Notification notification;
	NotificationManager notificationManager;
	private RemoteViews remoteViews;

	/**
	 * One Runnable is reused, so each start reads whatever values the fields hold at that moment.
	 */
	private Runnable downloadTask = new ApkDownloadTask(this); // 下载线程
	/**
	 * Created on the thread that constructs the service, so messages from the download thread are
	 * handled there.
	 */
	Handler handler = new UpgradeHandler(this); // 更新通知消息的处理器

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.icon;

		notification.tickerText = "开始下载白条";
		// The ongoing flag keeps the notification from being swiped away until failure swaps in
		// auto-cancel.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		remoteViews = new RemoteViews(getPackageName(),
				R.layout.layout_notification_upgrade);
		remoteViews.setTextViewText(R.id.notification_tv_name, "白条正在下载中");
		notification.contentView = remoteViews;
		notificationManager.notify(0, notification);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// All three extras must be non-empty; otherwise the failure branch runs.
		if ((intent != null) && !TextUtils.isEmpty(intent.getStringExtra("url"))
				&& !TextUtils.isEmpty(intent.getStringExtra("versionCode"))
				&& !TextUtils.isEmpty(intent.getStringExtra("version"))) {

			downloadUrl = intent.getStringExtra("url");
			versionCode = intent.getStringExtra("versionCode");
			versionName = intent.getStringExtra("version");
			
			this.notification.contentView.setTextViewText(
					R.id.notification_tv_name, "白条正在下载中");
			this.notification.contentView.setTextViewText(
					R.id.notification_tv_progress, " ");
			this.notification.contentView.setViewVisibility(
					R.id.notification_progressbar, View.VISIBLE);// 设置可见
			this.notification.contentView.setViewVisibility(
					R.id.notification_tv_failed, View.GONE);// 设置不可见
			this.notificationManager.notify(0, notification);// 更新通知显示
			startDownload();
		} else {
			this.notification.contentView.setTextViewText(
					R.id.notification_tv_name, "白条下载失败");
			this.notification.contentView.setTextViewText(
					R.id.notification_tv_progress, " ");
			this.notification.contentView.setViewVisibility(
					R.id.notification_progressbar, View.GONE);// 设置不可见
			this.notification.contentView.setViewVisibility(
					R.id.notification_tv_failed, View.VISIBLE);// 设置可见
			// Replacing the ongoing flag lets the user dismiss the failure notice.
			this.notification.flags = Notification.FLAG_AUTO_CANCEL;
			this.notificationManager.notify(0, notification);// 更新通知显示
			progress = 0;
			this.stopSelf();
		}
		// If the system recreates the service after killing it, the intent is null and the failure
		// branch above runs.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 开启下载Android版本线程
	 */
	private void startDownload() {
		// A new thread is started for each valid start command.
		Thread downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	/**
	 * 下载友好进度
	 * 
	 * @param totalsize
	 *            下载总大小
	 * @param downloadedsize
	 *            下载量大小
	 * @return 如55.25%
	 */
	final String formatPercent(float totalsize, float downloadedsize) {
		// The default-locale format rounds to two places: 1,234,567 of 5,242,880 gives "23.55%".
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		String newValue = nf.format(downloadedsize / totalsize
				* 100)
				+ "%";
		return newValue;
	}

	/**
	 * 安装APK文件
	 */
	final void installApk() {
		// apkPath must be set before this call; if no file exists there, the method returns
		// without stopping the service.
		File apkfile = new File(apkPath);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
		this.stopSelf();
	}

}
