/*
 * Loads velvonex_international_config.json from assets on the first getInstance call and caches
 * the Gson-parsed object, whose only mapped value is the APPS_FLYER_KEY string. Later calls return
 * the cached object without rereading the file.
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

public class InternationalConfig {
    private static final String INTERNATIONAL_ASSETS_CONFIG_PATH = "velvonex_international_config.json";

    @SerializedName("APPS_FLYER_KEY")
    private String appsFlyerKey;

    @Expose
    private static InternationalConfig instance;

    private InternationalConfig() {
    }

    public static InternationalConfig getInstance(Context context) {
        if (instance == null) {
            try (InputStream is = context.getAssets().open(INTERNATIONAL_ASSETS_CONFIG_PATH);
                 BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                // Unlike the other config loaders, this logs the full JSON text rather than only
                // its length.
                Log.d("InternationalConfig json string: "+builder.toString() );
                instance = new Gson().fromJson(builder.toString(), InternationalConfig.class);
            } catch (IOException e) {
                // A missing or unreadable file leaves instance null, so callers get null and the
                // next call retries the read.
                e.printStackTrace();
            }
        }
        return instance;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }
}
