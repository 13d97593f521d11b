/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.link.LinkClient (Kakao Link). The Kakao SDK is not
 * served by any registry here. This one does the device-side work: it checks that KakaoTalk is
 * installed and builds the intent that hands KakaoTalk the feed template and the server callback
 * arguments. It can't reach Kakao's image server, so uploadImage "uploads" nothing: a readable
 * local file is answered with its own file:// URL, anything else with an error.
 */
package com.kakao.sdk.link;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.kakao.sdk.link.model.ImageUploadResult;
import com.kakao.sdk.link.model.LinkResult;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class LinkClient {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

    private static final LinkClient instance = new LinkClient();

    public static LinkClient getInstance() {
        return instance;
    }

    /**
     * True when KakaoTalk is installed.
     */
    public boolean isKakaoLinkAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void uploadImage(File image, boolean secureResource, Function2<ImageUploadResult, Throwable, Unit> callback) {
        if (image == null || !image.isFile() || !image.canRead()) {
            callback.invoke(null, new FileNotFoundException("image not readable: " + image));
            return;
        }
        callback.invoke(new ImageUploadResult(Uri.fromFile(image).toString()), null);
    }

    /**
     * Answers with a kakaolink://send intent for KakaoTalk; its query holds the template as JSON
     * (template_json) and the server callback arguments as JSON (lcba).
     */
    public void defaultTemplate(Context context, FeedTemplate template, Map<String, String> serverCallbackArgs,
                                Function2<LinkResult, Throwable, Unit> callback) {
        Intent intent;
        try {
            JSONObject content = new JSONObject()
                    .put("title", template.content.title)
                    .put("image_url", template.content.imageUrl)
                    .put("link", link(template.content.link))
                    .put("description", template.content.description);
            JSONArray buttons = new JSONArray();
            if (template.buttons != null) {
                for (Button button : template.buttons) {
                    buttons.put(new JSONObject().put("title", button.title).put("link", link(button.link)));
                }
            }
            JSONObject json = new JSONObject().put("object_type", "feed").put("content", content)
                    .put("social", new JSONObject()).put("buttons", buttons);
            Uri uri = new Uri.Builder().scheme("kakaolink").authority("send")
                    .appendQueryParameter("template_json", json.toString())
                    .appendQueryParameter("lcba", serverCallbackArgs == null ? "{}" : new JSONObject(serverCallbackArgs).toString())
                    .build();
            intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(KAKAOTALK_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } catch (Exception e) {
            callback.invoke(null, e);
            return;
        }
        callback.invoke(new LinkResult(intent), null);
    }

    private static JSONObject link(Link link) throws Exception {
        JSONObject json = new JSONObject();
        if (link != null) {
            json.put("web_url", link.webUrl).put("mobile_web_url", link.mobileWebUrl);
        }
        return json;
    }
}
