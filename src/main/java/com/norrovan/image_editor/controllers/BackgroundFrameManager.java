/*
 * Keeps the list of background frame categories for the editor and refreshes it from a server. The
 * single instance fills its list on creation from JSON stored in preferences. When nothing is
 * stored, it reads a bundled asset and saves it to preferences. getLatestCategories returns that
 * list as is when the last server check lies within checkIntervalMillis; otherwise it calls
 * fetchFromServer. A server response overwrites the stored JSON, the version and the check time,
 * and replaces the list contents in place.
 */
package com.norrovan.image_editor.controllers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.norrovan.boilerplate.utils.FbbApi;
import com.norrovan.boilerplate.utils.Logger;
import com.norrovan.boilerplate.utils.UserRegistrationManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel.BEBackgroundFrameCategory;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundFrameManager implements Logger {

	public static BackgroundFrameManager		instance			= null;
	public Context								appContext			= null;
	/**
	 * Created once and afterwards only cleared and refilled, so a reference handed out by
	 * getCategories sees later server updates.
	 */
	public ArrayList<BEBackgroundFrameCategory>	categories			= null;
	/**
	 * Set after a successful server response; being static, it belongs to the process rather than
	 * to the instance.
	 */
	public static boolean						fetchedFromServer	= false;

	public interface BackgroundFrameCallback {
		void onSuccess(ArrayList<BEBackgroundFrameCategory> categories);

		void onError(String message);
	}

	private BackgroundFrameManager(Context pContext) {
		// Swaps an Activity for its application context so the long-lived singleton does not hold
		// on to a screen.
		if (pContext instanceof Activity) {
			pContext = pContext.getApplicationContext();
		}
		appContext = pContext;

		categories = new ArrayList<BEBackgroundFrameCategory>();
		categories.addAll(loadCategories());
	}

	/**
	 * Converts each element with BEBackgroundFrameCategory.from; an element that is not an object,
	 * or that the factory rejects with JSONException, is dropped, so a 5-element array with one
	 * bad entry yields 4 categories.
	 */
	private ArrayList<BEBackgroundFrameCategory> fromJsonArray(JSONArray jsonArray) {
		ArrayList<BEBackgroundFrameCategory> categoriesJson = new ArrayList<BEBackgroundFrameCategory>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				categoriesJson.add(BEBackgroundFrameCategory.from(jsonArray.getJSONObject(i)));
			} catch (JSONException jx) {
				continue;
			}
		}
		return categoriesJson;
	}

	private ArrayList<BEBackgroundFrameCategory> loadCategories() {
		String storedJson = AppUtils.getStringPreference(appContext,
				BackgroundFrameKeys.categoriesPrefsKey, null);
		// Null or empty means nothing has been saved yet; the bundled configuration is read and
		// saved so later launches take the preference path.
		if (TextUtils.isEmpty(storedJson)) {
			storedJson = AppUtils.readAssetAsString(appContext, "custom_sticker/editor" + File.separator
					+ "backgroundFrames" + File.separator + "configuration.json");
			AppUtils.putStringPreference(appContext,
					BackgroundFrameKeys.categoriesPrefsKey, storedJson);
		}
		try {
			return fromJsonArray(new JSONArray(storedJson));
		} catch (JSONException e) {
			// Stored text that is not a JSON array gives an empty list instead of failing
			// construction.
			return new ArrayList<BEBackgroundFrameCategory>();
		}
	}

	/**
	 * The first caller's context builds the instance; later calls return it and ignore their
	 * argument.
	 */
	public static BackgroundFrameManager getInstance(Context pContext) {
		if (instance != null) {
			return instance;
		}
		instance = new BackgroundFrameManager(pContext);
		return instance;
	}

	public ArrayList<BEBackgroundFrameCategory> getCategories() {
		return categories;
	}

	/**
	 * Linear search over the current list; returns null when no category has the id.
	 */
	public BEBackgroundFrameCategory getCategoryById(long id) {
		for (BEBackgroundFrameCategory cat : categories) {
			if (cat.getId() == id) {
				return cat;
			}
		}
		return null;
	}

	/**
	 * Returns the request task from FbbApi.callApi; results arrive later through the callback
	 * methods below.
	 */
	public FbbApi.ApiRequestTask fetchFromServer(final BackgroundFrameCallback callback) {
		return FbbApi.callApi(new FbbApi.ApiObjectCallback() {
			@Override
			public FbbApi.ApiEndpoints getApiRequestEndPoint() {
				return FbbApi.ApiEndpoints.GET_ALL_BACKGROUND_FRAMES_DATA;
			}

			@Override
			public JSONObject getApiRequestPayloadConfig() throws JSONException {
				JSONObject payload = new JSONObject();
				payload.put("deviceUniqueId", UserRegistrationManager.getInstance(appContext).getDeviceUniqueId());
				// Sends the version saved by the last successful response, or 1 before any has
				// been saved.
				payload.put("currentVersion",
						AppUtils.getLongPreference(appContext, BackgroundFrameKeys.versionCodeKey, 1L));
				return payload;
			}

			@Override
			public void onApiRequestAlways(String url) {
				BackgroundFrameManager.this.log("onApiRequestAlways :" + url);
			}

			@Override
			public void onApiRequestDone(JSONObject response) {
				try {
					ArrayList<BEBackgroundFrameCategory> categories;
					JSONArray cats = response.getJSONArray("backgroundFrameCategories");
					// An empty array keeps the current data: nothing is written to preferences and
					// the callback receives a copy of the list in memory.
					if (cats.length() > 0) {
						AppUtils.putStringPreference(appContext,
								BackgroundFrameKeys.categoriesPrefsKey, cats.toString());
						categories = parseCategories(BackgroundFrameManager.this, cats);
						// Clearing and refilling rather than reassigning keeps the same list
						// object that callers already hold.
						BackgroundFrameManager.this.categories.clear();
						BackgroundFrameManager.this.categories.addAll(categories);
					} else {
						categories = new ArrayList<BEBackgroundFrameCategory>();
						categories.addAll(BackgroundFrameManager.this.categories);
					}
					fetchedFromServer = true;
					// Records the time that isRecentlyChecked compares against, so a later
					// getLatestCategories without forceRefresh inside the interval skips the
					// network.
					AppUtils.putLongPreference(appContext,
							BackgroundFrameKeys.lastCheckedKey,
							new Date().getTime());
					// A response without a version field resets the stored version to 1.
					AppUtils.putLongPreference(appContext,
							BackgroundFrameKeys.versionCodeKey,
							response.optLong("version", 1L));

					// If any JSON step above throws, control skips this line and neither callback
					// method is called.
					callback.onSuccess(categories);
				} catch (JSONException jx) {

				}
			}

			@Override
			public void onApiRequestError(String errorMessage) {
				callback.onError(errorMessage);
			}
		});
	}

	public static ArrayList<BEBackgroundFrameCategory> parseCategories(BackgroundFrameManager manager, JSONArray cats) {
		return manager.fromJsonArray(cats);
	}

	public void getLatestCategories(boolean forceRefresh,
			final BackgroundFrameCallback callback) {
		// forceRefresh bypasses the time check; otherwise a recent check answers at once, on the
		// calling thread, with the list in memory.
		if (!forceRefresh && isRecentlyChecked()) {
			log("getLatestBackgroundFrameDataFromServer: Checked already true");
			callback.onSuccess(categories);
		} else {
			fetchFromServer(callback);
		}
	}

	public boolean isRecentlyChecked() {
		long lastTime = AppUtils.getLongPreference(appContext, BackgroundFrameKeys.lastCheckedKey, 0L);
		// A stored time of 0 means never checked or cleared. Example: a check 10 days ago is well
		// under the 300-day interval, so the result is true.
		boolean lessThanOneDay = lastTime != 0 && (new Date().getTime() - lastTime) <= BackgroundFrameKeys.checkIntervalMillis;
		return (lessThanOneDay);
	}

	/**
	 * With the time removed, isRecentlyChecked returns false, so the next getLatestCategories goes
	 * to the server.
	 */
	public void clearLastCheckedTime() {
		AppUtils.removePreference(appContext, BackgroundFrameKeys.lastCheckedKey);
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

	public static class BackgroundFrameKeys {
		private BackgroundFrameKeys() {
		}

		public static final String	categoriesPrefsKey	= "BACKGROUND_FRAME_CATEGORIES_JSON_SHARED_PREFS";
		public static final String	lastCheckedKey		= "LATEST_BACKGROUND_FRAMES_VERSION_LAST_CHECKED_AT";
		public static final String	versionCodeKey		= "BACKGROUND_FRAME_CATEGORIES_CURRENT_VERSION_CODE_SHARED_PREFS";
		/**
		 * 300 days in milliseconds.
		 */
		public static final long	checkIntervalMillis	= DateUtils.DAY_IN_MILLIS * 300;
	}
}
