/*
 * Converts dp to whole pixels using the screen density.
 */
package com.belvenix.util;

import android.content.Context;

/**
 * 屏幕大小密度类
 */
public class DensityUtils {

    public static int dipToPx(Context context, float dpValue) {
        if(context == null){
            return (int)dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest, so 10dp at density 1.5 gives 15.
        return (int) (dpValue * scale + 0.5f);
    }

}
