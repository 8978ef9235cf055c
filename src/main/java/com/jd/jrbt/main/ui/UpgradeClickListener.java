/*
 * Handles the upgrade dialog's confirm button. It closes the dialog and starts UpgradeService,
 * passing the version name, version code and download url from the server's version info as intent
 * extras under fixed keys.
 */
package com.jd.jrbt.main.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jd.jrbt.setting.bean.Version;
import com.selroza.library.tools.UpgradeService;

class UpgradeClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Context context;
    private final Version version;

    UpgradeClickListener(MainActivity activity, Context context, Version version) {
        this.activity = activity;
        this.context = context;
        this.version = version;
    }

    @Override
    public void onClick(View v) {

        activity.upgradeDialog.dismiss();

        // The intent is built from the context the dialog was created with, while the activity
        // itself starts the service.
        Intent intent = new Intent(context, UpgradeService.class);
        intent.putExtra("version", version.versionInfo.version);
        intent.putExtra("versionCode", version.versionInfo.versionCode);
        intent.putExtra("url", version.versionInfo.url);

        activity.startService(intent);
        activity.upgradeDialog.dismiss();
    }
}
