/*
 * Shows download state for an UpgradeService by turning the message codes posted to this Handler
 * into changes on the service's notification. It reads and writes the service's notification,
 * notificationManager and progress fields directly, so whatever posts code 1 must store the new
 * percentage in service.progress before sending. Codes 0 and 3 show a failure state and stop the
 * service, 1 refreshes progress, and 2 removes the notification and starts installation. Every
 * notify and cancel call uses id 0, so each update replaces the same entry.
 */
package com.selroza.library.tools;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jd.jrbt.R;

class UpgradeHandler extends Handler {
	final UpgradeService service;

	UpgradeHandler(UpgradeService service) {
		super();
		this.service = service;
	}

	/**
	 * Upgrade Service onHandle the different messages. Update the progress or
	 * install the package;
	 * 
	 * @param msg
	 *            0 and 3: download failed; 1: update progress; 2: install the
	 *            package;
	 */
	@Override
	public void handleMessage(Message msg) {
		// Only msg.what is read; arg1, arg2 and obj are ignored, so the percentage always comes
		// from service.progress.
		switch (msg.what) {
		case 0:
			service.notification.contentView.setTextViewText(R.id.notification_tv_name, 
					"\u767d\u6761\u4e0b\u8f7d\u5931\u8d25");
			service.notification.contentView.setTextViewText(R.id.notification_tv_progress, " ");
			service.notification.contentView.setViewVisibility(R.id.notification_progressbar, View.GONE);
			service.notification.contentView.setViewVisibility(R.id.notification_tv_failed, View.VISIBLE);
			// Plain assignment replaces all flags, including the ongoing flag set while progress
			// was shown, so tapping the failure entry can clear it.
			service.notification.flags = Notification.FLAG_AUTO_CANCEL;
			service.notificationManager.notify(0, service.notification);
			
			// Error and then stop service.
			service.stopSelf();
			break;

		case 1:
			// Progress of 100 or more skips the text and bar update and only re-posts the
			// notification as it stands; e.g. progress 42 shows "42%" with the bar at 42 of 100.
			if (service.progress < 100) {
				service.notification.flags = Notification.FLAG_ONGOING_EVENT;
				service.notification.contentView.setTextViewText(R.id.notification_tv_progress, 
						new StringBuilder(String.valueOf(service.progress)).append("%").toString());
				service.notification.contentView.setProgressBar(R.id.notification_progressbar, 100, 
						service.progress, false);
			}
			/* Update progress. */
			service.notificationManager.notify(0, service.notification);
			break;

		case 2:
			// Update progress finished. Perform installation.
			service.notification.flags = Notification.FLAG_AUTO_CANCEL;
			// The progress entry is removed before installApk is called.
			service.notificationManager.cancel(0);
			service.installApk();
			break;

		case 3:
			service.notification.contentView.setTextViewText(R.id.notification_tv_name, 
					"\u767d\u6761\u4e0b\u8f7d\u5931\u8d25");
			service.notification.contentView.setTextViewText(R.id.notification_tv_progress, " ");
			service.notification.contentView.setViewVisibility(R.id.notification_progressbar, View.GONE);
			service.notification.contentView.setViewVisibility(R.id.notification_tv_failed, View.VISIBLE);
			service.notification.flags = Notification.FLAG_AUTO_CANCEL;
			service.notificationManager.notify(0, service.notification);
			
			// Error and then stop service.
			service.stopSelf();
			break;

		default:
			break;
		}
	}
	
}
