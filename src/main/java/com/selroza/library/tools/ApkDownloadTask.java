/*
 * Downloads the update package for the owning UpgradeService on a worker thread. It writes into a
 * temporary file under external storage and renames that file to the final path only when its size
 * matches the length the server declared. It reads versionName, versionCode and downloadUrl from
 * the service and writes apkPath, the size strings and the progress back into the service's
 * fields. It reports to the service's handler with code 0 when storage is unavailable, 1 when
 * progress advances, 2 when the package is ready and 3 on failure.
 */
package com.selroza.library.tools;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

class ApkDownloadTask implements Runnable {
	final UpgradeService service;

	ApkDownloadTask(UpgradeService upgradeService) {
		this.service = upgradeService;
	}

	@Override
	public void run() {
		try {
			// Both names embed the version name and code: name "2.1" with code "21" gives the
			// fixed prefix followed by "2.1_21.apk", or "2.1_21.tmp" for the temporary file.
			String apkfilename = "jrbaitiaoapp_" + this.service.versionName + "_"
					+ this.service.versionCode + ".apk";// 采用versionName_versionCode这种格式
			String apktempfilename = "jrbaitiaoapp_" + this.service.versionName + "_"
					+ this.service.versionCode + ".tmp";
			String apktempfilepath = null;

			// apkPath is assigned only when external storage is mounted; otherwise it keeps its
			// earlier value (null on a fresh service), and the empty check below sends code 0.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String storePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/jrbaitiaoapp/Update/";//apk安装文件路径
				File storeDir = new File(storePath);
				if (!storeDir.exists()) {
					storeDir.mkdirs();
				}

				this.service.apkPath = storePath + apkfilename;
				apktempfilepath = storePath + apktempfilename;

				// 如果apk文件或临时文件已经存在，先删除
				File existApkFile = new File(this.service.apkPath);
				if (existApkFile != null && existApkFile.exists()) {
					existApkFile.delete();
				}
				File existApkFileTemp = new File(apktempfilepath);
				if (existApkFileTemp != null && existApkFileTemp.exists()) {
					existApkFileTemp.delete();
				}

			}

			if (TextUtils.isEmpty(this.service.apkPath)) {// 是空，sdcard卡不可用
				this.service.handler.sendEmptyMessage(0);// 发送更新消息,通知错误
			} else {
				File tempfile = new File(this.service.apkPath);
				if (tempfile.exists()) {// apk已存在，直接通知完成
					this.service.handler.sendEmptyMessage(2);
				} else {
					// 下载apk到临时文件apktempfilepath
					File file = new File(apktempfilepath);
					FileOutputStream fos = new FileOutputStream(file);

					URL url = new URL(this.service.downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.connect();

					// The declared length in bytes is used for the MB label and as the size the
					// finished temporary file must reach.
					int totalSize = conn.getContentLength();
					InputStream inputStream = conn.getInputStream();
					DecimalFormat df = new DecimalFormat("0.00");// 保留位数格式

					// For example, 5,242,880 bytes / 1024 / 1024 gives "5.00MB".
					this.service.totalSize = df
							.format((float) totalSize / 1024 / 1024) + "MB";
					int downloadedSize = 0;
					byte[] b = new byte[1024];
					// Code 1 is sent only when the whole-number percent rises, so there are about
					// 100 progress messages rather than one per 1 KB chunk.
					int oldPro = 0;// 上次的完成百分比
					while (true) {
						int temp = inputStream.read(b);
						downloadedSize += temp;
						this.service.downloadedSize = df
								.format(((float) downloadedSize / 1024 / 1024))
								+ "MB";
						// For example, 2,621,440 of 5,242,880 bytes gives progress 50 and
						// progressText "50%".
						this.service.progress = (int) (((float) downloadedSize / (float) totalSize) * 100F);
						this.service.progressText = this.service.formatPercent(totalSize,
								downloadedSize);
						if ((oldPro < this.service.progress)) {
							this.service.handler.sendEmptyMessage(1);
							oldPro = this.service.progress;
						}
						// read returns -1 at end of stream; the file's size on disk is then
						// compared with the declared length before the rename.
						if (temp <= -1) {// 下载完成后
							if ((tempfile = new File(apktempfilepath))
									.length() == totalSize) {
								// 下载完成，临时文件重命名为apkPath
								if (tempfile
										.renameTo(new File(this.service.apkPath))) {
									this.service.handler.sendEmptyMessage(2);// 发送更新消息
								} else {// 重命名失败
									this.service.handler.sendEmptyMessage(3);
								}
							} else {// 下载完成后大小不一致
								this.service.handler.sendEmptyMessage(3);// 发送更新消息
							}
							break;

						}
						// 写入文件
						fos.write(b, 0, temp);
						// 检查是否取消
						if (this.service.cancelled) {
							break;
						}
					}
					fos.close();
					inputStream.close();
				}
			}
		} catch (MalformedURLException e) {
			this.service.handler.sendEmptyMessage(3);
		} catch (IOException e) {
			this.service.handler.sendEmptyMessage(3);
		} catch (Exception e) {
			this.service.handler.sendEmptyMessage(3);
		}
	}
}
