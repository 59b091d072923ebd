/*
 * Base callback whose hooks all default to doing nothing; subclasses override the ones they need,
 * and parse turns a body into type through JsonUtils.
 */
package com.belvenix.util.http;

import com.belvenix.util.JsonUtils;

/**
 * 请求回调：应答体按 type 解析成 JSON 对象，各钩子都在主线程调用.
 * 顺序：onStart → onRawResponse + onSuccess（2xx）或 onFailure（失败 / 非 2xx）→ onFinish.
 */
public class JsonCallback<T> {

    private final Class<T> type;

    public JsonCallback(Class<T> type) {
        this.type = type;
    }

    /** 按 type 解析，无效 JSON 得 null */
    public T parse(String json) {
        return JsonUtils.fromJson(json, type);
    }

    public void onStart() {
    }

    public void onRawResponse(String response) {
    }

    public void onSuccess(T result) {
    }

    /** error：有应答体时为应答体，否则为异常信息 */
    public void onFailure(String error) {
        // onFailure forwards to onError, so a subclass that overrides only onError still sees
        // failures; overriding onFailure without calling super skips onError.
        onError(error);
    }

    public void onError(String error) {
    }

    public void onFinish() {
    }
}
