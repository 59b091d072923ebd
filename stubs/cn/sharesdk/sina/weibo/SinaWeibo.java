// Stand-in for ShareSDK (cn.sharesdk): the Sina Weibo platform name.
package cn.sharesdk.sina.weibo;

/**
 * 新浪微博平台.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
