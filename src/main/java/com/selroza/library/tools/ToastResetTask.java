/*
 * Clears ToastHelper's busy flag so the next toast can appear; ToastHelper.show posts it with a
 * delay.
 */
package com.selroza.library.tools;

class ToastResetTask implements Runnable {
    @Override
    public void run() {
        // 将Toast的当前值重置
        ToastHelper.currentText = null;
    }
}
