/*
 * Stand-in for the Google Play billing helper (Google Play billing can't be had here). Setup
 * succeeds and nothing is owned; a purchase ends unpaid, answered as the player backing out of
 * the store. Only test code, through the package-private storePays switch, makes the store sell:
 * then a purchase is paid and owned until consumed.
 */
package com.velvonex.sdk.utils.google.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

/**
 * Calls every listener later through a main-looper Handler and never opens Google Play's purchase
 * screen, which the Play billing helper does. queryInventory reports only owned products named in
 * moreSkus and ignores querySkuDetails, while the Play helper lists every owned purchase.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Whether the store sells: set by test code only. */
    static boolean storePays;
    /** What the player owns and has not consumed, kept for the process like the store's. */
    static final Inventory OWNED = new Inventory();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context) {
        this.context = context;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        synchronized (OWNED) {
            for (String sku : moreSkus) {
                if (OWNED.hasPurchase(sku)) {
                    inventory.purchases.put(sku, OWNED.getPurchase(sku));
                }
            }
        }
        return inventory;
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, final String extraData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!storePays) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                    return;
                }
                Purchase purchase = new Purchase();
                purchase.mItemType = "inapp";
                purchase.mOrderId = "GPA." + UUID.randomUUID();
                purchase.mPackageName = context.getPackageName();
                purchase.mSku = sku;
                purchase.mPurchaseTime = System.currentTimeMillis();
                purchase.mDeveloperPayload = extraData;
                purchase.mToken = UUID.randomUUID().toString();
                synchronized (OWNED) {
                    OWNED.purchases.put(sku, purchase);
                }
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        });
    }

    /**
     * Always false; the Play helper returns true and finishes the purchase when the request code
     * is its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean owned;
                synchronized (OWNED) {
                    Purchase held = OWNED.getPurchase(purchase.getSku());
                    owned = held != null && held.getToken().equals(purchase.getToken());
                    if (owned) {
                        OWNED.purchases.remove(purchase.getSku());
                    }
                }
                listener.onConsumeFinished(purchase, owned
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
            }
        });
    }

    public void dispose() {
    }
}
