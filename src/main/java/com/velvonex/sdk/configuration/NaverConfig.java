/*
 * Loads velvonex_naver_config.json from assets on first use and caches the Gson-parsed object
 * holding a client id, client secret and numeric cafe id. Every later getInstance call returns
 * that same object unless the first load failed.
 */
package com.velvonex.sdk.configuration;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velvonex.sdk.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NaverConfig {
    private static final String NAVER_ASSETS_CONFIG_PATH = "velvonex_naver_config.json";

    @SerializedName("CLIENT_ID")
    private String clientId;
    @SerializedName("CLIENT_SECRET")
    private String clientSecret;
    /**
     * Mapped to a primitive int, so a missing CAFE_ID key leaves it 0 rather than null, and a
     * non-numeric value makes Gson throw JsonSyntaxException, which the IOException catch does not
     * handle.
     */
    @SerializedName("CAFE_ID")
    private int cafeId;

    @Expose
    private static NaverConfig instance;

    private NaverConfig() {
    }

    public static NaverConfig getInstance(Context context) {
        if (instance == null) {
            try (InputStream is = context.getAssets().open(NAVER_ASSETS_CONFIG_PATH);
                 BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                Log.d("NaverConfig json loaded, length: "+builder.length() );
                instance = new Gson().fromJson(builder.toString(), NaverConfig.class);
            } catch (IOException e) {
                // On an IO failure the cache stays null and null is returned; a later call tries
                // again.
                e.printStackTrace();
            }
        }
        return instance;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public int getCafeId() {
        return cafeId;
    }
}
