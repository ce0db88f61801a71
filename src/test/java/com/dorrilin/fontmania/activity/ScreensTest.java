/*
 * Robolectric tests that drive BaseActivity and BaseAlbumActivity through ad loading, storage
 * permission requests, the gallery and camera intents, and bitmap release on destroy. Ad outcomes
 * come from the SDK stubs in the same packages. The tests read back what the stubs and screens log
 * under a tag through logs(). Callbacks that the stubs post to the main looper run only once
 * idle() drains it. offline() clears the shadow's active network, which makes
 * SupportedClass.checkConnection return false for the rest of that test.
 */
package com.dorrilin.fontmania.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrilin.fontmania.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * NativeAd.HELD is a static map that outlives each test, so clearing the placement here keeps
     * the ad held by nativeAdFillsContainerAndTakesClicks from leaking into later tests. Every
     * load then answers No fill unless a test holds an ad first.
     */
    @Before
    public void noAdHeld() {
        NativeAd.hold(app.getString(R.string.fb_ads_placement_id), null);
    }

    /**
     * Joins every message under the tag into one bracketed, comma-separated string, so contains()
     * matches a substring of any message; for example "load" matches "load interstitial …".
     */
    private static String logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages.toString();
    }

    /**
     * The stubs post their load answers to the main looper, so no ad callback fires until this
     * runs the queue.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Granted on the application, so the activities' permission checks pass from here on.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Asserts that the last request was exactly the storage write permission and returns its code;
     * with no request at all it fails with a NullPointerException. The dialog is queued as a
     * started activity and is taken off the queue here, so a later getNextStartedActivityForResult
     * sees the activity's own intents.
     */
    private static int requestedCode(android.app.Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(activity).getNextStartedActivityForResult(); // the permission dialog
        return request.requestCode;
    }

    /**
     * Setup alone must log initialize with the AdMob application id, while the interstitial line
     * appears only after loadInterstitialAds. For the album screen only that mAds is set is
     * checked.
     */
    @Test
    public void startSetsUpAdMobInterstitialAndAlbumAd() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(logs("MobileAds").contains("initialize " + app.getString(R.string.admob_application_id)));
        activity.loadInterstitialAds(activity);
        assertTrue(logs("MobileAds").contains("interstitial " + app.getString(R.string.admob_interstitial_ads_id)));

        BaseAlbumActivity album = Robolectric.buildActivity(BaseAlbumActivity.class).setup().get();
        assertNotNull(album.mAds);
    }

    @Test
    public void interstitialIsAskedWithTestDeviceOnlyOnline() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.loadInterstitialAds(activity);
        // AdRequest's test devices print in list form, so this shows the request carried the test
        // device id.
        assertTrue(logs("MobileAds").contains("test devices [" + app.getString(R.string.my_device_test_ad) + "]"));

        // Clears the earlier lines, so the check below sees only what the offline call logs.
        ShadowLog.reset();
        offline();
        activity.loadInterstitialAds(activity);
        // No "load" line at all means no interstitial load was made while checkConnection was
        // false.
        assertFalse(logs("MobileAds").contains("load"));
    }

    @Test
    public void bannerLoadsOnlineAndIsGoneOffline() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AdView banner = new AdView(activity, null);
        activity.loadBannerAds(banner);
        // The stub AdView answers onAdLoaded only on the looper, so the ADSTAG line exists only
        // after this.
        idle();
        assertTrue(logs("ADSTAG").contains("Banner onAdLoaded()"));

        offline();
        AdView offlineBanner = new AdView(activity, null);
        activity.loadBannerAds(offlineBanner);
        idle();
        assertEquals(View.GONE, offlineBanner.getVisibility());
        // Exactly one ADSTAG line, the online banner's, shows that the offline banner produced no
        // load callback.
        assertEquals(1, ShadowLog.getLogsForTag("ADSTAG").size());
    }

    @Test
    public void nativeAdFillsContainerAndTakesClicks() {
        // The five entries feed, in order, the title, social context, body, call to action and
        // icon URI, as NativeAd's getters index them.
        NativeAd.hold(app.getString(R.string.fb_ads_placement_id),
                new String[]{"Title", "Friends", "Body", "Install", "file:///icon.png"});
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Gives the activity the layout whose native_ad_container and ad_choices_container the
        // asserts below read.
        activity.setContentView(R.layout.activity_base);
        activity.showNativeAd();
        idle();

        LinearLayout container = activity.findViewById(R.id.native_ad_container);
        // One child: a single view was added for the ad.
        assertEquals(1, container.getChildCount());
        assertEquals("Title", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Friends", ((TextView) container.findViewById(R.id.native_ad_social_context)).getText().toString());
        assertEquals("Body", ((TextView) container.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Install", ((TextView) container.findViewById(R.id.native_ad_call_to_action)).getText().toString());
        LinearLayout choices = activity.findViewById(R.id.ad_choices_container);
        assertTrue(choices.getChildAt(0) instanceof AdChoicesView);
        // The stub logs AdSettings' test devices at loadAd time, so this shows the device was
        // added before the load.
        assertTrue(logs("AudienceNetwork").contains(app.getString(R.string.my_device_test_ad)));

        // The stub sets its click listener only on views passed to registerViewForInteraction, so
        // this requires the title to be among them.
        container.findViewById(R.id.native_ad_title).performClick();
        assertTrue(logs("TAG").contains("Ad clicked callback"));
    }

    @Test
    public void nativeAdErrorIsLogged() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(R.layout.activity_base);
        activity.showNativeAd();
        idle();
        assertTrue(logs("ADSTAG").contains("FB Ad error callback => 1001 : No fill"));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.native_ad_container)).getChildCount());

        // Setup alone is enough here: the album screen's NativeAdsManager gets the same No fill,
        // expected under the tag AdError.
        Robolectric.buildActivity(BaseAlbumActivity.class).setup();
        assertTrue(logs("AdError").contains("No fill"));
    }

    @Test
    public void showMenuAsksStorageUnderCallerCodes() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseAlbumActivity album = Robolectric.buildActivity(BaseAlbumActivity.class).setup().get();
        // Callers 1, 2 and 3 map to request codes 4, 3 and 5. These are the same codes that
        // openCamera (4), openGallery (3) and openMyPhotos (5) use below.
        int[] codes = {4, 3, 5};
        for (int caller = 1; caller <= 3; caller++) {
            activity.showMenu(caller);
            album.showMenu(caller);
            assertEquals(codes[caller - 1], requestedCode(activity));
            assertEquals(codes[caller - 1], requestedCode(album));
        }
        // New screens are needed because getLastRequestedPermission on the old ones would still
        // return their earlier requests. Callers 0 and 4 lie outside 1..3 and must request
        // nothing.
        BaseActivity other = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseAlbumActivity otherAlbum = Robolectric.buildActivity(BaseAlbumActivity.class).setup().get();
        other.showMenu(0);
        otherAlbum.showMenu(4);
        assertNull(shadowOf(other).getLastRequestedPermission());
        assertNull(shadowOf(otherAlbum).getLastRequestedPermission());

        other.openMyPhotos();
        assertEquals(5, requestedCode(other));
    }

    @Test
    public void galleryOpensChooserWhenGrantedElseAsks() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.openGallery();
        // Without the grant, openGallery only asks; requestedCode also takes the dialog off the
        // queue, so the next started activity is the chooser.
        assertEquals(3, requestedCode(activity));

        grantStorage();
        activity.openGallery();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("Select Picture", started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void cameraWritesIntoFreshFileWhenGrantedElseAsks() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.openCamera();
        // Three calls follow. The first, without the grant, asks under code 4. The second, granted
        // but with no app handling ACTION_IMAGE_CAPTURE, starts nothing. The third, after a camera
        // activity is registered, starts the capture.
        assertEquals(4, requestedCode(activity));

        grantStorage();
        activity.openCamera();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        // An implicit intent only matches a filter that has CATEGORY_DEFAULT, so the capture
        // intent resolves to this activity only with that category added.
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // selectedOutputPath is already set by the earlier calls. Writing to it lets the length
        // check below prove that the third call left an empty file there.
        try (FileWriter earlier = new FileWriter(activity.selectedOutputPath)) {
            earlier.write("earlier capture");
        }
        activity.openCamera();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://android.support.v4.provider/"));
        File file = new File(activity.selectedOutputPath);
        assertTrue(file.getPath().endsWith("Android/data/com.editorlabs.fontmania/CamPic/PhotoEditorCam"));
        // Zero length: the earlier bytes are gone, so the file at the fixed path was replaced
        // rather than reused.
        assertEquals(0, file.length());
    }

    @Test
    public void albumCreateImageFileReplacesEarlierCapture() throws Exception {
        BaseAlbumActivity album = Robolectric.buildActivity(BaseAlbumActivity.class).setup().get();
        File first = album.createImageFile();
        try (FileWriter earlier = new FileWriter(first)) {
            earlier.write("earlier capture");
        }
        File second = album.createImageFile();
        assertEquals(first.getAbsolutePath(), album.selectedOutputPath);
        assertTrue(second.exists());
        assertEquals(0, second.length());
    }

    @Test
    public void destroyRecyclesBitmap() {
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        ActivityController<BaseAlbumActivity> album = Robolectric.buildActivity(BaseAlbumActivity.class).setup();
        Bitmap screenBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bitmap albumBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        screen.get().bitmap = screenBitmap;
        album.get().bitmap = albumBitmap;
        screen.destroy();
        album.destroy();
        assertTrue(screenBitmap.isRecycled() && albumBitmap.isRecycled());
        assertNull(screen.get().bitmap);
        assertNull(album.get().bitmap);
    }
}
