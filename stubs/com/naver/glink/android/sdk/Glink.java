/*
 * Stand-in for Naver cafe's Glink (the cafe service can't be had here): opens a plain cafe
 * screen for the configured cafe.
 */
package com.naver.glink.android.sdk;

import android.content.Context;
import android.content.Intent;

public final class Glink {
    private static int cafeId;

    private Glink() {
    }

    public static void init(Context context, String clientId, String clientSecret, int cafeId) {
        Glink.cafeId = cafeId;
    }

    public static void startHome(Context context) {
        context.startActivity(new Intent(context, GlinkActivity.class).putExtra(GlinkActivity.EXTRA_CAFE_ID, cafeId));
    }
}
