/*
 * Stand-in for the Twitter share SDK's com.twitter.sdk.android.tweetcomposer.IShareCallback, which
 * is not served by any registry here: the outcome of one tweet share.
 */
package com.twitter.sdk.android.tweetcomposer;

public interface IShareCallback {
    void onSuccess(String result);

    void onFailed(String error);
}
