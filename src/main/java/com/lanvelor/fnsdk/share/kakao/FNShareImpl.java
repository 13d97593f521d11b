/*
 * Sends a share as a Kakao feed message through the Kakao Link SDK. init registers two targets
 * under the display name "Kakao", and init must run first because share rejects any target missing
 * from that list. share checks the target and item, then doShare confirms Kakao Link is available
 * before kakaoShare runs. With a local image path, kakaoShare asks for file permission, may shrink
 * the image, uploads it and builds the template from the returned URL; without one it builds the
 * template with an empty image URL. Both routes end in sendTemplate, which attaches device and
 * role data as server callback arguments and opens the intent Kakao returns, while one progress
 * dialog spans the whole chain.
 */
package com.lanvelor.fnsdk.share.kakao;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.link.LinkClient;
import com.kakao.sdk.link.model.ImageUploadResult;
import com.kakao.sdk.link.model.LinkResult;
import com.kakao.sdk.template.model.Button;
import com.kakao.sdk.template.model.Content;
import com.kakao.sdk.template.model.FeedTemplate;
import com.kakao.sdk.template.model.Link;
import com.kakao.sdk.template.model.Social;
import com.kakao.sdk.user.UserApiClient;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.core.util.FileUtils;
import com.lanvelor.fnsdk.platform.FNAdapterHW;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.lanvelor.fnsdk.platform.util.PermissionUtils;
import com.lanvelor.fnsdk.share.utils.ImageUtils;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.net.Welvaren;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class FNShareImpl implements FNShareApi {

    /**
     * Target id checked by isSurport; it and TO_messages2 share the same display name and follow
     * the same share path.
     */
    public static String TO_messages = "kakao_moments";
    public static String TO_messages2 = "kakao_messages";

    /**
     * Holds targets in the order addSurportList added them; getSurportList hands out this same
     * list, so callers see later resets.
     */
    private final List<String> mSurportList = new ArrayList<>();
    private final Map<String, String> mNames = new HashMap<>();
    private final Map<String, Bitmap> mIcons = new HashMap<>();

    private boolean hasInit = false;

    /**
     * Set by init and replaced by each accepted share call; the dialog, the availability check,
     * the upload, the temp-file location and the final startActivity all use it.
     */
    private Activity mActivity = null;

    @Override
    public boolean isSurport(String target) {
        return mSurportList.contains(target);
    }

    @Override
    public List<String> getSurportList() {
        return mSurportList;
    }

    @Override
    public Bitmap getIcon(String target) {
        return mIcons.get(target);
    }

    @Override
    public String getName(String target) {
        return mNames.get(target);
    }

    /**
     * Clears all three collections together so a repeated init does not leave duplicate targets
     * behind.
     */
    private void reset(){
        mIcons.clear();
        mNames.clear();
        mSurportList.clear();
    }

    /**
     * Reads mActivity for the icon lookup, so mActivity has to be assigned before this runs, as
     * init does.
     */
    private void addSurportList(String target,String name){
        mSurportList.add(target);
        mNames.put(target,name);
        mIcons.put(target, ShareUtil.getShareIcon(mActivity,target));
    }

    @Override
    public void init(final Activity activity) {
        mActivity = activity;

        // Without this reset, calling init twice would put each target in the list twice.
        reset();

        addSurportList(TO_messages,"Kakao");
        addSurportList(TO_messages2,"Kakao");
    }

    /**
     * @param item     分享数据
     */
    @Override
    public void share(Activity activity, final String target, final FNShareItem item, final FNShareListener listener) {
        // If init never ran, the list is empty and every target fails here; a null mActivity marks
        // that case and adds the init reminder to the log.
        if (!isSurport(target)) {
            if (mActivity == null) {
                LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
            }
            if (listener != null) {
                listener.onFail(item,"不支持分享到 " + target);
            }
            return;
        }

        // Runs after the target check, so an unsupported target with a null item reports the
        // target failure instead.
        if (item == null) {
            if (listener != null) {
                listener.onFail(item,"參數有誤 item = " + item);
            }
            return;
        }

        // The caller's activity replaces the one from init, so the dialog and Kakao calls attach
        // to the screen that is sharing.
        this.mActivity = activity;

        if (!hasInit) {
            hasInit = true;
        }

        // The boolean from doShare is dropped; results reach the caller only through the listener.
        doShare(activity,target,item,listener);
    }

    /**
     * Returns false only when Kakao Link is unavailable, after reporting it; true means the
     * asynchronous flow has started, not that the share finished.
     */
    private boolean doShare(Activity activity,String target,FNShareItem item,FNShareListener listener){
        if (LinkClient.getInstance().isKakaoLinkAvailable(mActivity)) {
            kakaoShare(item,listener);
        } else {
            if (listener != null) {
                listener.onFail(item, "Kakao link unavailable");
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean checkShare(String target){
        return true;
    }

    @Override
    public void release(Activity activity){
    }

    /**
     * 分享到应用的好友
     */
    private void kakaoShare(final FNShareItem item, final FNShareListener listener) {
        // The dialog is shown before any asynchronous step and passed down each callback chain,
        // and every branch that ends the flow dismisses it.
        final Dialog dialog = ProgressDialog.show(mActivity, "", "loading...", true);

        // TextUtils.isEmpty treats null and "" alike; only a local path takes the upload route,
        // and item.imageUrl is not read anywhere in this class.
        if (!TextUtils.isEmpty(item.imagePath)) {
            PermissionUtils.doSharePermissionCheck(mActivity, item.imagePath, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams data) {

                    // 请求读取文件权限通过
                    if (code == 0) {

                        // 本地分享图片
                        File file = createShareFile(item.imagePath, item.isCompress);

                        // The upload completes asynchronously; exactly one of the result and the
                        // error is checked first, and the null-result case only closes the dialog.
                        LinkClient.getInstance().uploadImage(file, true, new Function2<ImageUploadResult, Throwable, Unit>() {
                            @Override
                            public Unit invoke(ImageUploadResult imageUploadResult, Throwable error) {
                                if (error != null) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    LogUtil.e("Failed to upload image: " + error.getMessage());
                                    if (listener != null) {
                                        listener.onFail(item, "Failed to upload image: " + error.getMessage());
                                    }
                                } else if (imageUploadResult != null) {
                                    LogUtil.i("Succeeded in upload an image.\n" +
                                            imageUploadResult.getInfos().getOriginal());
                                    // Only the original-size entry's URL goes into the template;
                                    // without that entry the dialog closes and the flow stops.
                                    if(imageUploadResult.getInfos().getOriginal()!=null){
                                        String imageUrl = imageUploadResult.getInfos().getOriginal().getUrl();

                                        FeedTemplate template = createShareTemplate(imageUrl, item);
                                        sendTemplate(template, item, dialog, listener);
                                    } else if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                                return null;
                            }
                        });

                    }
                    // 请求读取文件权限失败
                    else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onFail(item, msg);
                        }
                    }
                }
            });
        }

        // 简易分享
        else {

            // 创建模版
            FeedTemplate template = createShareTemplate(item);
            // The single-argument overload passes an empty image URL into the Content.
            sendTemplate(template, item, dialog, listener);
        }
    }

    /**
     * Fetches device data first, because did, sdkVersion and spec_lang come from that callback;
     * only then does it ask Kakao to build the link intent from the template.
     */
    private void sendTemplate(FeedTemplate feedTemplate,FNShareItem item,Dialog dialog,FNShareListener listener){
        Welvaren.getInstance().getWelvarenData(mActivity, new SsjjHaiWaiListener() {
            @Override
            public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
                // A nonzero code fails the share with the message from the device-data call; code
                // 0 with null params only closes the dialog.
                if(code ==0){
                    if(params!=null){
                        String did = params.getStringParam("did");
                        String sdkVersion = params.getStringParam("sdkVersion");
                        String spec_lang = params.getStringParam("spec_lang");

                        // These key/value pairs go to defaultTemplate with the template, alongside
                        // the feed content.
                        Map<String, String> serverCallbackArgs = new HashMap<String, String>();
                        serverCallbackArgs.put("autoStr", FNAdapterHW.sAutoStr);
                        serverCallbackArgs.put("client_id", FNConfigEN.CLIENT_ID);
                        serverCallbackArgs.put("server_id", FNAdapterHW.sServerId);
                        serverCallbackArgs.put("role_id", FNAdapterHW.sRoleId);
                        serverCallbackArgs.put("did", did);
                        serverCallbackArgs.put("appVersion", SsjjFNLogManager.getInstance().getAppVersion());
                        serverCallbackArgs.put("sdkVersion", sdkVersion);
                        // Seconds, not milliseconds: 1234567 ms becomes "1234".
                        serverCallbackArgs.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                        // A null model or release string is sent as "" so the map holds no null
                        // for these keys.
                        serverCallbackArgs.put("device", Build.MODEL == null ? "" : Build.MODEL);
                        serverCallbackArgs.put("osVersion",
                                Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
                        serverCallbackArgs.put("spec_lang", spec_lang);

                        LinkClient.getInstance().defaultTemplate(mActivity, feedTemplate,  serverCallbackArgs, new Function2<LinkResult, Throwable, Unit>() {
                            @Override
                            public Unit invoke(LinkResult linkResult, Throwable error) {
                                // Closed before the result is inspected, so it goes away on both
                                // outcomes.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                if (error != null) {
                                    LogUtil.e("Kakao create template failed: " + error.getMessage());
                                    if (listener != null) {
                                        listener.onFail(item, "Failed to create template: " + error.getMessage());
                                    }
                                } else if (linkResult != null) {
                                    LogUtil.i("Kakao create template successful.\n" +
                                            linkResult.getIntent());

                                    // The share UI is whatever activity the returned intent opens,
                                    // started from mActivity.
                                    mActivity.startActivity(linkResult.getIntent());
                                }
                                return null;
                            }
                        });
                    } else if (dialog != null) {
                        dialog.dismiss();
                    }

                }else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onFail(item, msg);
                    }
                }
            }
        });
    }

    /**
     * Decides whether a local image must be shrunk before upload, using 2048 KB of JPEG output as
     * the limit. The size is measured by re-encoding the decoded bitmap at JPEG quality 100, not
     * by reading the file's length. For example, 1,500,000 bytes gives 1464 KB, so the untouched
     * original file is returned; 3,000,000 bytes gives 2929 KB, so a compressed copy is written
     * under the app's external files dir in tempImage as TEMP_IMG_ plus the current millis and the
     * source extension. A null bitmap, any exception, or isCompress false all return the original
     * path.
     */
    private File createShareFile(String imagePath,boolean isCompress){
        if (isCompress) {
            try {
                Bitmap bitmap = ImageUtils.coverToBitmap(imagePath);
                if (bitmap != null) {
                    // 压缩Bitmap
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    int length = baos.toByteArray().length;
                    // Integer division rounds down, so up to 2,097,151 bytes (2047 KB) still
                    // counts as under the limit.
                    if (length / 1024 < 2048) {
                        LogUtil.i("图片没超过2M，不需要压缩");
                        return new File(imagePath);
                    } else {
                        LogUtil.i("图没超过2M，需要压缩");
                        Bitmap bitmapCompress = ImageUtils.compressImage(bitmap, 2048);
                        return ImageUtils.bitmapToFile(bitmapCompress, mActivity.getExternalFilesDir("")
                                + File.separator + "tempImage" + File.separator + "TEMP_IMG_"
                                + System.currentTimeMillis() + "." + FileUtils.getFileExt(imagePath));
                    }
                } else {
                    return new File(imagePath);
                }
            } catch (Exception ex) {
                return new File(imagePath);
            }

        } else {
            return new File(imagePath);
        }
    }

    private FeedTemplate createShareTemplate(FNShareItem item) {
        return createShareTemplate("",item);
    }

    private FeedTemplate createShareTemplate(String imageUrl, FNShareItem item) {
        // item.link is passed as both URL arguments of the Link, and it is also the Content link.
        Link webLink = new Link(item.link, item.link);

        // 设置图片属性
        Content content = new Content(item.title,
                imageUrl,
                webLink,
                item.desc);

        // An empty Social, so the feed carries no counts.
        Social social = new Social();

        // 添加按钮
        List<Button> buttons = new ArrayList<>();
        // The template always carries exactly one button, built from the item's Kakao button text
        // and link, with that link passed for both URL arguments.
        buttons.add(new Button(item.kakaoButtonText,
                new Link(item.kakaoButtonLink,
                        item.kakaoButtonLink)));

        // 根据自定义文本模版创建对象
        return new FeedTemplate(
                content,
                social,
                buttons
        );
    }

    /**
     * Uses KakaoTalk app login when the app can do it, otherwise account login; both callbacks
     * only log the outcome.
     */
    private void kakaoLogin(Activity activity) {
        if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(activity)) {
            UserApiClient.getInstance().loginWithKakaoTalk(activity, new Function2<OAuthToken, Throwable, Unit>() {
                @Override
                public Unit invoke(OAuthToken oAuthToken, Throwable error) {
                    if (error != null) {
                        LogUtil.e("Login failed: " + error.getMessage());
                    } else if (oAuthToken != null) {
                        LogUtil.i("Kakao login success");
                    }
                    return null;
                }
            });
        } else {
            UserApiClient.getInstance().loginWithKakaoAccount(activity, new Function2<OAuthToken, Throwable, Unit>() {
                @Override
                public Unit invoke(OAuthToken oAuthToken, Throwable error) {
                    if (error != null) {
                        LogUtil.e("Login failed: " + error.getMessage());
                    } else if (oAuthToken != null) {
                        LogUtil.i("Kakao login success");
                    }
                    return null;
                }
            });
        }
    }
}
