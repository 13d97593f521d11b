/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.user.UserApiClient (Kakao login). The Kakao SDK is
 * not served by any registry here, and this stand-in can't reach Kakao's login server: it tells
 * whether KakaoTalk is installed, and every login answers with an error through the callback.
 */
package com.kakao.sdk.user;

import android.content.Context;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.link.LinkClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final UserApiClient instance = new UserApiClient();

    public static UserApiClient getInstance() {
        return instance;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        return LinkClient.getInstance().isKakaoLinkAvailable(context);
    }

    public void loginWithKakaoTalk(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        callback.invoke(null, new IllegalStateException("Kakao login server not reachable from this build"));
    }

    public void loginWithKakaoAccount(Context context, Function2<OAuthToken, Throwable, Unit> callback) {
        callback.invoke(null, new IllegalStateException("Kakao login server not reachable from this build"));
    }
}
