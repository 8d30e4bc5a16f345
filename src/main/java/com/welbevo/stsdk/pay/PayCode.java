/*
 * Integer payment result codes, declared as interface constants so each is implicitly public,
 * static and final; 0 marks success, 1 pending, and 3 through 14 separate failures by step, with
 * no constant taking the value 2.
 */
package com.welbevo.stsdk.pay;

public interface PayCode {

    int ST_PAY_CODE_SUCCESS = 0;
    int ST_PAY_CODE_PENDING = 1;
    int ST_PAY_CODE_GOOGLE_CANCEL = 3;
    int ST_PAY_CODE_GOOGLE_SKU_EMPTY = 4;

    /**
     * Query failure and empty-result codes come in pairs, one for the product-detail path and one
     * for the sku-detail path.
     */
    int ST_PAY_CODE_GOOGLE_QUERY_PRODUCT_DETAIL_FAIL = 5;
    int ST_PAY_CODE_GOOGLE_QUERY_SKU_DETAIL_FAIL = 6;
    int ST_PAY_CODE_GOOGLE_QUERY_PRODUCT_DETAIL_EMPTY = 7;
    int ST_PAY_CODE_GOOGLE_QUERY_SKU_DETAIL_EMPTY = 8;

    int ST_PAY_CODE_GOOGLE_LAUNCH_BILLING_FLOW_WITH_PRODUCT_FAIL = 9;
    int ST_PAY_CODE_GOOGLE_LAUNCH_BILLING_FLOW_WITH_SKU_FAIL = 10;
    int ST_PAY_CODE_GOOGLE_CERTIFICATE_ACKNOWLEDGE_FAIL = 11;
    int ST_PAY_CODE_GOOGLE_CERTIFICATE_CONSUME_FAIL = 12;

    int ST_PAY_CODE_GOOGLE_CERTIFICATE_CHECK_FAIL = 13;

    int ST_PAY_CODE_GOOGLE_EXCEPTION = 14;
}
