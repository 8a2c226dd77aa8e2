// Stand-in for Google Play Billing for this build. The Play store cannot be reached here, so every
// purchase ends unpaid: the listener hears BILLING_UNAVAILABLE and no purchase. Only code among the
// tests may put another store behind the client (setStore); nothing in the app does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Buys a product of the store and tells the listener how the purchase ended. */
public class BillingClient {

    /** The store's answer codes. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
    }

    /** A finished purchase: the product and the store's token for it. */
    public static final class Purchase {
        private final String sku;
        private final String purchaseToken;

        public Purchase(String sku, String purchaseToken) {
            this.sku = sku;
            this.purchaseToken = purchaseToken;
        }

        public String getSku() {
            return sku;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface CurrencyListener {
        void onCurrency(int responseCode, String currencyCode);
    }

    /** The store behind the client: the purchase it made of a product, or null when it made none. */
    public interface Store {
        Purchase buy(String sku, String skuType);

        /** The currency of its prices, null when it cannot tell. */
        default String currency() {
            return null;
        }
    }

    /**
     * The tokens of the purchases the store made, with their products: the check a server makes
     * of a token (this class names nothing of Android, so a server process can load it).
     */
    public static final class Tokens {
        private static final Map<String, String> issued = new ConcurrentHashMap<>();

        /** The product [purchaseToken] was issued for, or null when the store issued no such token. */
        public static String productOf(String purchaseToken) {
            return purchaseToken == null ? null : issued.get(purchaseToken);
        }
    }

    private static final Store UNREACHABLE = (sku, skuType) -> null;
    private static volatile Store store = UNREACHABLE;

    /** Puts [s] behind every client; null puts back the unreachable store. */
    public static void setStore(Store s) {
        store = s == null ? UNREACHABLE : s;
        Tokens.issued.clear();
    }

    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The currency of the store's prices; the unreachable store tells none. */
    public void queryCurrencyCode(CurrencyListener currencyListener) {
        String currency = store.currency();
        currencyListener.onCurrency(currency == null ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK, currency);
    }

    /** Buys [sku] of [skuType] ("subs" or "inapp"); the listener hears the result. */
    public void launchBillingFlow(Activity activity, String sku, String skuType) {
        Purchase purchase = store.buy(sku, skuType);
        if (purchase == null) {
            listener.onPurchasesUpdated(BillingResponseCode.BILLING_UNAVAILABLE, null);
            return;
        }
        Tokens.issued.put(purchase.getPurchaseToken(), purchase.getSku());
        listener.onPurchasesUpdated(BillingResponseCode.OK, Collections.singletonList(purchase));
    }
}
