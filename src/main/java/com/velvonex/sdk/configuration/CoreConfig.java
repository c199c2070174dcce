/*
 * Reads velvonex_core_config.json from the app's assets once, parses it with Gson and caches the
 * result as a shared instance exposing the app id, analysis id, pay sign, channel and store name.
 * The first successful getInstance call does the load; later calls return the cached object.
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

public class CoreConfig {
    private static final String CORE_ASSETS_CONFIG_PATH = "velvonex_core_config.json";

    /**
     * Gson fills these private fields by reflection using each SerializedName key, so a key
     * spelled differently in the file leaves its field null.
     */
    @SerializedName("JH_APPID")
    private String appId;
    @SerializedName("JH_ANALYSIS_ID")
    private String analysisId;
    @SerializedName("PAY_SIGN")
    private String paySign;

    @SerializedName("VELVONEX Channel")
    private  String velvonexChannel;

    @SerializedName("JH_STORE_NAME")
    private  String velvonexStoreName;

    /**
     * Gson excludes static fields by default, so this cache is not part of the JSON mapping.
     */
    @Expose
    private static CoreConfig instance;

    private CoreConfig() {
    }

    public static CoreConfig getInstance(Context context) {

        if (instance == null) {
            // Lines are joined without separators, which is harmless for JSON because newlines
            // between tokens are only whitespace.
            try (InputStream is = context.getAssets().open(CORE_ASSETS_CONFIG_PATH);
                 BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                Log.w("Monitor: velvonex_core_config.json loaded, length == " + builder.length());
                instance = new Gson().fromJson(builder.toString(), CoreConfig.class);
            } catch (IOException e) {
                // On a read failure instance stays null and null is returned, so the next call
                // tries the load again.
                e.printStackTrace();
            }
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAnalysisId() {
        return analysisId;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getVelvonexChannel() {
        return velvonexChannel;
    }

    public String getVelvonexStoreName(){
        return  velvonexStoreName;

    }

}
