/*
 * Static validators that reject null and otherwise require the whole string to match a pattern,
 * since String.matches anchors at both ends.
 */
package com.welbevo.stsdk.base.util;

import com.welbevo.stsdk.utils.Utils;

/**
 * 输入格式校验
 */
public class RegularUtil {

    public static boolean isNumber(String str) {
        // Accepts ASCII digits of any length, so leading zeros and very long values pass; an empty
        // string fails.
        return str != null && str.matches("[0-9]+");
    }

    //短信验证码：6 位数字
    public static boolean checkCode(String code) {
        return code != null && code.matches("[0-9]{6}");
    }

    //手机号（不含国家码）：6-15 位数字
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("[0-9]{6,15}");
    }

    //帐號：4-20 位英文字母、數字及下劃線，首位爲字母
    public static boolean checkPst(String passport) {
        // Example: a123 passes with 4 characters, 1abc fails because it starts with a digit, and
        // a12 fails as too short.
        return passport != null && passport.matches("[a-zA-Z][a-zA-Z0-9_]{3,19}");
    }

    //密碼：8-16 位，同時包含數字、字母和符號
    public static boolean checkWeakPsd(String password) {
        return password != null && password.matches(Utils.PASSWORD_REGEX);
    }

    //身份證號：15 位數字或 17 位數字加校驗位（數字或 X）
    public static boolean checkIdCard(String idCard) {
        return idCard != null && idCard.matches("[0-9]{15}|[0-9]{17}[0-9Xx]");
    }
}
