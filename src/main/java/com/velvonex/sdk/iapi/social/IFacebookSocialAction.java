/*
 * Facebook social features built on IAction, so an implementation can take the activity results of
 * the screens it starts. Sharing, listing invitable friends, inviting friends and the activity
 * dialog answer through FacebookResult callbacks. invite, getInviterUid,
 * getTargetUrlFromInboundIntent and deleteRequestId take no callback.
 */
package com.velvonex.sdk.iapi.social;

import com.velvonex.sdk.bean.RoleInfo;
import com.velvonex.sdk.iapi.IAction;
import com.velvonex.sdk.iapi.callback.ApiCallBack;
import com.velvonex.sdk.iapi.callback.FacebookResult;

import java.util.ArrayList;

public interface IFacebookSocialAction extends IAction {

    void showFacebookSocialDialog(RoleInfo roleInfo, ApiCallBack<FacebookResult> callBack);

    void share(String url, ApiCallBack<FacebookResult> callBack);

    void share(String title, String url, String description, String imageUrl, ApiCallBack<FacebookResult> callBack);

    void invite(String appLinkUrl, String previewImageUrl);

    void getInviterUid(RoleInfo roleInfo);

    void getTargetUrlFromInboundIntent();

    void getInvitableFriends(ApiCallBack<FacebookResult> callBack);

    void deleteRequestId(String requestId, String token);

    void inviteFriend(String title, String message, ArrayList<String> tos, ApiCallBack<FacebookResult> callBack);
}
