/*
 * Receives the server's version response and compares it with the installed app. It then either
 * shows the upgrade dialog or marks the activity up to date, which stops further checks on resume.
 */
package com.jd.jrbt.main.ui;

import com.jd.jrbt.setting.bean.Version;
import com.selroza.library.common.http.GetDataListener;
import com.selroza.library.tools.AppUtils;
import com.selroza.library.tools.StringUtils;

class VersionCheckListener extends GetDataListener {
    final MainActivity activity;

    VersionCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int requestId, String rawMessage,
                          Object dataResult) {

        handleVersion(requestId, rawMessage, (Version) dataResult);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    public void handleVersion(int requestId, String rawMessage, Version response) {
        super.onSuccess(requestId, rawMessage, response);

        if (null != response && null != response.versionInfo) {

            String currentAppVersion = AppUtils.getVersionName(activity.activityContext);
            int currentVersionCode = AppUtils.getVersionCode(activity.activityContext);

            // A missing or non-numeric versionCode leaves 0 here, so for a positive installed code
            // neither branch below is taken.
            int newVersionCode = 0;

            if (StringUtils.isNumeric(response.versionInfo.versionCode)) {
                newVersionCode = Integer.parseInt(response.versionInfo.versionCode);
            }

            // The code must be newer and the name must differ. Installed 5/"1.4" against server
            // 6/"1.5" shows the dialog, while server 6/"1.4" does nothing.
            if (currentVersionCode < newVersionCode && !currentAppVersion.equals(response.versionInfo.version)) {

                activity.upToDate = false;

                activity.showUpgradeDialog(activity.activityContext, response);

            } else if (currentVersionCode == newVersionCode && currentAppVersion.equals(response.versionInfo.version)) {
                // This is set only when both code and name match. Any other result leaves upToDate
                // false, so the next onResume checks again.
                activity.upToDate = true;
            }
        }
    }
}
