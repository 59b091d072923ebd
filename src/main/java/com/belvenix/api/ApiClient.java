/*
 * Replays a JSON reply saved by PrefsUtils through the same JsonCallback used for network calls,
 * synchronously on the caller's thread.
 */
package com.belvenix.api;

import android.content.Context;

import com.belvenix.util.PrefsUtils;
import com.belvenix.util.StringUtils;
import com.belvenix.util.http.JsonCallback;

/**
 * 本地缓存的接口结果.
 */
public class ApiClient {

    /**
     * 读出 key 下保存的 JSON（分组 com.belvenix.cutv.PRE），有内容才调 onSuccess，onFinish 总会调用.
     */
    public static <T> void loadCache(Context context, String key, JsonCallback<T> callback) {
        String json = PrefsUtils.getString(context, "com.belvenix.cutv.PRE", key);
        try {
            if (!StringUtils.isEmpty(json)) {
                // A parse exception still propagates, but the finally block calls onFinish first;
                // onStart is never called on this path.
                callback.onSuccess(callback.parse(json));
            }
        } finally {
            callback.onFinish();
        }
    }
}
