/*
 * Shares text and an optional image to Twitter through a TwitterShare helper. init registers the
 * single target "twitter_moments" under the name "twitter" and starts the Twitter SDK with
 * FNConfigEN.CLIENT_ID. share rejects unsupported targets and a null item, and doShare then picks
 * one image source. A permission check follows, and the share goes ahead whatever its result; the
 * helper's success and failure callbacks are passed to the listener.
 */
package com.lanvelor.fnsdk.share.twitter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.platform.FNConfigEN;
import com.lanvelor.fnsdk.platform.util.PermissionUtils;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.IShareCallback;
import com.twitter.sdk.android.tweetcomposer.TwitterShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNShareImpl implements FNShareApi {
    public static String SHARE_NAME = "twitter";

    public static String TO_moments = "twitter_moments";

    /**
     * Holds only TO_moments after init; getSurportList returns this live list itself.
     */
    private final List<String> mSurportList = new ArrayList<>();
    private final Map<String, String> mNames = new HashMap<>();
    private final Map<String, Bitmap> mIcons = new HashMap<>();

    private boolean hasInit = false;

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

    private void reset(){
        mIcons.clear();
        mNames.clear();
        mSurportList.clear();
    }

    private void addSurportList(String target,String name){
        mSurportList.add(target);
        mNames.put(target,name);
        // Icon lookup reads mActivity, which init assigns before calling this.
        mIcons.put(target, ShareUtil.getShareIcon(mActivity,target));
    }

    @Override
    public void init(Activity activity) {
        mActivity = activity;

        // Without the reset, a second init would list the target twice.
        reset();

        // The target is registered before the SDK starts, so isSurport succeeds even if
        // Twitter.initialize throws afterwards.
        addSurportList(TO_moments,SHARE_NAME);

        // 初始化Twitter
        Twitter.initialize(activity, FNConfigEN.CLIENT_ID);

    }

    /**
     * @param item     分享数据
     */
    @Override
    public void share(Activity activity, final String target, final FNShareItem item, final FNShareListener listener) {
        // With no init the list is empty and every target fails here; a null mActivity shows that
        // case in the log.
        if (!isSurport(target)) {
            if (mActivity == null) {
                LogUtil.e("请先调用分享初始化接口 FNShare.getInstance().init(activity);");
            }
            if (listener != null) {
                listener.onFail(item,"不支持分享到 " + target);
            }
            return;
        }

        if (item == null) {
            if (listener != null) {
                listener.onFail(item,"參數有誤 item = " + item);
            }
            return;
        }

        // Replaces the activity from init; the share itself uses the activity argument passed
        // along explicitly.
        this.mActivity = activity;

        if (!hasInit) {
            hasInit = true;
        }

        doShare(activity,target,item,listener);
    }

    /**
     * Returns true unconditionally; outcomes arrive only through the listener callbacks.
     */
    private boolean doShare(Activity activity,String target,FNShareItem item,FNShareListener listener){
        String link = item.link;
        String title = item.title;
        String desc = item.desc;
        String imagePath;
        // The first non-empty source wins: with imagePath empty, imageUrl "a" and thumbPath "b",
        // "a" is used; with all three empty, "" is passed on.
        if(!TextUtils.isEmpty(item.imagePath)){
            imagePath =  item.imagePath;
        }else if(!TextUtils.isEmpty(item.imageUrl)){
            imagePath =  item.imageUrl;
        }else if(!TextUtils.isEmpty(item.thumbPath)){
            imagePath =  item.thumbPath;
        }else {
            imagePath =  "";
        }

        LogUtil.i("twitter share text : desc: " + desc + ",title：" + title);
        LogUtil.i("twitter share  image :" + imagePath);

        // Only desc becomes the tweet text; title and link are read but only logged or unused.
        doShareEntry(activity, desc, imagePath, item, listener);

        return true;
    }

    @Override
    public boolean checkShare(String target){
        return true;
    }

    @Override
    public void release(Activity activity){
    }

    private void doShareEntry(Activity activity, String text, String imagePath,
                              FNShareItem item, FNShareListener listener) {
        // The check runs even when imagePath is "" and is given the URL when imageUrl was chosen.
        PermissionUtils.doSharePermissionCheck(activity, imagePath, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams data) {
                // 无论权限结果如何都继续分享
                doTwitterShare(activity, text, imagePath, item, listener);
            }
        });
    }

    /**
     * The try catches exceptions thrown while starting the share; failures reported later arrive
     * through onFailed instead.
     */
    private void doTwitterShare(Activity activity, String text, String imagePath, FNShareItem item, FNShareListener listener) {
        try {

            TwitterShare.doTwitterShare(activity, text, imagePath, new IShareCallback() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i("share suc : " + result);
                    if (listener != null) {
                        listener.onSucceed(item);
                    }
                }

                @Override
                public void onFailed(String error) {
                    LogUtil.i("share failed : " + error);
                    if (listener != null) {
                        listener.onFail(item, "分享失敗： " + error);
                    }
                }
            });
        } catch (Exception e) {
            // The message sent to the listener here omits the exception text, which goes only to
            // the log.
            e.printStackTrace();
            LogUtil.i("share failed : " + e.getMessage());
            if (listener != null) {
                listener.onFail(item, "分享失敗");
            }
        }
    }

}
