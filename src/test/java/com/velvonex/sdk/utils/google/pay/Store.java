package com.velvonex.sdk.utils.google.pay;

/**
 * Test code's hold on the billing stand-in: the store sells only when a test says so.
 */
public final class Store {
    private Store() {
    }

    public static void pays(boolean pays) {
        IabHelper.storePays = pays;
    }

    /** A paid purchase of this product that the player owns and has not consumed. */
    public static Purchase own(String sku, String token) {
        Purchase purchase = new Purchase();
        purchase.mItemType = "inapp";
        purchase.mSku = sku;
        purchase.mToken = token;
        synchronized (IabHelper.OWNED) {
            IabHelper.OWNED.purchases.put(sku, purchase);
        }
        return purchase;
    }
}
