/*
 * Stand-in for the Twitter share SDK's com.twitter.sdk.android.tweetcomposer.TwitterShare, which
 * is not served by any registry here. It does the device-side work: an ACTION_SEND intent with the
 * tweet text and the image (a local file as a stream; a web address is added to the text), aimed
 * at the Twitter app when it is installed, and answers through the callback once it is started.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Twitter;

import java.io.File;

public class TwitterShare {
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static void doTwitterShare(Activity activity, String text, String imagePath, IShareCallback callback) {
        if (!Twitter.isInitialized()) {
            callback.onFailed("Twitter is not initialized");
            return;
        }
        String tweet = text == null ? "" : text;
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                tweet = tweet.isEmpty() ? imagePath : tweet + " " + imagePath;
            } else {
                Uri image = imagePath.startsWith("content://") ? Uri.parse(imagePath) : Uri.fromFile(new File(imagePath));
                intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, image)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, tweet);
        try {
            activity.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
            intent.setPackage(TWITTER_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            // no Twitter app: any app that takes the share may post it
        }
        try {
            activity.startActivity(intent);
            callback.onSuccess("tweet handed to " + (intent.getPackage() == null ? "share target" : TWITTER_PACKAGE));
        } catch (ActivityNotFoundException e) {
            callback.onFailed("no app can share the tweet");
        }
    }
}
