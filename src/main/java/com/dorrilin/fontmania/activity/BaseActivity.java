/*
 * Base activity that sets up AdMob on creation, loads banner and interstitial ads only when
 * SupportedClass.checkConnection reports a connection, and renders an Audience Network native ad
 * into views the current layout must supply. It also gates gallery and camera launches behind
 * WRITE_EXTERNAL_STORAGE. openGallery and openCamera launch directly when it is granted; otherwise
 * showMenu asks for it with a request code that tells which action wanted it. The camera path
 * writes into one fixed file whose path is kept in selectedOutputPath. Results come back under the
 * request codes declared here, so any handler must match them.
 */
package com.dorrilin.fontmania.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrilin.fontmania.R;
import com.dorrilin.fontmania.utils.SupportedClass;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {


    /**
     * Created in onCreate, so loadInterstitialAds must not run before super.onCreate; showing the
     * ad once it loads is left to the caller.
     */
    public InterstitialAd mInterstitialAd;

    /**
     * Requests an interstitial only when checkConnection reports a connection; offline, nothing is
     * requested and the ad stays unloaded. The request marks the device named by my_device_test_ad
     * as a test device.
     */
    public void loadInterstitialAds(Context mContext) {
        if (SupportedClass.checkConnection(mContext)) {
            AdRequest request = new AdRequest.Builder().addTestDevice(getString(R.string.my_device_test_ad)).build();
            mInterstitialAd.loadAd(request);
        }
    }

    /**
     * Loads the given banner when online and attaches a listener that only logs each lifecycle
     * event; offline, the banner is set to GONE so it takes no layout space.
     */
    public void loadBannerAds(AdView mAdView) {
        if (SupportedClass.checkConnection(this)) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.my_device_test_ad)).build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                                      @Override
                                      public void onAdLoaded() {
                                          Log.e("ADSTAG", "Banner onAdLoaded()");
                                      }

                                      @Override
                                      public void onAdFailedToLoad(int errorCode) {
                                          Log.e("ADSTAG", "Banner onAdFailedToLoad()" + errorCode);
                                      }

                                      @Override
                                      public void onAdOpened() {
                                          Log.e("ADSTAG", "Banner onAdOpened()");
                                      }

                                      @Override
                                      public void onAdLeftApplication() {
                                          Log.e("ADSTAG", "Banner onAdLeftApplication()");
                                      }

                                      @Override
                                      public void onAdClosed() {
                                          Log.e("ADSTAG", "Banner onAdClosed()");
                                      }
                                  }
            );

        } else {
            mAdView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobileAds is initialized with the app id before the interstitial is built, on every
        // creation of any subclass.
        MobileAds.initialize(this, getString(R.string.admob_application_id));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ads_id));
    }

    /**
     * Request codes for startActivityForResult; only GALLERY_INTENT_CALLED and CAMERA_CODE are
     * sent in this class.
     */
    protected static final int GALLERY_INTENT_CALLED = 1;
    protected static final int GALLERY_KITKAT_INTENT_CALLED = 2;
    protected static final int CAMERA_CODE = 0;

    /**
     * Registers the test device with the Audience Network SDK; showNativeAd calls it before every
     * native load.
     */
    public void addTestDevice() {
        AdSettings.addTestDevice(getString(R.string.my_device_test_ad));
    }

    /**
     * Maps a caller code to a WRITE_EXTERNAL_STORAGE request: 1 asks with code 4 (camera), 2 with
     * code 3 (gallery), 3 with code 5 (plain); any other value asks nothing. The distinct code
     * lets the permission result resume the action that asked.
     */
    public void showMenu(int caller) {
        if (caller == 1) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA);
        } else if (caller == 2) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY);
        } else if (caller == 3) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * Codes sent by showMenu; for example openGallery without the permission leads to showMenu(2)
     * and a request with code 3.
     */
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY = 3;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA = 4;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 5;

    protected void openGallery() {
        // Any result other than PERMISSION_GRANTED, including an app-op denial reported by
        // PermissionChecker, takes the request branch instead of launching.
        int permissionCheck = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            callOpenGalleryIntent();
        } else {
            showMenu(2);
        }
    }

    /**
     * Same gate as openGallery, but a missing permission is requested through showMenu(1) with the
     * camera code 4.
     */
    protected void openCamera() {
        int permissionCheck = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            callOpenCameraIntent();
        } else {
            showMenu(1);
        }
    }

    /**
     * Nothing happens here when permission is already granted. A request uses the plain code 5,
     * so a grant is not taken for a gallery or camera request.
     */
    protected void openMyPhotos() {
        int permissionCheck = PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            showMenu(3);
        }
    }

    /**
     * Opens a chooser over ACTION_PICK on external images; the picked image comes back under
     * GALLERY_INTENT_CALLED (1).
     */
    private void callOpenGalleryIntent() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_INTENT_CALLED);
    }

    /**
     * State shared with subclasses: bitmap is recycled in onDestroy, and selectedOutputPath is set
     * by createImageFile.
     */
    protected boolean _taken;
    protected Bitmap bitmap;
    protected String selectedOutputPath;
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Re-creates one fixed file, PhotoEditorCam, in a folder on external storage, so each capture
     * overwrites the previous one. An IOException from createNewFile is caught and printed, so the
     * File object is still returned and selectedOutputPath keeps its previous value.
     */
    public File createImageFile() throws IOException {
        File directory = new File(Environment.getExternalStorageDirectory(), "Android/data/com.editorlabs.fontmania/CamPic/");
        // The boolean from mkdirs is ignored; a folder that cannot be made shows up later as the
        // failure of createNewFile.
        directory.mkdirs();
        File dest = null;

        try {
            dest = new File(directory, "PhotoEditorCam");
            // An old file is deleted first so createNewFile starts from an empty file.
            if (dest.exists())
                dest.delete();
            dest.createNewFile();
            selectedOutputPath = dest.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * Launches the system camera with its full-size output aimed at the file from createImageFile.
     * The file is exposed as a content URI through FileProvider, because newer Android versions
     * reject a file URI passed to another app.
     */
    private void callOpenCameraIntent() {

        Intent intent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        try {
            // The authority string must match the authority of a FileProvider declared by the app.
            uri = FileProvider.getUriForFile(getApplicationContext(),
                    "android.support.v4.provider",
                    createImageFile());

        } catch (IOException e) {
            e.printStackTrace();
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Gives the camera app read and write access to the URI, so it can write the picture.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // resolveActivity guards against a device with no camera app; without it
        // startActivityForResult would throw ActivityNotFoundException.
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_CODE);
        }
    }

    /**
     * Frees the bitmap's pixel memory before the activity goes away and nulls the field so it
     * cannot be used after recycle; System.gc is only a hint to the VM.
     */
    @Override
    protected void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        super.onDestroy();
    }

