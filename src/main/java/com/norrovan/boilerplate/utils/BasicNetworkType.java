/*
 * Sorts the device's current connection into a coarse speed class and answers two connectivity
 * questions. getCurrentNetworkType reads the active network and buckets it by transport and mobile
 * subtype, and isConnectedToHighSpeedInternet builds on that result. isConnectedToInternet checks
 * the mobile and Wi-Fi networks separately and stores its latest answer in a shared static flag.
 */
package com.norrovan.boilerplate.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

public enum BasicNetworkType {
    GSM_2,
    GSM_3,
    GSM_4,
    WIFI,
    OTHER,
    NONE;

    /**
     * True only for LTE mobile or Wi-Fi; the 2G, 3G, OTHER and NONE results all give false.
     */
    public static boolean isConnectedToHighSpeedInternet(Context context) {
        BasicNetworkType type = getCurrentNetworkType(context);
        return type == GSM_4 || type == WIFI;
    }

    /**
     * Written by every call to isConnectedToInternet and holds its last result; it stays false
     * until that method first runs.
     */
    public static boolean _isConnectedToInternet = false;

    public static BasicNetworkType getCurrentNetworkType(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as NONE, the same as having no
        // active network.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // The subtype is read only for mobile networks; the raw integers are matched by
                // value just like the named constants.
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case 7 /*TelephonyManager.NETWORK_TYPE_1xRTT*/:
                    case 11 /*TelephonyManager.NETWORK_TYPE_IDEN*/:
                        //_2G
                        return BasicNetworkType.GSM_2;

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case 12 /*TelephonyManager.NETWORK_TYPE_EVDO_B*/:
                    case 14 /*TelephonyManager.NETWORK_TYPE_EHRPD*/:
                    case 15 /*TelephonyManager.NETWORK_TYPE_HSPAP*/:
                        //3G
                        return BasicNetworkType.GSM_3;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        //4G
                        return BasicNetworkType.GSM_4;

                    default:
                        return BasicNetworkType.OTHER;
                }
            }
            // Any connected transport other than Wi-Fi or mobile lands here.
            return BasicNetworkType.OTHER;
        }
        return BasicNetworkType.NONE;
    }

    /**
     * Unlike getCurrentNetworkType, this also accepts a network that is still connecting, and it
     * checks mobile and Wi-Fi whether or not either one is the active network.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if(isMobileConnected || isWifiConnected) {
            _isConnectedToInternet = true;
            return true;
        }

        _isConnectedToInternet = false;
        return false;
    }

    /**
     * The fixed locale keeps the text independent of the device language; the constant names are
     * already upper case, so the output equals name().
     */
    public String toString() {
        return name().toUpperCase(Locale.ENGLISH);
    }
}
