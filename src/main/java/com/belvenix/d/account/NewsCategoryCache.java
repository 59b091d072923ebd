/*
 * Stores a news category JSON string in a named shared preferences file under a fixed key.
 */
package com.belvenix.d.account;

import android.content.Context;

import com.belvenix.util.PrefsUtils;

public class NewsCategoryCache {


    public static void cacheNewsCategory(Context context, String jsonString) {
        PrefsUtils.putString(context, "com.belvenix.cutv.PRE", "cache_news_category", jsonString);
    }
}
