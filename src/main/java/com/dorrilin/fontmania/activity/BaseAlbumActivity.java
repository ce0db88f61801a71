/*
 * Base activity for album screens that starts one Audience Network native ad load through a
 * NativeAdsManager on creation. It keeps the same storage-permission, capture-file and
 * bitmap-cleanup helpers as BaseActivity. Subclasses reach the loaded ads through the public mAds
 * field; nothing here renders them.
 */
package com.dorrilin.fontmania.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dorrilin.fontmania.R;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

import java.io.File;
import java.io.IOException;

public class BaseAlbumActivity extends AppCompatActivity {

    public NativeAdsManager mAds;
    /**
     * Requests a single ad (count 1) for the fb_ads_placement_id placement using the application
     * context, so the manager does not hold this activity. The success callback is empty and
     * errors are only logged.
     */
    public void LoadAds() {
        String placementId = getString(R.string.fb_ads_placement_id);
        mAds = new NativeAdsManager(getApplicationContext(), placementId, 1);
        mAds.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
            }

            @Override
            public void onAdError(AdError adError) {
                Log.d("AdError", adError.getErrorMessage());
            }
        });

        mAds.loadAds();

    }

    /**
     * Permission codes 3 to 5 and activity request codes 0 to 2 match BaseActivity's values.
     */
    protected boolean _taken;
    protected Bitmap bitmap;
    protected String selectedOutputPath;
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_GALLERY = 3;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_CAMERA = 4;
    protected static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 5;
    protected static final int GALLERY_INTENT_CALLED = 1;
    protected static final int GALLERY_KITKAT_INTENT_CALLED = 2;
    protected static final int CAMERA_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate on every creation, so a recreated activity starts a new load.
        LoadAds();
    }

    /**
     * Same mapping as BaseActivity: caller 1 asks with code 4, 2 with code 3, 3 with code 5, and
     * any other value asks nothing.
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
     * Uses the same fixed path as BaseActivity, so a capture from either activity replaces the
     * other's file.
     */
    public File createImageFile() throws IOException {
        File directory = new File(Environment.getExternalStorageDirectory(), "Android/data/com.editorlabs.fontmania/CamPic/");
        directory.mkdirs();
        File dest = null;

        try {
            dest = new File(directory, "PhotoEditorCam");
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
     * Recycles the bitmap and nulls the field before destruction, as BaseActivity does.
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

}
