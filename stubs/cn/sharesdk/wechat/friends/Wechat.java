// Stand-in for ShareSDK (cn.sharesdk): the WeChat platform name.
package cn.sharesdk.wechat.friends;

/**
 * 微信平台.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
