/*
 * Shows a detail dialog for one online keyboard theme and runs its whole lifecycle: downloading
 * the theme archive, extracting and registering it, and applying it as the active keyboard theme.
 * The constructor inflates the header, looks up its views and binds them to the theme, and
 * showDialog then builds the window and wires the click handlers. The text of downloadButton
 * doubles as the state of that flow ("QUICK DOWNLOAD", a percentage, "APPLY", "APPLIED"), and the
 * download-area click handler picks its action from that text. A download runs through
 * PRDownloader callbacks into AddThemeTask, while applying runs ApplyThemeTask, which writes the
 * theme's resource settings to preferences and then opens a keyboard preview. The downloading and
 * dismissed flags, shared by all handlers, keep the dialog open while a transfer is running.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.online_themes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.inputmethod.latin.utils.AThemeSdCard;
import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.BooleanListener;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BECustomTextViewMainTitle;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.BEKeyboardOpenTestActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.Gson;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import org.json.JSONObject;

public class OnlineThemeDetailDialog {

	/**
	 * Registers a freshly extracted theme off the main thread, then switches the header to its
	 * "APPLY" state; it is started only from onDownloadComplete, after the archive has been
	 * unzipped into themeFolder.
	 */
	public class AddThemeTask extends AsyncTask<Void, Void, Boolean> {

		public ProgressDialog progressDialog;
		/**
		 * Extracted folder of the theme; it equals themeFolderPath when started from the download
		 * flow.
		 */
		public String themeFolder;

		public AddThemeTask(String str) {
			this.themeFolder = str;
			this.progressDialog = new ProgressDialog(activity);
		}

		@Override
		public Boolean doInBackground(Void... params) {
			// Drawable folders are removed before registration, so the factory registers the
			// folder as cleaned up here.
			AppUtils.deleteDrawableFolders(activity, themeFolder);
			// Registration uses themeKey (the theme name), not themeFolder, so the folder name
			// must match the name used by bindTheme.
			MyKeyboardApplication.mKeyboardThemeFactory.AddDownloadedTheme(themeKey);
			// The result is never read; onPostExecute updates the UI the same way for every value.
			return false;
		}

		@Override
		public void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			downloadLabel.setVisibility(View.GONE);
			downloadButton.setText("APPLY");
			applyButton.setBackgroundResource(R.drawable.theme_btn_apply_xml);
			downloading = false;
			// Hiding the store-link area and the spacer makes the header look the same as
			// bindTheme does for a theme whose folder already exists.
			downloadLayout.setVisibility(View.GONE);
			buttonSpace.setVisibility(View.GONE);
			progressDialog.dismiss();

			// Free Add
			if (appPrefs.isFreeType(theme.getType()) || !appPrefs.isPremium()) {
				// Counts this completed download toward the interstitial cadence for users who see
				// ads.
				handleAdCounter();
			}

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	/**
	 * Makes this theme the single enabled keyboard theme and copies its per-theme settings from
	 * the extracted resources file into preferences, then opens a preview. It is started only when
	 * downloadButton reads "APPLY" and storage permission is held.
	 */
	public class ApplyThemeTask extends AsyncTask<Void, Void, Boolean> {

		public ProgressDialog progressDialog;

		public ApplyThemeTask() {
			progressDialog = new ProgressDialog(activity);
		}

		@Override
		public Boolean doInBackground(Void... params) {
			try {
				// When the theme is already enabled, the whole block is skipped and onPostExecute
				// still reports "APPLIED" and opens the preview.
				if (!keyboardThemeManager.enabledIds.contains(themeId)) {
					SharedPrefs.putBoolean2(activity, "isSwipeColorExternal", false);
					// Clearing before adding leaves exactly one enabled id, so the previously
					// applied theme is switched off.
					keyboardThemeManager.enabledIds.clear();
					keyboardThemeManager.enabledIds.add(theme.getAddOnId());
					KeyboardThemeManager.addOnsFactory.setAddOnEnabled(theme.getAddOnId(), true);

					try {
						// Reads the theme's resources JSON from inside the extracted folder; the
						// file name comes from KeyboardStorage.
						File resourcesFile = new File(themeFolderPath + KeyboardStorage.resourcesFileName);
						FileInputStream fis = new FileInputStream(resourcesFile);
						FileChannel channel = fis.getChannel();
						MappedByteBuffer keysImage = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
						// The whole mapped file is decoded with the platform default charset into
						// one string before JSON parsing.
						String jsonStr = Charset.defaultCharset().decode(keysImage).toString();
						fis.close();
						JSONObject resourcesJSON = new JSONObject(jsonStr);

						// The parsed object is turned back into a string so Gson can map it onto
						// AThemeSdCard fields.
						AThemeSdCard sdCardTheme = new Gson().fromJson(resourcesJSON.toString(), AThemeSdCard.class);

						// Published through a static field, so other code reading
						// KeyboardStorage.sdCardTheme sees this theme from here on.
						KeyboardStorage.sdCardTheme = sdCardTheme;
						// Three cases for the tap effect: empty is stored as is, a bare file name
						// is resolved inside the theme folder, and a value containing "/" is
						// stored unchanged.
						if (!sdCardTheme.effect_path.equals("")) {
							if (!sdCardTheme.effect_path.contains("/")) {
								// For example effect_path "tap.json" becomes themeFolderPath +
								// "/tap.json", and it is kept only if that file was extracted.
								String nameNow = themeFolderPath + "/" + sdCardTheme.effect_path;
								if (new File(nameNow).exists()) {
									PrefsHelper.setKeyboardThemeClickOldEffectId(activity, nameNow, themeId);
									SharedPrefs.putString2(activity, "effect_path", nameNow);
								} else {
									// A bare name that has no file behind it is stored as empty,
									// so no effect is recorded for this theme.
									PrefsHelper.setKeyboardThemeClickOldEffectId(activity, "", themeId);
									SharedPrefs.putString2(activity, "effect_path", "");
								}
							} else {
								PrefsHelper.setKeyboardThemeClickOldEffectId(activity, sdCardTheme.effect_path, themeId);
								SharedPrefs.putString2(activity, "effect_path", sdCardTheme.effect_path);
							}
						} else {
							PrefsHelper.setKeyboardThemeClickOldEffectId(activity, sdCardTheme.effect_path, themeId);
							SharedPrefs.putString2(activity, "effect_path", sdCardTheme.effect_path);
						}
						// The remaining paths are stored as given, without any existence check,
						// both in SharedPrefs and keyed by themeId in PrefsHelper.
						String effect_new_path = sdCardTheme.effect_new_path;
						SharedPrefs.putString2(activity, "effect_new_path", effect_new_path);
						PrefsHelper.setKeyboardThemeClickNewEffectId(activity, effect_new_path, themeId);

						String animation_path = sdCardTheme.animation_path;
						SharedPrefs.putString2(activity, "animation_path", animation_path);
						PrefsHelper.setKeyboardThemeAnimId(activity, animation_path, themeId);

						String falling_path = sdCardTheme.falling_path;
						SharedPrefs.putString2(activity, "falling_path", falling_path);
						PrefsHelper.setKeyboardThemeFallingId(activity, falling_path, themeId);

						String sparkle_path = sdCardTheme.sparkle_path;
						SharedPrefs.putString2(activity, "sparkle_path", sparkle_path);
						PrefsHelper.setKeyboardThemeSparkleId(activity, sparkle_path, themeId);

						String font_style = sdCardTheme.fontStyle;
						PrefsHelper.setKeyboardThemeClickFontId(activity, font_style, themeId);

						String click_sound_pahth = sdCardTheme.soundPath;
						PrefsHelper.setKeyboardThemeClickSoundId(activity, click_sound_pahth, themeId);

						// The sound volume from the theme is written to the default preferences
						// for every theme, including those without a sound path.
						PreferenceManager.getDefaultSharedPreferences(activity)
								.edit()
								.putFloat("pref_keypress_sound_volume", sdCardTheme.SoundVolume)
								.commit();

						// A null soundPath leaves the sound_on switch and sound style as they
						// were; an empty one turns key sound off, and any other value turns it on
						// with the default system sound style.
						if (sdCardTheme.soundPath != null) {
							if (sdCardTheme.soundPath.equals("")) {
								PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound_on", false)
										.commit();
								PrefsHelper.setCurrentSoundStyle(activity, "");
							} else {
								PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sound_on", true).commit();
								PrefsHelper.setCurrentSoundStyle(activity, "default_system_sound");
							}
						}

					} catch (Exception e) {
						// A missing file, bad JSON or missing field ends the copying here;
						// settings already written stay, and the enabled-id change above is not
						// undone.
						Log.v("asd", e.getMessage());
					}
				}
			} catch (Exception ex) {
				progressDialog.dismiss();
			}

			// The result is ignored by onPostExecute.
			return false;
		}

		@Override
		public void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
			// Runs even when applying failed in the background, so the button shows "APPLIED" and
			// the preview opens in every case.
			downloadButton.setText("APPLIED");
			applyButton.setBackgroundResource(R.drawable.theme_btn_applied);
			progressDialog.dismiss();
			// The detail dialog is closed before the preview so the preview activity is not
			// covered by it.
			detailDialog.dismiss();
			dismissed = true;
			openPreview();
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait...");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public interface DismissListener {
		void onDismiss(OnlineThemeDetailDialog onlineThemeDetailDialog);
	}

	public interface ShowListener {
		void onShow(OnlineThemeDetailDialog onlineThemeDetailDialog);
	}

	public Activity activity;

	public AdManager adManager;
	public AppPreferences appPrefs;
	public BECustomTextViewMainTitle titleView;
	public ImageView applyButton;
	public View buttonSpace;
	public ImageView closeButton;
	/**
	 * Id returned by PRDownloader for the current transfer; it is only stored here.
	 */
	public int downloadId = 0;
	public RelativeLayout downloadDirLayout;
	public TextView downloadButton;
	public TextView downloadLabel;
	public RelativeLayout downloadLayout;
	/**
	 * True from the start of downloadTheme until the transfer fails, is cancelled, or the
	 * extracted theme is registered; while set, close, back and dismissDialog keep the dialog
	 * open.
	 */
	public boolean downloading = false;

	public String dialogTitle;
	/**
	 * Lets the back-key handler ignore events once the dialog has been closed by any path.
	 */
	public boolean dismissed = false;
	private DismissListener dismissListener;
	public Dialog detailDialog;
	public TextView freeTagView;
	public View headerView;
	public int imageSize;
	public KeyboardThemeManager keyboardThemeManager;
	public ProgressBar progressBar;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	private ShowListener showListener;
	public OnlineTheme theme;
	public ImageView themeBgView;
	/**
	 * Set by bindTheme to the theme path plus "/" plus the theme name; the download target, the
	 * unzip folder and the apply step all derive from it.
	 */
	public String themeFolderPath;
	public String themeId;
	public String themeKey;
	public BECustomTextViewMainTitle themeNameView;
	public String thumbUrl;
	public String extraInfo;

	/**
	 * Order matters: views must be looked up and keyboardThemeManager set before bindTheme, which
	 * reads both.
	 */
	public OnlineThemeDetailDialog(Activity activity, OnlineTheme onlineTheme, String thumbUrl, String extraInfo, int imageSize) {
		this.activity = activity;
		this.theme = onlineTheme;
		this.thumbUrl = thumbUrl;
		this.extraInfo = extraInfo;
		this.imageSize = imageSize;
		// The header is inflated once and reused as the dialog content in showDialog, so all view
		// fields point into it.
		this.headerView = View.inflate(activity.getApplicationContext(), R.layout.be_theme_detail_header, null);

		this.prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity);
		// One shared editor carries the alternating ad flags written by showFancyFull and
		// showSimpleFullReward.
		this.prefsEditor = prefs.edit();

		this.adManager = new AdManager(activity);
		this.appPrefs = new AppPreferences(activity);

		initViews();
		this.keyboardThemeManager = KeyboardThemeManager.getInstance();
		// The thumbnail is loaded only when a URL is given; load failures are swallowed so the
		// dialog still opens without an image.
		if (thumbUrl != null) {
			try {
				((RequestBuilder) Glide.with(activity).load(thumbUrl)
						.placeholder(imageSize)).into(themeBgView);
			} catch (Exception ex) {
			}
		}
		bindTheme();
	}

	/**
	 * Shows an interstitial every getClickCount() events: with a click count of 3, totals 0, 3 and
	 * 6 show one and the others do not. The total is raised after the check, so the very first
	 * event shows one.
	 */
	private void handleAdCounter() {
		if (appPrefs.getTotalClickCount() % appPrefs.getClickCount() == 0) {
			showFancyFull();
		}
		appPrefs.incrementTotalClickCount();
	}

	/**
	 * Bottom sheet offered for a premium-only theme: the only way on to the download is the
	 * watch-video button, which routes through the rewarded ad.
	 */
	private void showPremiumDialog() {
		View headerView = View.inflate(activity, R.layout.be_theme_premium_header, null);

		CFAlertDialog.Builder builder = new
				CFAlertDialog
				.Builder(activity)
				.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET)
				.setHeaderView(headerView)
				.setTitle("Download Emoji Pack")
				.setMessage("Watch Reward Video Or Subscribe Premium Version");

		builder
				.setCancelable(false).addButton("Watch Video to Download", -1, Color.GREEN,
				CFAlertDialog.CFAlertActionStyle.POSITIVE
				, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED,
				(di, which) -> {
					onWatchVideoClicked(di, which);
				});
		builder.addButton("Cancel", -1, Color.RED,
				CFAlertDialog.CFAlertActionStyle.NEGATIVE
				, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED
				, (dialog, which) -> {
					onCancelClicked(dialog, which);
				});
		builder.create();
		builder.show();
	}

	/**
	 * A SimpleFull value other than "admob", "adx" or "ad-adx" loads no reward, so the download
	 * does not start from this path.
	 */
	private void onWatchVideoClicked(DialogInterface dialog, int which) {
		showSimpleFullReward();
		dialog.dismiss();
	}

	private static void onCancelClicked(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Preloads the interstitial chosen by the "FancyFull" preference while a download starts;
	 * "ad-adx" preloads both kinds so either can be shown later.
	 */
	private void scheduleFancyFull() {
		if (prefs.getString("FancyFull", "none").equals("admob")) {
			adManager.scheduleAdmobInterstitial(activity, activity);
		} else if (prefs.getString("FancyFull", "none").equals("adx")) {
			adManager.scheduleAdxInterstitial(activity, activity);
		} else if (prefs.getString("FancyFull", "none").equals("ad-adx")) {
			adManager.scheduleAdmobInterstitial(activity, activity);
			adManager.scheduleAdxInterstitial(activity, activity);
		}
	}

	/**
	 * Shows the preloaded interstitial chosen by "FancyFull".
	 */
	private void showFancyFull() {
		if (prefs.getString("FancyFull", "none").equals("admob")) {
			adManager.postAdmobShow();
		} else if (prefs.getString("FancyFull", "none").equals("adx")) {
			adManager.postAdxShow();
		} else if (prefs.getString("FancyFull", "none").equals("ad-adx")) {
			// In "ad-adx" mode the FancyFullAds flag alternates the two kinds: with the flag
			// missing or true it is set false and the admob one is shown, and the next call sets
			// it true and shows the adx one.
			if (!prefs.getBoolean("FancyFullAds", true)) {
				prefsEditor.putBoolean("FancyFullAds", true);
				adManager.postAdxShow();
			} else {
				prefsEditor.putBoolean("FancyFullAds", false);
				adManager.postAdmobShow();
			}
			// The flag must be persisted here so the alternation carries over to later dialogs.
			prefsEditor.commit();
			prefsEditor.apply();
		}
	}

	/**
	 * Loads a rewarded ad chosen by the "SimpleFull" preference and starts downloadTheme when the
	 * reward is earned, or when the second listener reports false; "ad-adx" alternates the kinds
	 * through the SimpleFullAds flag like showFancyFull.
	 */
	private void showSimpleFullReward() {
		if (prefs.getString("SimpleFull", "none").equals("admob")) {
			adManager.loadAdmobReward(activity, activity,
					new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(@NonNull RewardItem b1) {
							downloadTheme();
						}
					},
					new BooleanListener() {
						@Override
						public void onValueChanged(boolean b) {
							// Starting the download on false means the theme is still downloaded
							// when the reward path reports false instead of granting a reward.
							if (!b) {
								downloadTheme();
							}

						}
					});
		} else if (prefs.getString("SimpleFull", "none").equals("adx")) {
			adManager.loadAdxReward(activity, activity,
					new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(@NonNull RewardItem b1) {
							downloadTheme();
						}
					},
					new BooleanListener() {
						@Override
						public void onValueChanged(boolean b) {
							if (!b) {
								downloadTheme();
							}

						}
					});
		} else if (prefs.getString("SimpleFull", "none").equals("ad-adx")) {
			// Flag missing or true loads the admob reward and stores false; flag false loads the
			// adx reward and stores true.
			if (!prefs.getBoolean("SimpleFullAds", true)) {
				prefsEditor.putBoolean("SimpleFullAds", true);
				adManager.loadAdxReward(activity, activity,
						new OnUserEarnedRewardListener() {
							@Override
							public void onUserEarnedReward(@NonNull RewardItem b1) {
								downloadTheme();
							}
						},
						new BooleanListener() {
							@Override
							public void onValueChanged(boolean b) {
								if (!b) {
									downloadTheme();
								}

							}
						});
			} else {
				prefsEditor.putBoolean("SimpleFullAds", false);
				adManager.loadAdmobReward(activity, activity,
						new OnUserEarnedRewardListener() {
							@Override
							public void onUserEarnedReward(@NonNull RewardItem b1) {
								downloadTheme();
							}
						},
						new BooleanListener() {
							@Override
							public void onValueChanged(boolean b) {
								if (!b) {
									downloadTheme();
								}

							}
						});
			}
			// Written right after the load is requested, before any reward callback runs.
			prefsEditor.commit();
			prefsEditor.apply();
		}


	}

	/**
	 * Refuses to close while a transfer runs, keeping the progress views reachable until the
	 * download ends.
	 */
	public void dismissDialog() {
		if (!downloading) {
			detailDialog.dismiss();
			dismissed = true;
		}
	}

	/**
	 * Entry point for fetching the theme archive; callers reach it after permission is granted,
	 * directly or via a rewarded ad. It returns early without setting the downloading flag when
	 * offline or when the target folder resolves outside the theme directory.
	 */
	public void downloadTheme() {

		if (!AppUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, "No Internet..!", Toast.LENGTH_SHORT).show();
			return;
		}

		// Guards against a theme name such as "../x" placing the folder, and therefore the zip and
		// unzip targets, outside the theme directory.
		if (!isInsideThemeFolder(themeFolderPath)) {
			Toast.makeText(activity, "Error,Try Again Later", Toast.LENGTH_SHORT).show();
			return;
		}

		// add downloading flag

		downloading = true;

		// check if the location folder is available

		if (!new File(KeyboardStorage.getThemePath()).exists()) {
			// mkdir creates only the last folder level, so the parent of the theme path must
			// already exist.
			new File(KeyboardStorage.getThemePath()).mkdir();
		}
		// check if the theme is available

		if (new File(themeFolderPath).exists()) {
			// A folder left from an earlier download is reused: the header switches to "APPLY" and
			// no network request is made.
			downloadButton.setText("APPLY");
			applyButton.setBackgroundResource(R.drawable.theme_btn_apply_xml);
			downloadLayout.setVisibility(View.GONE); // remove download layout

			// remove button space

			buttonSpace.setVisibility(View.GONE);
			// The download below starts only when the button does not already read "APPLY"; it
			// saves to the theme path as themeKey + ".zip", which is exactly themeFolderPath +
			// ".zip" used after completion.
			downloading = false;
		} else if (!downloadButton.getText().equals("APPLY")) {

			// download the theme

			downloadId = PRDownloader.download(theme.downloadUrl,
					KeyboardStorage.getThemePath(), themeKey + ".zip")
					.build()
					.setOnStartOrResumeListener(new OnStartOrResumeListener() {
						@Override
						public void onStartOrResume() {
							// Also set on resume, so a resumed transfer again blocks dismissal.
							downloading = true;

							// Ad users get an interstitial preloaded while the archive downloads.
							if (appPrefs.isFreeType(theme.getType()) || !appPrefs.isPremium()) {
								// Free Add
								scheduleFancyFull();
							}


						}
					})
					.setOnPauseListener(new OnPauseListener() {
						@Override
						public void onPause() {

						}
					})
					.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel() {
							// A cancelled transfer releases the dialog and counts toward the
							// interstitial cadence.
							downloading = false;

							if (appPrefs.isFreeType(theme.getType()) || !appPrefs.isPremium()) {
								// Free Add
								handleAdCounter();
							}
						}
					})
					.setOnProgressListener(new OnProgressListener() {
						@SuppressLint("WrongConstant")
						@Override
						public void onProgress(Progress progress) {

							// The first progress callback swaps the percentage text out and shows
							// the bar and label.
							if (progressBar.getVisibility() == View.GONE) {
								//set visibility of progress bar and download text & hide download percentage
								progressBar.setVisibility(View.VISIBLE);
								downloadLabel.setVisibility(View.VISIBLE);
								downloadButton.setVisibility(View.GONE);
							}
							//get the percentage progress of download
							int currentProgressInPercentage = (int) (Integer.valueOf((int) progress.currentBytes).intValue() * 100.0F / Integer.valueOf((int) progress.totalBytes).intValue());
							// At 0 percent the button text is not updated and the button stays
							// hidden.
							if (currentProgressInPercentage > 0) {

								//set progress to the progress bar
								downloadButton.setText("" + currentProgressInPercentage);
								progressBar.setProgress(currentProgressInPercentage);

							} else {

								downloadButton.setVisibility(View.GONE);
							}

							//change text when progress is hundred percentage

							if (currentProgressInPercentage == 100) {
								//set visiblity of progress bar , download text to gone

								progressBar.setVisibility(View.GONE);
								// At 100 percent the progress views are hidden and the label text
								// is primed for extraction, before onDownloadComplete runs.
								downloadLabel.setVisibility(View.GONE);
								downloadButton.setVisibility(View.GONE);
								//change text to extracting...

								downloadLabel.setText("Extracting...");

							}
						}
					})


					.start(new OnDownloadListener() {
						@SuppressLint("WrongConstant")
						@Override
						public void onDownloadComplete() {
							// Declared outside the try so the catch block can remove the archive.
							File zipFile = null;
							Log.w("msg", "onDownloadComplete");
							try {

								// change text to extracting...
								downloadLabel.setText("Extracting...");


								// remove progress bar from view
								progressBar.setVisibility(View.GONE);


								//remove download percentage text from view

								downloadButton.setVisibility(View.GONE);
								// Matches the file name given to PRDownloader, since
								// themeFolderPath is the theme path plus "/" plus themeKey.
								String fullThemePathAndFolder = themeFolderPath + ".zip";
								zipFile = new File(fullThemePathAndFolder);//instance of file is created on path of downloaded zip file
								// Extracts into the theme folder; a failure here jumps to the
								// catch below.
								KeyboardBackground.unzip(fullThemePathAndFolder, themeFolderPath);
								// The archive is removed once extracted; only the folder is kept.
								zipFile.delete();//deletes the zip file


								//remove download text

								downloadLabel.setVisibility(View.GONE);

								//set apply text to button

								downloadButton.setText("APPLY");

								//set apply background to button
								applyButton.setBackgroundResource(R.drawable.theme_btn_apply_xml);


								// register the extracted theme

								new AddThemeTask(themeFolderPath).execute();


							} catch (Exception ex) {

								// remove the archive and the partly extracted folder
								if (zipFile != null) {
									// Failed extraction removes both the archive and the partial
									// folder, so a later bindTheme or downloadTheme does not see a
									// folder and treat it as a finished theme.
									zipFile.delete();
								}
								deleteRecursive(new File(themeFolderPath));

								//set download flag to false

								downloading = false;

								// change text to quick download
								downloadButton.setText("QUICK DOWNLOAD");
								//set quick download background
								applyButton.setBackgroundResource(R.drawable.theme_btn_quick_down_xml);


								// Free Add
								if (appPrefs.isFreeType(theme.getType()) || !appPrefs.isPremium()) {
									// A failed extraction still counts toward the interstitial
									// cadence for ad users.
									handleAdCounter();
								}


							} catch (Throwable t) {

								//delete the zip file from the path given

								zipFile.delete();
								throw t;
							}
						}

						@SuppressLint("WrongConstant")
						@Override
						public void onError(Error error) {

							// Failures reset the button to "QUICK DOWNLOAD" and show the download
							// area again so the user can retry.
							Toast.makeText(activity, "Server not connected !", Toast.LENGTH_SHORT).show();
							downloading = false;
							downloadButton.setText("QUICK DOWNLOAD");
							applyButton.setBackgroundResource(R.drawable.theme_btn_quick_down_xml);
							downloadDirLayout.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	/**
	 * Deletes children before their parent because File.delete only removes empty folders;
	 * listFiles returns null for a plain file, which ends the recursion.
	 */
	private static void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	/**
	 * Compares canonical paths so "." and ".." parts are resolved first. With base /t, target
	 * /t/Neon passes, /t/../x resolves to /x and fails, and /t itself fails because the check
	 * needs the trailing separator. An IOException counts as outside.
	 */
	private static boolean isInsideThemeFolder(String path) {
		try {
			File base = new File(KeyboardStorage.getThemePath()).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * All views come from headerView, so they exist before the dialog is shown and can be bound by
	 * bindTheme.
	 */
	public void initViews() {

		this.freeTagView = (TextView) this.headerView.findViewById(R.id.isfreetag);


		// theme background view

		this.themeBgView = (ImageView) this.headerView.findViewById(R.id.ivThemeBg);

		// Close Theme Dialog

		this.closeButton = (ImageView) this.headerView.findViewById(R.id.iv_close_dialog);

		// get theme name view

		this.themeNameView = (BECustomTextViewMainTitle) this.headerView.findViewById(R.id.theme_name);

		// get powered-by title view

		this.titleView = (BECustomTextViewMainTitle) this.headerView.findViewById(R.id.title_name);

		// get apply button

		this.applyButton = (ImageView) this.headerView.findViewById(R.id.iv_quick);

		// get download layout

		this.downloadLayout = (RelativeLayout) this.headerView.findViewById(R.id.lay_download);

		// get download dir layout

		this.downloadDirLayout = (RelativeLayout) this.headerView.findViewById(R.id.lay_downloaddir);

		// get space between buttons

		this.buttonSpace = this.headerView.findViewById(R.id.buttonViewSpace);
		this.downloadLabel = (TextView) this.headerView.findViewById(R.id.txt_down_lbl);
		this.progressBar = (ProgressBar) this.headerView.findViewById(R.id.customProgress);
		// The text of this view drives the click handler in showDialog, so its value is also the
		// download/apply state.
		this.downloadButton = (TextView) this.headerView.findViewById(R.id.button_downloaddir);
	}

	/**
	 * Derives the theme's id, name and folder, then sets the header's visible parts from the
	 * theme's flags and from whether its folder is already on storage.
	 */
	public void bindTheme() {
		themeId = theme.getAddOnId();
		themeKey = theme.name;

		// For theme name "Neon" this is the theme path plus "/Neon", and the archive goes to the
		// same path plus ".zip".
		themeFolderPath = KeyboardStorage.getThemePath() + "/" + themeKey;
		// The download area shows only when downloadEnabled is the string "true" and a download
		// URL is set; otherwise the area and its spacer are hidden.
		if (theme.downloadEnabled != null && theme.downloadEnabled.equals("true") && !theme.downloadUrl.equals("")) {
			this.downloadDirLayout.setVisibility(View.VISIBLE);
		} else {
			downloadDirLayout.setVisibility(View.GONE);
			buttonSpace.setVisibility(View.GONE);
		}
		// The store-link area shows only when applyEnabled is the string "true".
		if (theme.applyEnabled == null || !theme.applyEnabled.equals("true")) {
			downloadLayout.setVisibility(View.GONE);
		} else {
			downloadLayout.setVisibility(View.VISIBLE);
		}
		// An existing folder overrides the flags above: the theme counts as downloaded and the
		// store-link area is hidden.
		if (new File(themeFolderPath).exists()) {
			// "APPLIED" only when this theme is currently enabled in the theme manager.
			if (!keyboardThemeManager.enabledIds.contains(themeId)) {
				downloadButton.setText("APPLY");
				applyButton.setBackgroundResource(R.drawable.theme_btn_apply_xml);
			} else {
				downloadButton.setText("APPLIED");
				applyButton.setBackgroundResource(R.drawable.theme_btn_applied);
			}
			downloadLayout.setVisibility(View.GONE);
			buttonSpace.setVisibility(View.GONE);
		}
		// Free tag
		if (appPrefs.isPremium() && !appPrefs.isAdsRemoved()) {
			// The tag shows the theme type only for premium users who still see ads; otherwise it
			// is hidden.
			freeTagView.setText(theme.getType());
		} else {
			freeTagView.setVisibility(View.GONE);
		}

	}

	public void setShowListener(ShowListener showListener) {
		this.showListener = showListener;
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * Must be called before showDialog, which copies this value into the theme name view.
	 */
	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}

	/**
	 * Builds the dialog around headerView, sizes it, wires every handler and shows it; any
	 * exception during setup is swallowed, so the dialog may not appear.
	 */
	public void showDialog() {

		try {
			// A new Dialog is made on each call, but it reuses the same headerView.
			this.detailDialog = new Dialog(activity);
			this.detailDialog.setContentView(this.headerView);

			// set dialog title

			this.themeNameView.setText(this.dialogTitle);
			this.titleView.setText("Powered by " + this.activity.getResources()
					.getString(R.string.app_name1));

			// getting window params
			Window window = this.detailDialog.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// The dialog takes 70% of the screen height and 83% of its width: on a 1920 by 1080
			// screen that is 1344 by 896 pixels.
			int height = displayMetrics.heightPixels;
			int width = displayMetrics.widthPixels;

			// set params
			layoutParams.height = (int) (height * 0.7);
			layoutParams.width = (int) (width * 0.83);
			layoutParams.gravity = Gravity.CENTER;
			window.setAttributes(layoutParams);

			// dialog bg color
			window.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.transparent));


			// show the dialog
			this.detailDialog.show();

			// set keylistener
			this.detailDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {


					// Back closes the dialog only when no transfer is running; during a download
					// it makes the dialog non-cancelable so the default back handling cannot close
					// it either.
					if (keyCode == KeyEvent.KEYCODE_BACK && !dismissed) {

						if (!downloading) {
							detailDialog.dismiss();
							dismissed = true;
						} else {
							detailDialog.setCancelable(false);
							Toast.makeText(activity, "Download in progress!", Toast.LENGTH_SHORT).show();

						}
					}
					// Returning false leaves the event to the dialog's default handling, which the
					// setCancelable call above is there to block.
					return false;
				}
			});

			// close dialog button click listener
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The close icon follows the same rule as back and dismissDialog.
					if (!downloading) {
						detailDialog.dismiss();
						dismissed = true;
					} else {
						Toast.makeText(activity, "Download in progress!", Toast.LENGTH_SHORT).show();

					}
				}
			});

			// open the theme's Play Store page
			downloadLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the store page for theme.packageName and then closes the dialog
					// whether or not a store app was found.
					String playStoreUrl = "http://play.google.com/store/apps/details?id=";
					try {
						activity
								.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl
										+ theme.packageName)));

					} catch (ActivityNotFoundException exception) {
						Toast.makeText(activity, "Error,Try Again Later", Toast.LENGTH_SHORT).show();

					}

					detailDialog.dismiss();
					dismissed = true;
				}
			});

			// Chooses the action from downloadButton's text: "APPLY" applies, "QUICK DOWNLOAD"
			// starts a download, and anything else is a percentage or "APPLIED".
			downloadDirLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (downloadButton.getText().equals("APPLY")) {

						// Without storage permission the click does nothing.
						if (KeyboardBackground.hasStoragePermission(activity)) {
							new ApplyThemeTask().execute();
						}


					} else if (downloadButton.getText().toString().contains("QUICK DOWNLOAD")) {

						try {
							// Ignores repeated taps while a transfer is already running.
							if (!downloading) {
								PermissionHelper.showPermissionDialog(0,
										activity, new PermissionHelper.PermissionResultListener() {
											@Override
											public void onResult(boolean b) {

											}

											@Override
											public void onGranted() {

												// A premium user opening a non-free theme goes
												// through the reward dialog; every other case
												// downloads straight away.
												if (appPrefs.isPremium()
														&& !appPrefs.isFreeType(theme.getType())) {
													showPremiumDialog();
												} else {
													downloadTheme();
												}


											}
										}, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
							}
						} catch (Exception e) {

						}
					} else {

						// if already downloading
						// show progress toast
						if (OnlineThemeDetailDialog.this.downloadLabel.getVisibility() == View.VISIBLE) {

							// A visible label means progress or extraction is still underway.
							Toast.makeText(activity, "Please Wait..Download in Progress..!", Toast.LENGTH_SHORT).show();

						} else {

							// otherwise show existing theme message

							detailDialog.dismiss();
							// Any other text, such as "APPLIED", closes the dialog.
							dismissed = true;
							Toast.makeText(activity, "Already Applied...!", Toast.LENGTH_SHORT).show();
						}

					}
				}
			});

			// show dialog again
			this.detailDialog.show();
			// Resets the flag so the back handler works for this showing.
			this.dismissed = false;
		} catch (Exception e) {

		}
	}

	/**
	 * Opens the keyboard test screen after a 200 ms delay, posted on a Handler for the calling
	 * thread, giving the closing dialog time to go.
	 */
	public void openPreview() {

		// follow Handler method to open keyboard view with delay

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Uses the file extension of thumbUrl: a URL ending in "a.png" gives the theme
				// folder plus "/preview.png"; with no thumbUrl the path has no extension.
				String formattedThumbPath = KeyboardStorage.getThemePath() + "/" + themeKey + "/preview" + (thumbUrl != null ? thumbUrl.substring(thumbUrl.lastIndexOf(".")) : "");
				Intent intent = new Intent(activity, BEKeyboardOpenTestActivity.class);
				intent.putExtra("thumb_path", formattedThumbPath);
				intent.putExtra("theme_name", themeKey);
				intent.putExtra("theme_pkg", theme.packageName);
				activity.startActivity(intent);
			}
		}, 200);
	}


}
