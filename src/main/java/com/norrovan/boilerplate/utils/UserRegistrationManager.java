/*
 * Reads a device's registration state from stored preferences and checks for two marker files in a
 * base directory. All state lives in those preferences and files; the class itself keeps only a
 * context. Values that were never stored come back as null, or as -1 for the user row id.
 */
package com.norrovan.boilerplate.utils;

import android.app.Activity;
import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;

/**
 * User registration manager
 */
public class UserRegistrationManager {


    public Context appContext;

    /**
     * Swaps an Activity for its application context, so the retained instance does not keep the
     * Activity alive.
     */
    public UserRegistrationManager(Context context) {
        appContext = context;
        if (context instanceof Activity) {
            appContext = ((Activity) context).getApplicationContext();
        }
    }

    private static UserRegistrationManager instance = null;

    /**
     * Creates the shared instance on the first call; any context passed on later calls is ignored.
     */
    public static UserRegistrationManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserRegistrationManager(context);
        }
        return instance;
    }

    public static void log(String msg) {
        AppUtils.logEvent("UserRegistrationManager", msg);
    }

    public static class PreferenceKeys {
        public static final String userRowId = "USER_ROW_ID";
        public static final String deviceSecret = "DEVICE_SECRET";
        public static final String deviceUniqueId = "DEVICE_UNIQUE_ID";
        public static final String registrationDetails = "USER_REGISTRATION_DETAILS";
    }


    public String getDeviceSecret() {
        return AppUtils.getStringPreference(appContext, PreferenceKeys.deviceSecret, null);
    }

    public String getDeviceUniqueId() {
        return AppUtils.getStringPreference(appContext, PreferenceKeys.deviceUniqueId, null);
    }

    public long getUserRowId() {
        return AppUtils.getLongPreference(appContext, PreferenceKeys.userRowId, -1L);
    }


    /**
     * Checks only whether the file exists; its contents are not read.
     */
    public boolean hasTemplateAdminFile() {
        return new File(FbbFileSystem.getBaseDir(), "templateAdmin.per").exists();
    }

    public boolean hasTrendingAdminFile() {
        return new File(FbbFileSystem.getBaseDir(), "trendingAdmin.per").exists();
    }

    /**
     * Any non-null stored value counts as registered; the value itself is not checked.
     */
    public boolean hasRegistrationDetails() {
        return AppUtils.getStringPreference(appContext, PreferenceKeys.registrationDetails, null) != null;
    }
}
