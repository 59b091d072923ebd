/*
 * Builds the form-style parameter strings sent with requests: key=value pairs joined by
 * ampersands, carrying the cutv flag and, in most encrypted calls, a yaoyiyao source tag. Some
 * strings are returned as plain text, and the rest are handed whole to CipherUtil.encrypt. Many
 * builders read the signed-in user's uid or username and the saved mobile from UserManager, and
 * the imei from AppConfig, and several stamp time_str with the current epoch milliseconds. Values
 * pass through encode only where it is called explicitly, and everything else is inserted as
 * given.
 */
package com.belvenix.util;

import android.content.Context;

import com.belvenix.config.AppConfig;
import com.belvenix.entity.AddressResponse;
import com.belvenix.entity.MyProfileResponse;
import com.belvenix.util.cipher.CipherUtil;

/**
 * 请求参数构造类
 */
public class RequestBuilder {

    public static String getImei() {
        return AppConfig.imei;
    }

    /**
     * Percent-encodes the characters that would split or change a value in these parameter strings
     * (percent, ampersand, equals, plus), so text the user types stays inside its value. Other
     * text, and null as "null", is sent as before.
     */
    private static String encode(String value) {
        // For example, a&b=c+d%e becomes a%26b%3Dc%2Bd%25e. The percent sign is replaced first so
        // the escapes added after it are not escaped again.
        return String.valueOf(value).replace("%", "%25").replace("&", "%26").replace("=", "%3D").replace("+", "%2B");
    }

    public static String flagParams() {
        return "flag=cutv";
    }

    public static String mobileCaptchaParams(String mobile, String captcha, String uniqid) {
        // Plain text with no encoding, so mobile, captcha and uniqid must not contain &, = or +
        // themselves.
        return "flag=cutv&mobile=" + mobile + "&captcha=" + captcha + "&uniqid=" + uniqid;
    }

    public static String loginParams(String username, String password, String captcha, String uniqid) {
        // Sent unencrypted. The login name goes under the mobile key, and imei is read from
        // AppConfig at call time.
        return "flag=cutv&imei=" + AppConfig.imei + "&mobile=" + username + "&password=" + password + "&captcha=" + captcha + "&uniqid=" + uniqid;
    }

    public static String usernameLoginParams(String username, String password) {
        // Both credentials are escaped before the whole string is encrypted. cflag is used here
        // instead of flag.
        return CipherUtil.encrypt("username=" + encode(username) + "&password=" + encode(password) + "&cflag=cutv&time_str=" + Long.toString(System.currentTimeMillis()));
    }

    public static String tokenSessionParams(String token) {
        // Produces the same text as tokenParams.
        return "flag=cutv&token=" + token;
    }

