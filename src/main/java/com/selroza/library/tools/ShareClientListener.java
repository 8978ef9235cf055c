/*
 * A client listener that ShareHelper.configure hands to the sharing service. Its no-argument
 * callback calls the owner's socialService.a() and the static h.e(); its two-argument callback
 * does nothing.
 */
package com.selroza.library.tools;

import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareClientListener implements SocializeListeners.SocializeClientListener {
    final ShareHelper owner;

    ShareClientListener(ShareHelper owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        this.owner.socialService.a();
        com.umeng.socialize.bean.h.e();
    }

    @Override
    public void a(int position, com.umeng.socialize.bean.i entity) {
    }
}
