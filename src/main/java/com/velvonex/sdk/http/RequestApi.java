/*
 * Declares the Retrofit HTTP endpoints the SDK calls, one POST per method, each returning the raw
 * ResponseBody for the caller to parse. The Facebook activity and invite calls send form-encoded
 * fields from a map. The rest send a prebuilt RequestBody. Paths with a leading slash resolve from
 * the host root, and the others resolve against the base URL's path.
 */
package com.velvonex.sdk.http;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RequestApi {

    @POST("/user/getFBActivityInfoList")
    @FormUrlEncoded
    Call<ResponseBody> getFacebookActivitiesData(@FieldMap Map<String, String> param);

    @POST("/user/notifyFBActivity")
    @FormUrlEncoded
    Call<ResponseBody> notifyFacebookActivity(@FieldMap Map<String, String> param);

    @POST("/api/FBActivityReport")
    Call<ResponseBody> notifyFacebookActivityReport(@Body RequestBody param);

    @POST("/user/inviteApi")
    @FormUrlEncoded
    Call<ResponseBody> sendFacebookInviteInfo(@FieldMap Map<String, String> param);

    /**
     * Relative path, so it is appended to the base URL's path; the trailing slash is part of the
     * endpoint.
     */
    @POST("authorize/")
    Call<ResponseBody> login(@Body RequestBody param);

    @POST("register")
    Call<ResponseBody> regist(@Body RequestBody param);

    @POST("verify")
    Call<ResponseBody> requestVerificationCode(@Body RequestBody param);

    @POST("randomUser")
    Call<ResponseBody> guestLogin(@Body RequestBody param);

    @POST("bindAccount")
    Call<ResponseBody> bindAccount(@Body RequestBody param);

    @POST("order/create/")
    Call<ResponseBody> getOrderInfo(@Body RequestBody param);

    @POST("order/fetchAllPayments/")
    Call<ResponseBody> getDefaultPayType(@Body RequestBody param);

    @POST("order/productIdMapping/")
    Call<ResponseBody> getPayChannelProductId(@Body RequestBody param);

    @POST("order/sdkNotify/")
    Call<ResponseBody> confirmOrderInfo(@Body RequestBody param);

    @POST("changePassword")
    Call<ResponseBody> changePassword(@Body RequestBody param);

    @POST("changePasswordV2")
    Call<ResponseBody> changePasswordV2(@Body RequestBody param);

    @POST("forgetPassword")
    Call<ResponseBody> forgetPassword(@Body RequestBody param);

    @POST("suspensionTab/get/")
    Call<ResponseBody> getUserCenterItem(@Body RequestBody param);

    @POST("log")
    Call<ResponseBody> sendStatistics(@Body RequestBody param);

    @POST("user/isMaliciousRefunds/")
    Call<ResponseBody> isMaliciousRefunds(@Body RequestBody param);

}