//Native Ad
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;
    private NativeAd nativeAd;
    /**
     * Builds a native ad for the fb_ads_placement_id placement and starts an asynchronous load;
     * views are built only in onAdLoaded. The current layout must contain native_ad_container and
     * ad_choices_container, or findViewById returns null there.
     */
    public void showNativeAd() {
        addTestDevice();
        nativeAd = new NativeAd(this, getString(R.string.fb_ads_placement_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.e("ADSTAG", "FB Ad error callback => " + error.getErrorCode() + " : " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                Log.e("ADSTAG", "FB Ad loaded callback");

                // Unregister last ad
                if (nativeAd != null) {
                    // Clears any view registration held by the current ad before new views are
                    // registered.
                    nativeAd.unregisterView();
                }

                nativeAdContainer = findViewById(R.id.native_ad_container);
                LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
                // Inflated with attachToRoot false so layout params come from the container, then
                // added by hand.
                adView = (LinearLayout) inflater.inflate(R.layout.fb_native_ads, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Display the ad media.
                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                // The AdChoices view goes in its own container outside the inflated ad layout.
                AdChoicesView adChoicesView = new AdChoicesView(BaseActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // The whole container is registered, but only the title and call-to-action views
                // respond to clicks.
                nativeAd.registerViewForInteraction(
                        nativeAdContainer,
                        clickableViews
                );
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("TAG", "Ad clicked callback");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("TAG", "Ad impression logged callback");
            }
        });

        nativeAd.loadAd();
    }

}
