/*
 * Activity base that creates a ShareHelper in onCreate, installs a ShareResultListener as its
 * callback and forwards every onActivityResult to that helper.
 */
package com.selroza.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selroza.library.tools.ShareHelper;

/**
 * 带分享功能的Base
 */
public abstract class JRBaseShareActivity extends JRBaseActivity {
    private Context context;
    private ShareHelper shareHelper;
    private String shareState = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        shareHelper = new ShareHelper(this);
        shareHelper.setCallback(shareCallback);
    }

    /**
     * Field initializers run before onCreate, so this callback already exists when setCallback is
     * called.
     */
    private ShareHelper.ShareCallback shareCallback = new ShareResultListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super for every request code, without filtering.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }
}
