/*
 * Describes the device's primary and secondary storage volumes, resolving each root path and total
 * size lazily and caching both on the enum constant itself. getAvailableDeviceStorages builds a
 * static list once, comparing the two roots and, when they differ, sizing both so that the larger
 * volume comes first. getDefaultStorageType maps a saved preference back to a constant.
 */
package com.norrovan.boilerplate.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum DeviceStorageType {
    MAIN_STORAGE,
    EXTERNAL_STORAGE;

    public double totalSpaceAvailable;
    private String fullPath;
    private String totalSizeInGb;
    /**
     * A value of -1 means not measured yet; it is set only when a size lookup yields more than one
     * byte.
     */
    private long totalSizeInBytes = -1;
    public static List<DeviceStorageType> availableDeviceStorageTypes;

    /**
     * Stays -1 until getAvailableDeviceStorages first builds the list, then holds its size, 1 or
     * 2.
     */
    public static int noOfStorages = -1;

    public static final String DEFAULT_STORAGE_TYPE = "DEFAULT_STORAGE_TYPE";

    /**
     * Only a case-insensitive "external" maps to EXTERNAL_STORAGE, and any other text gives
     * MAIN_STORAGE; a null argument would throw.
     */
    private static DeviceStorageType from(final String storageType) {
        if (storageType.toLowerCase(Locale.ENGLISH).equals("external")) {
            return EXTERNAL_STORAGE;
        }
        return MAIN_STORAGE;
    }

    public static List<DeviceStorageType> getAvailableDeviceStorages() {
        if(availableDeviceStorageTypes != null) {
            return availableDeviceStorageTypes;
        }

        availableDeviceStorageTypes = new ArrayList<>();
        // Without a secondary root only MAIN_STORAGE is listed. The list is cached, so later
        // storage changes are not picked up.
        String externalStorageFile = FbbFileSystem.getSecondaryStorageRoot();
        if (externalStorageFile != null) {
            File mainStorageRootObject = DeviceStorageType.MAIN_STORAGE.getRootFileObject();
            File externalStorageRootObject = new File(externalStorageFile);

            // If both roots name the same directory, there is only one volume, so it is listed
            // once.
            if (mainStorageRootObject.getPath().equalsIgnoreCase(externalStorageRootObject.getPath())
                    || mainStorageRootObject.getAbsolutePath().equalsIgnoreCase(externalStorageRootObject.getAbsolutePath())) {
                availableDeviceStorageTypes.add(DeviceStorageType.MAIN_STORAGE);
            } else {
                if (DeviceStorageType.MAIN_STORAGE.totalSizeInBytes == -1) {
                    DeviceStorageType.MAIN_STORAGE.getTotalSizeInGb();
                }
                if (DeviceStorageType.EXTERNAL_STORAGE.totalSizeInBytes == -1) {
                    DeviceStorageType.EXTERNAL_STORAGE.getTotalSizeInGb();
                }
                // The larger volume goes first. On a tie, or when main stays at -1 because it
                // could not be measured, EXTERNAL_STORAGE leads.
                if(DeviceStorageType.MAIN_STORAGE.totalSizeInBytes > DeviceStorageType.EXTERNAL_STORAGE.totalSizeInBytes) {
                    availableDeviceStorageTypes.add(DeviceStorageType.MAIN_STORAGE);
                    availableDeviceStorageTypes.add(DeviceStorageType.EXTERNAL_STORAGE);
                }
                else {
                    availableDeviceStorageTypes.add(DeviceStorageType.EXTERNAL_STORAGE);
                    availableDeviceStorageTypes.add(DeviceStorageType.MAIN_STORAGE);
                }
            }
        } else {
            availableDeviceStorageTypes.add(DeviceStorageType.MAIN_STORAGE);
        }
        noOfStorages = availableDeviceStorageTypes.size();
        return availableDeviceStorageTypes;
    }

    public static DeviceStorageType getDefaultStorageType(final Context context) {
        // The fallback is the "Main [ ... ]" label, which never equals "external", so a missing
        // preference resolves to MAIN_STORAGE.
        return from(AppUtils.getStringPreference(context, DEFAULT_STORAGE_TYPE, MAIN_STORAGE.toString()));
    }

    /**
     * Only MAIN_STORAGE tries the primary directory first; EXTERNAL_STORAGE uses the secondary
     * root, then the primary directory. The first non-empty path is cached in fullPath.
     */
    public File getRootFileObject() {
        switch (this) {
            case MAIN_STORAGE:
                if (TextUtils.isEmpty(fullPath)) {
                    fullPath = Environment.getExternalStorageDirectory() == null
                            ? FbbFileSystem.getSecondaryStorageRoot() : Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                break;

            default:
                break;
        }

        if (TextUtils.isEmpty(this.fullPath)) {
            fullPath = FbbFileSystem.getSecondaryStorageRoot();
        }
        if (TextUtils.isEmpty(this.fullPath)) {
            fullPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return new File(fullPath);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public String getTotalSizeInGb() {
        String totalSize = "";

        try {
            if (TextUtils.isEmpty(totalSizeInGb)) {
                totalSizeInGb = "";
                // If measuring fails or gives 1 byte or less, totalSizeInGb stays empty, so the
                // next call measures again.
                StatFs stat = new StatFs(getRootFileObject().getAbsolutePath());

                long memoryInBytes;

                if (MyKeyboardApplication.isAndroidJellyBean4_3OrGreater) {
                    memoryInBytes = stat.getTotalBytes();
                } else {
                    // Casting to long before multiplying avoids int overflow: 1,000,000 blocks of
                    // 4096 bytes is 4,096,000,000, which is past the int maximum.
                    memoryInBytes = (long) stat.getBlockCount() * stat.getBlockSize();
                }

                if (memoryInBytes > 1) {
                    totalSizeInBytes = memoryInBytes;
                    totalSizeInGb = AppUtils.formatGigabytes(memoryInBytes) + " GB";
                }

            }
            // Any exception is swallowed, and an empty string is returned.
            totalSize = totalSizeInGb;
        } catch (Exception ex) {
        }

        return totalSize;
    }

    /**
     * Each label reads its own constant's size, which measures the volume on first use.
     */
    public String toString() {
        switch (this) {
            case MAIN_STORAGE:
                return "Main [ " + MAIN_STORAGE.getTotalSizeInGb() + "]";
            case EXTERNAL_STORAGE:
                return "External [ " + EXTERNAL_STORAGE.getTotalSizeInGb() + "]";
        }
        return "";
    }
}
