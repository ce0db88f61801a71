/*
 * Answers whether the device has a usable network right now, by asking the system
 * ConnectivityManager for its active network.
 */
package com.dorrilin.fontmania.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SupportedClass {

    /**
     * Whether the device's active network is connected.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, so being offline gives false rather
        // than a NullPointerException.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
