// Stand-in for Google Play Billing: a product at a fixed price of 0.99 in the device locale's currency.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer = new OneTimePurchaseOfferDetails();

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Never null here, even for unknown ids, while the library returns null for products with no
     * one-time offer, such as subscriptions.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", price=" + offer.getFormattedPrice() + "}";
    }

    public static class OneTimePurchaseOfferDetails {
        private static final long PRICE_MICROS = 990000L;
        private final String currencyCode;

        OneTimePurchaseOfferDetails() {
            String code;
            try {
                code = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
            } catch (Exception e) {
                code = "USD";
            }
            currencyCode = code;
        }

        public long getPriceAmountMicros() {
            return PRICE_MICROS;
        }

        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(Currency.getInstance(currencyCode));
            return format.format(PRICE_MICROS / 1000000.0);
        }

        public String getPriceCurrencyCode() {
            return currencyCode;
        }
    }
}
