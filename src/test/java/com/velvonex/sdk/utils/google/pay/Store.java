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
}
