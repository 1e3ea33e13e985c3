/*
 * Holds clip art categories for the editor, loaded once when the single instance is built. The
 * list comes from the bundled configuration asset, which is also written to preferences; no method
 * here reads that preference back. getLatestCategories answers only from memory, and only when a
 * check time within one day is stored and no refresh is forced.
 */
package com.norrovan.image_editor.controllers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.norrovan.boilerplate.utils.Logger;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEClipArtCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class ClipArtManager implements Logger {

	public static ClipArtManager		instance			= null;
	public Context						appContext			= null;
	public ArrayList<BEClipArtCategory>	categories			= null;
	public static boolean				fetchedFromServer	= false;

	public interface ClipArtCallback {
		void onSuccess(ArrayList<BEClipArtCategory> categories);

		void onError(String message);
	}

	private ClipArtManager(Context pContext) {
		if (pContext instanceof Activity) {
			pContext = pContext.getApplicationContext();
		}
		appContext = pContext;

		categories = new ArrayList<BEClipArtCategory>();
		// Filled only here, so every later caller sees this same list.
		categories.addAll(loadCategories());
	}

	/**
	 * Elements that are not objects, or that BEClipArtCategory.from rejects, are skipped rather
	 * than failing the whole load.
	 */
	private ArrayList<BEClipArtCategory> fromJsonArray(JSONArray jsonArray) {
		ArrayList<BEClipArtCategory> categoriesJson = new ArrayList<BEClipArtCategory>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				categoriesJson.add(BEClipArtCategory.from(jsonArray.getJSONObject(i)));
			} catch (JSONException jx) {
				continue;
			}
		}
		return categoriesJson;
	}

	private ArrayList<BEClipArtCategory> loadCategories() {
		// Reads the asset on every construction, whatever preferences hold, then stores the text
		// under categoriesPrefsKey.
		String storedJson = AppUtils.readAssetAsString(appContext, "custom_sticker/editor" + File.separator
					+ "clipArts" + File.separator + "configuration.json");
			AppUtils.putStringPreference(appContext,
					ClipArtKeys.categoriesPrefsKey, storedJson);
		try {
			// Empty asset text and text that does not parse as an array both end in an empty list.
			if (!TextUtils.isEmpty(storedJson)) {
				return fromJsonArray(new JSONArray(storedJson));
			}
		} catch (JSONException e) {
			
		}
		return new ArrayList<BEClipArtCategory>();
	}

	/**
	 * The first context wins; later arguments are ignored.
	 */
	public static ClipArtManager getInstance(Context pContext) {
		if (instance != null) {
			return instance;
		}
		instance = new ClipArtManager(pContext);
		return instance;
	}

	public ArrayList<BEClipArtCategory> getCategories() {
		return categories;
	}

	public BEClipArtCategory getCategoryById(long id) {
		for (BEClipArtCategory cat : categories) {
			if (cat.getId() == id) {
				return cat;
			}
		}
		return null;
	}

	public void getLatestCategories(boolean forceRefresh,
			final ClipArtCallback callback) {
		// With forceRefresh true, or with no recent check stored, this method calls neither
		// callback method.
		if (!forceRefresh && isRecentlyChecked()) {
			log("getLatestClipArtDataFromServer: Checked already true");
			callback.onSuccess(categories);
		}
	}

	public boolean isRecentlyChecked() {
		long lastTime = AppUtils.getLongPreference(appContext, ClipArtKeys.lastCheckedKey, 0L);
		// True only when a non-zero time is stored and at most DAY_IN_MILLIS has passed; a check 2
		// hours ago gives true, 25 hours ago gives false.
		boolean lessThanOneDay = lastTime != 0 && (new Date().getTime() - lastTime) <= DateUtils.DAY_IN_MILLIS;
		return (lessThanOneDay);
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

	public static class ClipArtKeys {
		private ClipArtKeys() {
		}

		public static final String	categoriesPrefsKey	= "CLIP_ART_CATEGORIES_JSON_SHARED_PREFS";
		public static final String	lastCheckedKey		= "LATEST_CLIP_ARTS_VERSION_LAST_CHECKED_AT";
	}
}