    public static String sendMessageParams(String message, String fid) {
        // The leading ampersand means the encrypted text opens with an empty pair. getCurrentUser
        // must be non-null, or reading uid throws NullPointerException. fid is inserted unescaped.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&message=" + encode(message) + "&uid="
                + UserManager.getCurrentUser().uid + "&fid=" + fid + "&time_str=" + Long.toString(System.currentTimeMillis()));
    }

    public static String profileParams() {
        // Carries no time_str, so the same user always produces the same plain text before
        // encryption.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&uid=" + UserManager.getCurrentUser().uid + "&action=get");
    }

    /**
     * Sends action=update with all twelve profile fields, each passed through encode, and the uid
     * of the current user.
     */
    public static String updateProfileParams(Context context, MyProfileResponse.MyProfileData profileData) {
        // Every profile field is encoded, so a null field becomes the text "null".
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&uid=" + UserManager.getCurrentUser().uid + "&action=update&nickname="
                      + encode(profileData.nickname)+ "&sex="         + encode(profileData.sex) + "&place="        + encode(profileData.place) + "&birthday="     + encode(profileData.birthday)
                + "&oneword="     + encode(profileData.oneword) + "&interest="    + encode(profileData.interest) +  "&realname="   + encode(profileData.realname)
                + "&height="      + encode(profileData.height)  + "&blood_type="  + encode(profileData.blood_type) + "&weight="     + encode(profileData.weight)
                + "&identityid="  + encode(profileData.identityid) + "&education=" + encode(profileData.education));
    }

    public static String tokenParams(String token) {
        return "flag=cutv&token=" + token;
    }

    public static String uidTimeParams() {
        // Only the timestamp and the current uid are sent.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&time_str=" + Long.toString(System.currentTimeMillis()) + "&uid=" + UserManager.getCurrentUser().uid);
    }

    public static String addressSaveParams(String mid, AddressResponse.AddressData addressData, String pid, String cid) {
        // A null mid means a new address and builds op=add. Otherwise op=update carries mid. Both
        // branches escape the five address fields but insert mid, pid and cid as given.
        return mid == null ?
                CipherUtil.encrypt("uid=" + Integer.toString(UserManager.getCurrentUser().uid) + "&source=yaoyiyao&op=add&zone=" + encode(addressData.zone) + "&street=" + encode(addressData.street) + "&name=" + encode(addressData.name) + "&phone=" + encode(addressData.phone) + "&postcode=" + encode(addressData.postcode) + "&pid=" + pid + "&cid=" + cid + "&time_str=" + Long.toString(System.currentTimeMillis())) :
                CipherUtil.encrypt("uid=" + Integer.toString(UserManager.getCurrentUser().uid) + "&source=yaoyiyao&op=update&mid=" + mid + "&zone=" + encode(addressData.zone) + "&street=" + encode(addressData.street) + "&name=" + encode(addressData.name) + "&phone=" + encode(addressData.phone) + "&postcode=" + encode(addressData.postcode) + "&pid=" + pid + "&cid=" + cid + "&time_str=" + Long.toString(System.currentTimeMillis()));
    }

    public static String addressListParams() {
        // uid is formatted with Integer.toString, so it is an int field and needs no escaping.
        return CipherUtil.encrypt("uid=" + Integer.toString(UserManager.getCurrentUser().uid) + "&source=yaoyiyao&op=get" + "&time_str=" + Long.toString(System.currentTimeMillis()));
    }

    public static String deleteAddressParams(String mid) {
        // The address to remove is named by mid, which is inserted as given.
        return CipherUtil.encrypt("uid=" + Integer.toString(UserManager.getCurrentUser().uid) + "&source=yaoyiyao&op=del&mid=" + mid + "&time_str=" + Long.toString(System.currentTimeMillis()));
    }


    public static String userParams(String uid) {
        // Takes uid from the caller rather than from the current user, so it works without a
        // signed-in session.
        return CipherUtil.encrypt("uid=" + uid + "&source=yaoyiyao&cflag=cutv&time_str=" + Long.toString(System.currentTimeMillis()));
    }

    public static String friendUidParams(String fuid) {
        // Carries no time_str.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&fuid=" + fuid + "&uid=" + UserManager.getCurrentUser().uid);
    }

    public static String friendNidParams(String fuid, String nid) {
        // Same as friendUidParams, with nid added between fuid and uid.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&fuid=" + fuid + "&nid=" + nid + "&uid=" + UserManager.getCurrentUser().uid);
    }

    public static String friendPageParams(int page) {
        // type=friend is fixed, and page is an int, so neither needs escaping.
        return CipherUtil.encrypt("&source=yaoyiyao&type=friend" + "&cflag=cutv&page=" + page + "&time_str=" + Long.toString(System.currentTimeMillis()) + "&uid=" + UserManager.getCurrentUser().uid);
    }

    public static String pageParams(int page) {
        // Carries no time_str.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&page=" + page + "&uid="
                + UserManager.getCurrentUser().uid);
    }

    public static String couponsListParams(int page) {
        // Uses action=couponslist in place of the source tag.
        return CipherUtil.encrypt("&action=couponslist&cflag=cutv&page=" + page + "&uid="
                + UserManager.getCurrentUser().uid);
    }

    public static String friendDetailParams(String fid) {
        // Produces the same plain text as friendUidParams.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&fuid=" + fid + "&uid="
                + UserManager.getCurrentUser().uid);
    }

    public static String searchParams(String keyword) {
        // keyword is escaped, so a search such as a&b stays one value.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&keyword=" + encode(keyword)
                + "&uid=" + UserManager.getCurrentUser().uid);

    }

    public static String deviceParams() {
        // This builder reads no user state and tags the request with device=android and
        // source=cutv.
        return CipherUtil.encrypt("device=android&source=cutv&time_str=" + Long.toString(System.currentTimeMillis()));
    }

    public static String smsCodeParams(String mobile, String verifyToken) {
        // verifyToken goes under vcode. mobile and verifyToken are inserted as given.
        return CipherUtil.encrypt("&imei=" + AppConfig.imei + "&source=yaoyiyao&mobile=" + mobile + "&cflag=cutv"
                + "&time_str=" + Long.toString(System.currentTimeMillis()) + "&vcode=" + verifyToken);
    }

    public static String usernameParams() {
        // Reads the username from the current user, so a signed-in session is required.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&time_str=" + Long.toString(System.currentTimeMillis())
                + "&username=" + UserManager.getCurrentUser().username);
    }

    public static String pageWithFidParams(int page, String fid) {
        // Same as pageParams plus fid and a timestamp.
        return CipherUtil.encrypt("&source=yaoyiyao&cflag=cutv&page=" + page + "&uid="
                + UserManager.getCurrentUser().uid + "&fid=" + fid + "&time_str=" + Long.toString(System.currentTimeMillis()));

    }

    public static String registerStepParams(String mobile, String valicode, String userNumber) {
        // step=1 is fixed. valicode is sent as smscode and userNumber as invitation_code.
        return CipherUtil.encrypt("&imei=" + AppConfig.imei + "&source=yaoyiyao&step=1&cflag=cutv"
                + "&time_str=" + Long.toString(System.currentTimeMillis()) + "&smscode=" + valicode + "&invitation_code=" + userNumber + "&mobile=" + mobile);
    }


    public static String mobileParams(String mobile) {
        // Produces the same text as smsMobileParams.
        return "flag=cutv&mobile=" + mobile;
    }

    public static String tokenPasswordParams(String token, String password) {
        // Produces the same text as passwordTokenParams, sent unencrypted.
        return "flag=cutv&token=" + token + "&password=" + password;

    }

    public static String smsMobileParams(String sMobile) {
        return "flag=cutv&mobile=" + sMobile;
    }

    public static String thirdPartyLoginParams(String loginAccessToken, String loginPlatform, String openid) {
        // The three third-party login values are inserted as given.
        return "flag=cutv&accessToken=" + loginAccessToken + "&platform=" + loginPlatform + "&openId=" + openid;
    }

    public static String resetPasswordParams(String token, String mobile, String pwd) {
        // Sent unencrypted, with token, mobile and password inserted as given.
        return "flag=cutv&token=" + token + "&mobile=" + mobile + "&password=" + pwd;

    }

    public static String passwordTokenParams(String token, String password) {

        return "flag=cutv&token=" + token + "&password=" + password;
    }

    public static String changePasswordParams(String oldPwd, String newPwd) {
        // Both passwords are escaped. username and mobile come from UserManager, and a null
        // mobile, as after logout, is written as the text null.
        return CipherUtil.encrypt("&imei=" + AppConfig.imei + "&username=" + UserManager.getCurrentUser().username + "&cflag=cutv"
                + "&mobile=" + UserManager.getMobile() + "&oldpwd=" + encode(oldPwd) + "&newpwd=" + encode(newPwd));
    }


}
