/*
 * Shows centered toasts and drops any new text for 2 seconds after one appears. currentText serves
 * as a busy flag that ToastResetTask clears when the delayed task runs. The Handler is created on
 * the thread of the first call, so that thread needs a Looper.
 */
package com.selroza.library.tools;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

/**
 * toast帮助类
 * 
 */
public class ToastHelper extends Toast {

    protected ToastHelper() {
        super(null);
    }
    
    /**
     * Package-private so that ToastResetTask can clear it.
     */
    static String currentText = null;
    private static Handler handler;
    private static Runnable resetTask = new ToastResetTask();
    
    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
    
    public static void show(Context context, String text, int duration) {
    	
    	Log.i("showText", String.valueOf(text));
        
        // Null or empty text is ignored and the flag is left alone.
        if(TextUtils.isEmpty(text)){
            return;
        }
        
        // For example, show("A") followed one second later by show("B") drops B; a call made after
        // the 2-second reset is shown.
        if(currentText == null){
            currentText = text;
            
            Toast toast = Toast.makeText(context, text, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            
            // 2秒后将currentText值重置，以便下次显示新的信息
            if(handler == null){
                handler = new Handler();
            }
            // Removing the pending task first keeps only one reset scheduled.
            handler.removeCallbacks(resetTask);
            handler.postDelayed(resetTask, 2000);
        }
        
    }
    
}
