// Stand-in for Google Play Billing: connects at once, knows every product asked for, owns nothing, and answers each purchase as cancelled unless a test called setNextPurchaseForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    /** Purchase tokens acknowledged and consumed, in order, for tests to read. */
    public static final List<String> ACKNOWLEDGED = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> CONSUMED = Collections.synchronizedList(new ArrayList<String>());
    /** Purchases made through the test hook and not consumed yet. */
    private static final List<Purchase> OWNED = Collections.synchronizedList(new ArrayList<Purchase>());
    private static String[] nextPurchase;

    /** Test only: the next launchBillingFlow is paid, with this order id and purchase token. */
    public static synchronized void setNextPurchaseForTest(String orderId, String purchaseToken) {
        nextPurchase = new String[]{orderId, purchaseToken};
    }

    /** Test only: forgets the pending test purchase, owned purchases and the recorded tokens. */
    public static synchronized void resetForTest() {
        nextPurchase = null;
        OWNED.clear();
        ACKNOWLEDGED.clear();
        CONSUMED.clear();
    }

    private static synchronized String[] takeNextPurchase() {
        String[] next = nextPurchase;
        nextPurchase = null;
        return next;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub always reports OK on the next main-looper turn and sets ready, and it never calls
     * onBillingServiceDisconnected. The library binds to the Play Store service and can report
     * errors or a disconnect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final List<Purchase> owned = new ArrayList<>(OWNED);
        post(new Runnable() {
            @Override
            public void run() {
                l.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        ACKNOWLEDGED.add(params.purchaseToken);
        synchronized (OWNED) {
            for (int i = 0; i < OWNED.size(); i++) {
                if (OWNED.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    OWNED.set(i, OWNED.get(i).acknowledged());
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        CONSUMED.add(params.purchaseToken);
        synchronized (OWNED) {
            for (int i = OWNED.size() - 1; i >= 0; i--) {
                if (OWNED.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    OWNED.remove(i);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken);
            }
        });
    }

    /**
     * This stub makes a details entry for every id asked for, while the library returns only
     * products set up in the Play Console.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId));
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onProductDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    /** The flow opens (OK); the purchase then comes to the listener: cancelled, or paid if a test asked for it. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown here, and the outcome comes from the test hook, while the
        // library opens Google Play's purchase UI and the user decides.
        final String[] next = takeNextPurchase();
        final List<Purchase> purchases = new ArrayList<>();
        if (next != null) {
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", next[0])
                        .put("packageName", context.getPackageName())
                        .put("productId", params.productId())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                        .put("purchaseToken", next[1])
                        .put("obfuscatedAccountId", params.obfuscatedAccountId)
                        .put("obfuscatedProfileId", params.obfuscatedProfileId)
                        .put("acknowledged", false);
                purchases.add(new Purchase(json.toString()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            OWNED.addAll(purchases);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (next != null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener l) {
        final BillingConfig config = new BillingConfig(Locale.getDefault().getCountry());
        post(new Runnable() {
            @Override
            public void run() {
                l.onBillingConfigResponse(result(BillingResponseCode.OK), config);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The argument is ignored and build checks nothing here, while the library's build throws
         * when pending purchases were not enabled or no listener was set.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
