/*
 * Share callback that JRBaseShareActivity installs on its ShareHelper; it keeps the owning
 * activity.
 */
package com.selroza.library.base;

import com.selroza.library.tools.ShareHelper;

class ShareResultListener implements ShareHelper.ShareCallback {
    final JRBaseShareActivity activity;

    ShareResultListener(JRBaseShareActivity activity) {
        this.activity = activity;
    }

}
