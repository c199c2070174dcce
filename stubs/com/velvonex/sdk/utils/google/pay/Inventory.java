/*
 * Stand-in for the Google Play billing helper's Inventory: the products the player owns.
 */
package com.velvonex.sdk.utils.google.pay;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
