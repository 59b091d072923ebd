// Stand-in for ShareSDK (cn.sharesdk): result callback of a platform action.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 平台操作（授权、获取用户信息）的结果回调，在主线程调用.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    /**
     * ShareSDK's listener also declares onCancel, which this one lacks.
     */
    void onError(Platform platform, int action, Throwable t);
}
