/*
 * Wraps the Naver Glink community SDK: the constructor initializes Glink with the client id,
 * secret and cafe id from NaverConfig, and startHome opens the community home with the same
 * context.
 */
package com.velvonex.sdk.logic;

import android.content.Context;

import com.velvonex.sdk.configuration.NaverConfig;
import com.naver.glink.android.sdk.Glink;

public class NaverBBS {

    private Context mContext ;
    public NaverBBS(Context context){
        mContext = context ;

        Glink.init(mContext , NaverConfig.getInstance(mContext).getClientId(), NaverConfig.getInstance(mContext).getClientSecret() , NaverConfig.getInstance(mContext).getCafeId());
    }

    public void startHome(String articleId){
        Glink.startHome(mContext);
    }

}
