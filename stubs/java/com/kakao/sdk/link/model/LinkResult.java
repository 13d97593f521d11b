/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.link.model.LinkResult: the intent that opens
 * KakaoTalk's share screen.
 */
package com.kakao.sdk.link.model;

import android.content.Intent;

public class LinkResult {
    private final Intent intent;

    public LinkResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
