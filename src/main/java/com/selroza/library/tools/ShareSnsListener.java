/*
 * A post listener registered by ShareHelper.share; it holds its owning ShareHelper and overrides
 * no callbacks.
 */
package com.selroza.library.tools;

import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareSnsListener implements SocializeListeners.SnsPostListener {
    final ShareHelper owner;

    ShareSnsListener(ShareHelper owner) {
        this.owner = owner;
    }
   
}
