/*
 * Robolectric tests for the twitter and kakao FNShareImpl classes, driven through init,
 * getSurportList, getName, getIcon and share. Each share result reaches one FNShareListener that
 * records "ok" or the failure message in results, and a started intent is read from the activity's
 * shadow. The twitter tests check the send intent and which image source wins; the kakao tests
 * check the link intent's template and arguments, image compression, and failures with the
 * progress dialog closed. Kakao work ends asynchronously, so kakaoShare polls the main looper for
 * an intent or a result.
 */
package com.lanvelor.fnsdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.platform.FNAdapterHW;
import com.lanvelor.fnsdk.platform.FNConfigEN;

import com.mellavio.union.MainActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    /**
     * Listener calls in order; the kakao success tests expect it to stay empty.
     */
    private final List<String> results = new ArrayList<>();
    private final FNShareListener listener = new FNShareListener() {
        @Override
        public void onSucceed(FNShareItem item) {
            results.add("ok");
        }

        @Override
        public void onFail(FNShareItem item, String msg) {
            results.add(msg);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss(); // the login screen; the share runs behind it
    }

    /**
     * Only the three image fields vary between tests; the twitter test passes both null and "" to
     * show either counts as absent.
     */
    private static FNShareItem item(String imagePath, String imageUrl, String thumbPath) {
        FNShareItem item = new FNShareItem();
        item.title = "Raid night";
        item.desc = "Join my guild";
        item.link = "https://game.example/invite";
        item.kakaoButtonText = "Play";
        item.kakaoButtonLink = "https://game.example/play";
        item.imagePath = imagePath;
        item.imageUrl = imageUrl;
        item.thumbPath = thumbPath;
        return item;
    }

    private Intent tweet(com.lanvelor.fnsdk.share.twitter.FNShareImpl twitter, FNShareItem item) {
        twitter.share(activity, "twitter_moments", item, listener);
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns
        // this share's intent, or null when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void twitterShareSendsTextAndImage() {
        com.lanvelor.fnsdk.share.twitter.FNShareImpl twitter = new com.lanvelor.fnsdk.share.twitter.FNShareImpl();
        twitter.init(activity);
        assertEquals(Arrays.asList("twitter_moments"), twitter.getSurportList());
        assertEquals("twitter", twitter.getName("twitter_moments"));
        assertNotNull(twitter.getIcon("twitter_moments"));

        Intent sent = tweet(twitter, item("/sdcard/shot.png", null, null));
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Join my guild", sent.getStringExtra(Intent.EXTRA_TEXT));
        // A local imagePath is attached as a file Uri in EXTRA_STREAM, and the description, not
        // the title, becomes EXTRA_TEXT.
        assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Arrays.asList("ok"), results);
    }

    @Test
    public void twitterChecksTargetAndItemAndPicksImageInOrder() {
        com.lanvelor.fnsdk.share.twitter.FNShareImpl twitter = new com.lanvelor.fnsdk.share.twitter.FNShareImpl();
        // Three failing calls: before init, to a target outside the support list, and with a null
        // item; each records a message and none starts an activity.
        twitter.share(activity, "twitter_moments", item(null, null, null), listener);
        twitter.init(activity);
        twitter.share(activity, "kakao_moments", item(null, null, null), listener);
        twitter.share(activity, "twitter_moments", null, listener);
        assertEquals(Arrays.asList("不支持分享到 twitter_moments", "不支持分享到 kakao_moments", "參數有誤 item = null"), results);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Image order is imagePath, then imageUrl appended to the text rather than attached, then
        // thumbPath; e.g. an empty imagePath with a URL gives "Join my guild" plus the URL and no
        // stream.
        Intent byPath = tweet(twitter, item("/sdcard/a.png", "https://cdn.example/b.png", "/sdcard/c.png"));
        assertEquals(Uri.fromFile(new File("/sdcard/a.png")), byPath.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent byUrl = tweet(twitter, item("", "https://cdn.example/b.png", "/sdcard/c.png"));
        assertEquals("Join my guild https://cdn.example/b.png", byUrl.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(byUrl.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent byThumb = tweet(twitter, item(null, "", "/sdcard/c.png"));
        assertEquals(Uri.fromFile(new File("/sdcard/c.png")), byThumb.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private com.lanvelor.fnsdk.share.kakao.FNShareImpl kakao(boolean installed) {
        if (installed) {
            // The kakao share needs a package of this name installed; without it the share fails
            // with "Kakao link unavailable".
            PackageInfo kakaoTalk = new PackageInfo();
            kakaoTalk.packageName = "com.kakao.talk";
            shadowOf(activity.getPackageManager()).installPackage(kakaoTalk);
        }
        com.lanvelor.fnsdk.share.kakao.FNShareImpl kakao = new com.lanvelor.fnsdk.share.kakao.FNShareImpl();
        kakao.init(activity);
        return kakao;
    }

    /** Shares and waits for the link intent or a failure; the progress dialog must be closed. */
    private Intent kakaoShare(com.lanvelor.fnsdk.share.kakao.FNShareImpl kakao, FNShareItem item) throws Exception {
        int before = results.size();
        kakao.share(activity, "kakao_messages", item, listener);
        Intent sent = null;
        // Up to 100 rounds of idling the main looper with 20 ms sleeps, about 2 s, ending once an
        // intent starts or a new result arrives.
        for (int i = 0; i < 100 && sent == null && results.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(sent == null ? 20 : 0);
        }
        // Whether the share succeeded or failed, any progress dialog it showed must be closed by
        // now.
        if (ShadowDialog.getLatestDialog() != null) {
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        return sent;
    }

    private static JSONObject content(Intent sent) throws Exception {
        // The template travels as JSON in the "template_json" query parameter of the intent's data
        // Uri.
        return new JSONObject(sent.getData().getQueryParameter("template_json")).getJSONObject("content");
    }

    @Test
    public void kakaoShareStartsLinkWithTemplateAndServerArgs() throws Exception {
        // Static values that reach the "lcba" argument JSON as autoStr, server_id, role_id and
        // client_id.
        FNAdapterHW.sAutoStr = "auto-1";
        FNAdapterHW.sServerId = "s7";
        FNAdapterHW.sRoleId = "r42";
        FNConfigEN.CLIENT_ID = "client-9";
        // This ANDROID_ID comes back as "did".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        com.lanvelor.fnsdk.share.kakao.FNShareImpl kakao = kakao(true);
        assertEquals(Arrays.asList("kakao_moments", "kakao_messages"), kakao.getSurportList());
        assertNotNull(kakao.getIcon("kakao_messages"));

        Intent sent = kakaoShare(kakao, item(null, null, null));
        assertEquals("com.kakao.talk", sent.getPackage());
        JSONObject template = new JSONObject(sent.getData().getQueryParameter("template_json"));
        assertEquals("Raid night", template.getJSONObject("content").getString("title"));
        assertEquals("Join my guild", template.getJSONObject("content").getString("description"));
        // With no image field set, image_url is present as an empty string.
        assertEquals("", template.getJSONObject("content").getString("image_url"));
        assertEquals("Play", template.getJSONArray("buttons").getJSONObject(0).getString("title"));
        JSONObject args = new JSONObject(sent.getData().getQueryParameter("lcba"));
        assertEquals("auto-1", args.getString("autoStr"));
        assertEquals("client-9", args.getString("client_id"));
        assertEquals("s7", args.getString("server_id"));
        assertEquals("r42", args.getString("role_id"));
        assertEquals("dev-1", args.getString("did"));
        // Only the presence of these keys is checked.
        for (String key : new String[]{"appVersion", "sdkVersion", "timestamp", "device", "osVersion", "spec_lang"}) {
            assertTrue(key, args.has(key));
        }
        assertTrue(results.isEmpty());
    }

    private File image(String name, int size) throws Exception {
        // Seed 7 gives the same pixels on every run; random colours compress poorly, so the 1200
        // px file is far larger than the 100 px one.
        Random random = new Random(7);
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            // The alpha byte is forced to 0xff so every pixel is opaque.
            pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void kakaoUploadsImageFirstAndCompressesOnlyLargeOnes() throws Exception {
        // Without this permission reading the image fails, as the last test shows with a "no
        // permission" message.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        com.lanvelor.fnsdk.share.kakao.FNShareImpl kakao = kakao(true);
        File small = image("small.png", 100);
        File big = image("big.png", 1200);

        FNShareItem item = item(small.getPath(), null, null);
        item.isCompress = true;
        // Even with isCompress set, the small image is used as it is: its own file Uri becomes
        // image_url.
        assertEquals(Uri.fromFile(small).toString(), content(kakaoShare(kakao, item)).getString("image_url"));

        item.imagePath = big.getPath();
        String compressed = content(kakaoShare(kakao, item)).getString("image_url");
        // With isCompress set, the large image is rewritten to a numbered PNG in a tempImage
        // folder, which must be under 2048 × 1024 bytes, i.e. 2 MiB.
        assertTrue(compressed, compressed.matches("file://.*/tempImage/TEMP_IMG_\\d+\\.png"));
        assertTrue(new File(Uri.parse(compressed).getPath()).length() < 2048 * 1024);

        item.isCompress = false;
        // With isCompress false the large file is used as it is.
        assertEquals(Uri.fromFile(big).toString(), content(kakaoShare(kakao, item)).getString("image_url"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void kakaoFailuresReachListenerAndCloseDialog() throws Exception {
        FNShareItem item = item(null, null, null);
        // Without the package installed no intent starts and the failure is the first result.
        assertNull(kakaoShare(kakao(false), item));
        assertEquals("Kakao link unavailable", results.get(0));

        com.lanvelor.fnsdk.share.kakao.FNShareImpl kakao = kakao(true);
        item.imagePath = image("outside.png", 10).getPath();
        // An existing image without READ_MEDIA_IMAGES fails with a message starting "no
        // permission".
        assertNull(kakaoShare(kakao, item));
        assertTrue(results.get(1), results.get(1).startsWith("no permission"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With the permission but no file, the message starts "Failed to upload image: ".
        item.imagePath = new File(tmp.getRoot(), "gone.png").getPath();
        assertNull(kakaoShare(kakao, item));
        assertTrue(results.get(2), results.get(2).startsWith("Failed to upload image: "));
    }
}
