/*
 * Shows update and notice dialogs, and runs the version check that decides whether an update is
 * offered. showUpAlert asks the user first. Its confirm button calls startCheckVersionHttp, which
 * fetches server version info through LoginManager. That method calls showUpdateDialog only when
 * the server build is newer, and that dialog opens the download link in another app. showStopAlert
 * stands apart: it is a notice that only its own button can close.
 */
package com.selroza.library.common.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jd.jrbt.R;
import com.jd.jrbt.setting.bean.Version;
import com.selroza.library.account.login.LoginManager;
import com.selroza.library.tools.AppUtils;
import com.selroza.library.tools.StringUtils;

public class ResponseResultCode100Utils {

	/**
	 * The dialog is not cancelable, so the back key cannot close it; only the two buttons can. The
	 * update button passes the URL to whatever app handles ACTION_VIEW.
	 */
	public void showUpdateDialog(final Context context, final Version version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("软件升级")
                .setMessage("发现新版本,建议立即更新使用.")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(version.versionInfo.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
	}

	public void startCheckVersionHttp(final Context context) {
		LoginManager.getInstance().getVersionInfo(context, new GetDataListener<Version>(){

			@Override
			public void onSuccess(int statusCode, String msg,
					Version object) {
				super.onSuccess(statusCode, msg, object);
				if (null != object) {
					if (null != object.versionInfo) {
						String versionName = AppUtils.getVersionName(context);
						int versionCode = AppUtils.getVersionCode(context);
						String serviceVersionCode = object.versionInfo.versionCode;
						// A non-numeric server code stays 0, so the comparison below fails for any
						// non-negative local code and no dialog is shown.
						int serviceVCode = 0;
						if (StringUtils.isNumeric(serviceVersionCode)) {
							serviceVCode = Integer.parseInt(serviceVersionCode);
						}
						// Both conditions must hold. Local code 3 against server 5, with names 1.2
						// against 1.4, shows the dialog. Server 5 with the same name 1.2 does not.
						if (versionCode < serviceVCode
								&& !versionName.equals(object.versionInfo.version)) {
							showUpdateDialog(context, object);
						}
					}
				}
			
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		
		});
		
	}
	
	public void showUpAlert(final Context context, String alertMessage) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		Window window = dialog.getWindow();
		// show() must come before setContentView, because AlertDialog installs its own content on
		// first show and would replace the custom layout.
		dialog.show();
		window.setContentView(R.layout.dialog_cancel_ok);
		// Outside touches are ignored, but the back key can still cancel this dialog.
		dialog.setCanceledOnTouchOutside(false);
		
		TextView message = (TextView) window.findViewById(R.id.message);
		message.setText(alertMessage);
		
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		cancel.setText("暂不更新");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		TextView confirm = (TextView) window.findViewById(R.id.confirm);
		confirm.setText("立即更新");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The update dialog appears only after the server check confirms a newer version.
				dialog.cancel();
				startCheckVersionHttp(context);
			}
		});
	}
	
	public void showStopAlert(Context context, String title) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// With cancel turned off, neither the back key nor an outside touch closes it; only the
		// button below does.
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_open_coffer_success);
		TextView txt_active_error_title = (TextView) window
				.findViewById(R.id.txt_active_error_title);
		txt_active_error_title.setText(title);
		// 取消
		TextView txt_active_error_modify = (TextView) window
				.findViewById(R.id.txt_active_error_modify);
		txt_active_error_modify.setText("我知道了");
		txt_active_error_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
