/*
 * Maps country codes to ISO 4217 currency codes, reads the device's country, and reads a default
 * currency and a comma-separated list of supported currencies from the SDK parameters. The two
 * config getters keep what they read in static fields, so later calls skip the SDK parameters. The
 * default currency is cached only when its value is non-empty. The supported list is cached only
 * when it has at least one entry.
 */
package com.selvabex.sdk.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.utils.android.library.log.LOG;
import com.selvabex.sdk.SDKParams;
import com.selvabex.sdk.YFYSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class CurrencyRelatedUtils {

    public static final String TAG = "Currency_Related";
    private static final String KEY_DEFAULT_CURRENCY = "DEFAULT_CURRENCY";
    private static final String KEY_SUPPORTS_CURRENCY = "SUPPORTS_CURRENCY";

    private static String configDefaultCurrency;
    private static List<String> configSupportsCurrency;

    /**
     * Ten countries are matched by a fixed, case-sensitive table. Any other code goes to the JDK
     * lookup, and the Locale constructor uppercases the country, so "cn" still yields "CNY" and
     * "DE" yields "EUR". If the region is unknown or has no currency, the lookup throws or returns
     * null. That is caught, and "" is returned.
     */
    public static String matchCurrencyByCountryCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) return "";
        if (TextUtils.equals("CN", countryCode)) return "CNY"; // 人民币
        if (TextUtils.equals("TW", countryCode)) return "TWD"; // 中国台湾
        if (TextUtils.equals("MO", countryCode)) return "MOP"; // 澳门元
        if (TextUtils.equals("HK", countryCode)) return "HKD"; // 港币
        if (TextUtils.equals("SG", countryCode)) return "SGD"; // 新加坡
        if (TextUtils.equals("JP", countryCode)) return "JPY"; // 日本
        if (TextUtils.equals("KR", countryCode)) return "KRW"; // 韩国
        if (TextUtils.equals("MY", countryCode)) return "MYR"; // 马来西亚
        if (TextUtils.equals("US", countryCode)) return "USD"; // 美国
        if (TextUtils.equals("ID", countryCode)) return "IDR"; // 印尼
        // 其余国家通过Java系统接口获取Currency
        try {
            // The "zh" language part does not affect the result, because Currency looks only at
            // the locale's country.
            Locale locale = new Locale("zh", countryCode);
            Currency currency = Currency.getInstance(locale);
            String currencyCode = currency.getCurrencyCode();
            LOG.i(CurrencyRelatedUtils.TAG, "YFY 货币代码,通过系统匹配 countryCode = " + countryCode + " currency = " + currencyCode);
            return currencyCode;
        } catch (Exception e) {
            LOG.i(CurrencyRelatedUtils.TAG, "YFY 货币代码,系统匹配异常 " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取系统默认国家代码，Locale.getDefault() 异常时回退到系统配置
     */
    public static String getSystemConfigurationCountry() {
        // The result can be "" when the locale has no region, for example a bare "en" locale.
        Locale locale = null;
        try {
            locale = Locale.getDefault();
        } catch (Exception e) {
            Configuration config = Resources.getSystem().getConfiguration();
            // API 24 and later expose a LocaleList, and its first entry is the user's primary
            // locale. Older versions have only the single config.locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = config.getLocales().get(0);
            } else {
                locale = config.locale;
            }
        }
        if (null != locale) {
            return locale.getCountry();
        }
        return "";
    }

    /**
     * 从配置文件中获取配置的默认货币
     */
    public static String getConfigDefaultCurrency() {
        if(!TextUtils.isEmpty(configDefaultCurrency)) {
            return configDefaultCurrency;
        }
        SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
        if (sdkParams == null) return "";
        if (sdkParams.contains(KEY_DEFAULT_CURRENCY)) {
            String value =sdkParams.getString(KEY_DEFAULT_CURRENCY);
            // An empty configured value is stored too, but the check above treats it as missing,
            // so the next call reads the parameters again.
            configDefaultCurrency = value;
            return value;
        }
        return "";
    }

    /**
     * 从配置文件中获取配置的支持的货币列表
     */
    public static List<String> getConfigSupportsCurrency() {
        if(configSupportsCurrency != null && configSupportsCurrency.size() > 0) {
            return configSupportsCurrency;
        }
        List<String> list = new ArrayList<>();
        try {
            SDKParams sdkParams = YFYSDK.getInstance().getSDKParams();
            // The caller gets an empty list when parameters are absent, when the key is missing,
            // or when reading fails.
            if (sdkParams == null) return list;
            if (sdkParams.contains(KEY_SUPPORTS_CURRENCY)) {
                String value = sdkParams.getString(KEY_SUPPORTS_CURRENCY);
                // Items are not trimmed, so "USD, EUR" gives "USD" and " EUR". Trailing empty
                // items are dropped by split, so "USD," gives just "USD". The Arrays.asList result
                // is fixed-size, so callers cannot add or remove entries.
                list = Arrays.asList(value.split(","));
                configSupportsCurrency = list;
            }
        } catch (Exception e) {
        }
        return list;
    }
}
