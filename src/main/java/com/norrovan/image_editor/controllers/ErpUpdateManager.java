/*
 * Tracks the stored update version and the latest update response in preferences, and prunes old
 * files from the ERP updates folder. saveUpdate stores the raw response, saves the update's id as
 * the version and keeps the object in memory. trimThumbnailDiskCache runs at most once per
 * 43200000 ms window, timed by a preference that it writes after each completed pass.
 */
package com.norrovan.image_editor.controllers;

import android.app.Activity;
import android.content.Context;

import com.norrovan.boilerplate.utils.FbbFileSystem;
import com.norrovan.boilerplate.utils.Logger;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEErpUpdate;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class ErpUpdateManager implements Logger {

	public static ErpUpdateManager	instance	= null;
	public Context					appContext	= null;

	public BEErpUpdate				erpUpdate	= null;

	private ErpUpdateManager(Context pContext) {
		if (pContext instanceof Activity) {
			pContext = pContext.getApplicationContext();
		}
		appContext = pContext;
	}

	public static ErpUpdateManager getInstance(Context pContext) {
		if (instance != null) {
			return instance;
		}
		instance = new ErpUpdateManager(pContext);
		return instance;
	}

	/**
	 * Defaults to 1 when no version has been saved.
	 */
	public long getStoredVersion() {
		return AppUtils.getLongPreference(appContext, "ERP_UPDATES_VERSION_SHARED_PREFS_KEY", 1L);
	}

	public boolean isThumbnailCacheCheckedRecently() {
		long checkedAt = AppUtils.getLongPreference(appContext, "ERP_UPDATE_THUMBNAILS_DISK_CACHE_LAST_REMOVED_AT", 0L);
		boolean lessThan1Day = false;
		if (checkedAt != 0L) {
			Date now = new Date();
			// Example: a pass recorded 1000 ms ago gives true, and the next trim is skipped.
			lessThan1Day = (now.getTime() - checkedAt) <= 43200000L;
		}
		return lessThan1Day;
	}

	public void trimThumbnailDiskCache() {
		try {
			if (isThumbnailCacheCheckedRecently()) {
				log("isDiskCacheTrimmingCheckedAlready: Checked already true");
				return;
			}
			long now = new Date().getTime();
			// Files last modified before this cutoff are deleted.
			long lastModifiedAmount = now - 43200000L;

			File[] files = FbbFileSystem.getErpUpdatesDir().listFiles();
			File file;
			// Deletion happens only when the folder holds more than 10 entries; with 10 or fewer
			// nothing is deleted, but the pass time is still recorded.
			if (files != null && files.length > 10) {
				for (int i = 0; i < files.length; i++) {
					file = files[i];
					if (file.lastModified() < lastModifiedAmount) {
						log("This file should be deleted : " + file.getName() + " : " + file.lastModified());
						file.delete();
					}
				}
			}
			// Written after the loop, so an exception earlier leaves the old time and the next
			// call tries again.
			AppUtils.putLongPreference(appContext, "ERP_UPDATE_THUMBNAILS_DISK_CACHE_LAST_REMOVED_AT", new Date().getTime());
		} catch (Exception e) {
			// trimming failures are ignored
		}
	}

	public boolean saveUpdate(BEErpUpdate update, JSONObject response) {
		AppUtils.putStringPreference(appContext, "LATEST_ERP_UPDATE_DATA_SHARED_PREFS_KEY", response.toString());
		// The update's id doubles as the version read by getStoredVersion.
		this.saveVersion(update.getId());
		this.erpUpdate = update;
		return true;
	}

	public void saveVersion(long version) {
		AppUtils.putLongPreference(appContext, "ERP_UPDATES_VERSION_SHARED_PREFS_KEY", version);
	}

	@Override
	public void log(String message) {
		AppUtils.logEvent(getClass().getSimpleName(), message);
	}

	@Override
	public void logError(String message) {
		AppUtils.logInfoWithArgs(getClass().getSimpleName(), message);
	}

	@Override
	public void logWarning(String message) {
		AppUtils.logErrorWithArgs(getClass().getSimpleName(), message);
	}
}
