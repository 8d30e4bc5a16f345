/*
 * Static helpers shared across the SDK: random account and password generation, phone masking,
 * case changes on part of a string, password-field visibility, clipboard copy and paste, a click
 * debounce, a network check and error-text formatting. The generators draw characters from fixed
 * alphabets and test each result against the compiled patterns built from the public regex
 * constants. The clipboard and network helpers use STSDK.getInstance().getContext(), so the SDK
 * must already hold a context. The one field reassigned after class load is lastClickTime, which
 * isFastClick reads and writes.
 */
package com.welbevo.stsdk.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvavia.dl.utils.LOG;
import com.welbevo.stsdk.base.util.RegularUtil;
import com.welbevo.stsdk.base.widget.toast.STToast;
import com.welbevo.stsdk.opensdk.common.Constants;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * Lowercase letters, digits and underscore, the set ACCOUNT_REGEX accepts; the first character
     * comes from the letters-only array below, so a generated account starts with a letter.
     */
    private static final char[] CHAR_ACCOUNT = "abcdefghijklmnopqrstuvwxyz1234567890_".toCharArray();
    private static final char[] CHAR_ACCOUNT_FIRST_CHAR = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * The symbols here match the symbol class in PASSWORD_REGEX one for one, so a draw can only
     * fail the pattern by lacking a letter, a digit or a symbol.
     */
    private static final char[] CHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890~!@#$%^&*_?.".toCharArray();

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public static final String ACCOUNT_REGEX = "[a-z0-9_]{8,20}";
    /**
     * Lookaheads demand at least one letter, one digit and one listed symbol; the body then allows
     * 8 to 16 characters from those sets only. Example: "abc12345" fails (no symbol), "abc1234!"
     * passes.
     */
    public static final String PASSWORD_REGEX = "^(?=.*[a-zA-Z])(?=.*\\d)(?=.*[~!@#$%^&*_?.])[a-zA-Z0-9~!@#$%^&*_?.]{8,16}$";
    private static final String NO_CHINESE_REGEX = "^[^\\u4e00-\\u9fa5]+$";
    private static final Pattern ACCOUNT_PATTERN = Pattern.compile(ACCOUNT_REGEX);
    private static final Pattern PASSWORD_PATTERN = Pattern.compile(PASSWORD_REGEX);
    private static final Pattern NO_CHINESE_PATTERN = Pattern.compile(NO_CHINESE_REGEX);



    /**
     * 生成8-16位随机密码，密码规则:必须同时包含字母、数字和符号
     *
     * @param length 密码长度
     */
    public static String generatePassword(int length) {
        // Length is clamped to 8..16 before drawing: 5 becomes 8, 30 becomes 16, 12 stays 12.
        length = length < 8 ? 8 : length;
        length = length > 16 ? 16 : length;
        String result = getRandomPassword(length);
        Matcher matcher = PASSWORD_PATTERN.matcher(result);
        Matcher matcherNo = NO_CHINESE_PATTERN.matcher(result);
        boolean isMacth = matcher.matches();
        boolean isNoMacth = matcherNo.matches();
        if (isMacth && isNoMacth) {//防止生成不符合要求的密码
            return result;
        } else {
            // Retries by recursion with the clamped length until a draw passes both patterns; each
            // retry is a fresh draw, so a miss such as eight letters with no digit just costs
            // another attempt.
            return generatePassword(length);
        }
    }

    private static String getRandomPassword(int length) {
        StringBuilder resultBuffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(CHAR.length) gives a uniform index from 0 to length - 1 for each position.
            resultBuffer.append(CHAR[SECURE_RANDOM.nextInt(CHAR.length)]);
        }
        return resultBuffer.toString();
    }

    /**
     * 生成8-20位随机账号，账号规则:首位为小写字母，其余由小写字母、数字、下划线组成
     *
     * @param length 账号长度
     */
    public static String generateAccount(int length) {
        // Clamped to 8..20, the range ACCOUNT_REGEX allows: 3 becomes 8, 25 becomes 20.
        length = length < 8 ? 8 : length;
        length = length > 20 ? 20 : length;
        String result = getRandomAccount(length);
        Log.i("result ", result);
        Matcher matcher = ACCOUNT_PATTERN.matcher(result);
        Matcher matcherNo = NO_CHINESE_PATTERN.matcher(result);
        boolean isMacth = matcher.matches();
        boolean isNoMacth = matcherNo.matches();
        if (isMacth && isNoMacth) {//防止生成不符合要求的账号
            return result;
        } else {
            return getRandomAccount(length);
        }
    }

    private static String getRandomAccount(int length) {
        StringBuilder resultBuffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // ACCOUNT_REGEX does not require a leading letter, so this branch is what enforces it.
            if (i == 0) {
                resultBuffer.append(CHAR_ACCOUNT_FIRST_CHAR[new Random().nextInt(CHAR_ACCOUNT_FIRST_CHAR.length)]);
            } else {
                resultBuffer.append(CHAR_ACCOUNT[new Random().nextInt(CHAR_ACCOUNT.length)]);
            }

        }
        return resultBuffer.toString();
    }

    /**
     * Masks the middle four digits of each match of eleven consecutive digits, keeping the first
     * three and last four: "13812345678" becomes "138****5678". Null or empty input is returned as
     * is.
     */
    public static String hidePhone(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        //替换正则表达式
        String partten = "(\\d{3})\\d{4}(\\d{4})";
        //替换字符串
        String replace = "$1****$2";
        //隐藏电话号码中间四位
        return content.replaceAll(partten, replace);


    }

    /**
     * Changes the case of the characters from startIndex up to endIndex only; the rest of content
     * is kept as it is.
     */
    public static String toLowerCase(String content, int startIndex, int endIndex) {
        // Indices follow String.substring, so 0 <= startIndex <= endIndex <= length is required:
        // toLowerCase("HELLO", 1, 3) splices "H" + "el" + "LO" into "HelLO".
        String str = content.substring(startIndex, endIndex);
        return content.substring(0, startIndex) + str.toLowerCase(Locale.getDefault()) + content.substring(endIndex);
    }

    /**
     * Same splice as toLowerCase but upper-casing with the device default locale, so results for
     * some letters can vary with the locale.
     */
    public static String toUpperCase(String content, int startIndex, int endIndex) {
        String str = content.substring(startIndex, endIndex);
        return content.substring(0, startIndex) + str.toUpperCase(Locale.getDefault()) + content.substring(endIndex);
    }

    public static String firstLetterToLowerCase(String content) {
        // substring(0, 1) throws on an empty string, so content must be non-empty: "Abc" becomes
        // "abc".
        return toLowerCase(content, 0, 1);
    }

    public static String firstLetterToUpperCase(String content) {
        // "abc" becomes "Abc"; the same non-empty requirement applies.
        return toUpperCase(content, 0, 1);
    }

    /**
     * 切换密码是否可见
     *
     * @param et        密码输入框
     * @param imageView 显示可见状态的图标
     */
    public static void switchPwdVisible(EditText et, ImageView imageView) {

        Context context = et.getContext();
        TransformationMethod method = et.getTransformationMethod();
        LOG.i(TAG, "transformationMethod = " + method);
        // Plain text (HideReturns) flips to masked with the icon_eye_s drawable; any other method,
        // including none, flips to plain text with icon_eye.
        if (method instanceof HideReturnsTransformationMethod) {
            LOG.i(TAG, "transformationMethod = HideReturnsTransformationMethod ");
            imageView.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_eye_s")));
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            LOG.i(TAG, "transformationMethod = PasswordTransformationMethod ");
            imageView.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_eye")));
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Sets the state instead of toggling, with the same icon pairing as switchPwdVisible: icon_eye
     * for visible text, icon_eye_s for masked.
     */
    public static void setPwdVisible(EditText et, ImageView imageView, boolean pwdVisible) {
        Context context = et.getContext();
        LOG.i(TAG, "show = " + pwdVisible);
        if (pwdVisible) {
            imageView.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_eye")));
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "icon_eye_s")));
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 复制
     *
     * @param copyStr 需要复制的字段
     */
    public static void copy(String copyStr) {
        Context context = STSDK.getInstance().getContext();
        // Returns with no toast when there is no SDK context or the text is null or empty;
        // otherwise the trimmed text is stored.
        if (context == null) {
            return;
        }
        // null处理
        if (TextUtils.isEmpty(copyStr)) {
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(copyStr.trim());
        STToast.show(context, "复制成功");
    }

    /**
     * 粘贴
     *
     * @return 复制的文本
     */
    public static String paste() {
        // Unlike copy, this context is used without a null check, so the SDK context must be set.
        Context context = STSDK.getInstance().getContext();

        //首先获取系统剪切板管理对象，粘贴是获取全局的剪切板，而不是APP自己的剪切板内容（不同于复制）
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The toast is shown before the clipboard is read, so it appears even when there is no
        // text.
        STToast.show(context, "粘贴成功");
        CharSequence text = clipboardManager.getText();
        // Null clipboard text becomes an empty string; other text is trimmed.
        return text == null ? "" : text.toString().trim();
    }

    /**
     * 添加新号码校验
     */
    public static boolean checkNewNumber(CharSequence s, int before) {
        // True when RegularUtil.isNumber accepts the last character; otherwise true only when
        // before is non-zero. Example: "123" gives true, "12a" with before 0 gives false, empty s
        // with before 1 gives true.
        if (!TextUtils.isEmpty(s)) {
            int strLen = s.length();
            if (RegularUtil.isNumber(s.toString().substring(strLen - 1, strLen))) {
                return true;
            }
        }

        return before != 0;
    }

    /**
     * Milliseconds of the previous isFastClick call; starting at 0 makes the first call count as
     * slow. Static, so every caller shares it.
     */
    private static long lastClickTime = 0;
    /**
     * Window in milliseconds; an interval exactly equal to it still counts as fast.
     */
    private static int spaceTime = 1000;

    /**
     * 判断是否是快速点击
     *
     * @return boolean
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        boolean isFast = timeInterval <= spaceTime;
        // Stored on every call, fast or not, so taps each under a second apart keep returning
        // true. Example: 5000 then 5800 gives 800, true; then 7000 gives 1200, false.
        lastClickTime = currentTime;
        return isFast;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (null == context) {
            // A null argument falls back to the SDK-wide context.
            context = STSDK.getInstance().getContext();
        }
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Any exception, such as one from a null context, is printed and reported as no
            // network.
            return info != null && info.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 格式化显示内容，包括错误信息、渠道号、错误码和类型
     */
    public static String formatShowContent(String type, String code, String error) {
        // Example: error "Timeout", code "500", type "pay" gives "Timeout(N: 500, type: pay)",
        // with N from Constants.getChanelIdNum().
        return error + "(" + Constants.getChanelIdNum() + ": " + code + ", type: " + type + ")";
    }


}
