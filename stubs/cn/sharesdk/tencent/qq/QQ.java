// Stand-in for ShareSDK (cn.sharesdk): the QQ platform name.
package cn.sharesdk.tencent.qq;

/**
 * QQ平台.
 */
public class QQ {
    public static final String NAME = "QQ";
}
