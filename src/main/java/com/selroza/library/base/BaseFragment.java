/*
 * Base fragment that dismisses the progress dialog tied to its host activity when the fragment is
 * destroyed.
 */
package com.selroza.library.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.selroza.library.tools.progress.ProgressDialogManager;

/**
 * Fragment基类，封装Fragment通用方法
 */
public class BaseFragment extends Fragment {

    public void dismissProgress(Context context) {
        ProgressDialogManager.getInstance().dismissDialog(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs before onDetach, so getActivity() still returns the host here.
        dismissProgress(getActivity());
    }
}
