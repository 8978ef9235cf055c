package com.selroza.library.tools;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtils {

	/**
	 * dp转px
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
