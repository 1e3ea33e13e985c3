/*
 * Lets the user choose which languages this input method offers and which keyboard layout each one
 * uses. onCreate fills three shared collections from the IME's subtypes and per-locale preference
 * flags: installedLanguages (group 0), allLanguages with the installed ones removed (group 1), and
 * enabledLocales (the tags switched on). LanguageListAdapter draws both groups straight from these
 * collections. Child clicks move items between them and write the install and enable flags right
 * away, while onPause turns the enabled installed languages into additional subtypes stored
 * through Settings. Banner and full-screen ad placement are chosen by string values in default
 * shared preferences.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.setting;

import android.content.pm.ActivityInfo;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.SharedPreferencesCompat;

import com.android.inputmethod.latin.RichInputMethodManager;
import com.android.inputmethod.latin.RichInputMethodSubtype;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.utils.AdditionalSubtypeUtils;
import com.android.inputmethod.latin.utils.SubtypeLocaleUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.ImeSetupActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LanguageDialogs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LanguageDialogs.LayoutChoice;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LanguageDialogs.OnLayoutSelectedListener;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LanguageUtils;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BELanguageManageActivity extends ImeSetupActivity
	implements OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	/**
	 * Set to the newest instance in onCreate.
	 */
	public static BELanguageManageActivity                    currentActivity;
	/**
	 * languagePrefs and defaultPrefs both resolve to the app's default shared preferences file.
	 * languagePrefs holds the per-locale flags and the init state, and defaultPrefs is handed to
	 * Settings for the subtype string.
	 */
	private       SharedPreferences                           languagePrefs;
	private       SharedPreferences                           defaultPrefs;
	/**
	 * Also the default preferences file, read here for the ad keys. Its editor is created once in
	 * onCreate and reused by every ad method.
	 */
	public        SharedPreferences                           remoteConfig;
	public        SharedPreferences.Editor                    remoteConfigEditor;
	public        BELanguageManageActivity.LanguageListAdapter listAdapter;
	public        ProgressDialog                              downloadDialog;
	/**
	 * True when started with the "isFromKb" extra. It changes where onBackPressed goes.
	 */
	public        boolean                                     isFromKeyboard    = false;
	public        AdManager                                   adManager;
	public        AppPreferences                              usageTracker;
	/**
	 * After refreshLists, holds the IME languages not yet installed (group 1). Child positions in
	 * that group index it directly.
	 */
	public final  List<LanguageItem>                          allLanguages      = new ArrayList();
	/**
	 * Locale tags whose enabled flag is true. They set the checkbox state in group 0 and choose
	 * what saveEnabledSubtypes writes.
	 */
	public final  Set<CharSequence>                           enabledLocales    = new HashSet();
	/**
	 * Group 0. A child position is an index into this list, both in onChildClick and in
	 * showLayoutPicker.
	 */
	public final  List<LanguageItem>                          installedLanguages = new ArrayList();

	/**
	 * Reads "LanguageFull". "admob" or "adx" schedules one interstitial, and "ad-adx" schedules
	 * both to match the alternation in toggleFullScreenAds. Any other value, including the default
	 * "none", schedules nothing.
	 */
	private void loadFullScreenAds() {
		if (this.remoteConfig.getString("LanguageFull", "none").equals("admob")) {
			this.adManager.scheduleAdmobInterstitial(this, this);
		} else if (this.remoteConfig.getString("LanguageFull", "none").equals("adx")) {
			this.adManager.scheduleAdxInterstitial(this, this);
		} else if (this.remoteConfig.getString("LanguageFull", "none").equals("ad-adx")) {
			this.adManager.scheduleAdmobInterstitial(this, this);
			this.adManager.scheduleAdxInterstitial(this, this);
		}
	}
	/**
	 * Does nothing; the back button and the layout labels use their own anonymous listeners.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds one additional subtype for each installed language whose tag is in enabledLocales, in
	 * list order. Example: en_US enabled with "QWERTY" and fr disabled gives a single en_US/qwerty
	 * subtype.
	 */
	private void saveEnabledSubtypes() {
		ArrayList newAdditionalSubtypes = new ArrayList();

		int i;
		for(i = 0; i < this.installedLanguages.size(); ++i) {
			final LanguageItem lang = (LanguageItem)this.installedLanguages.get(i);
			if(this.enabledLocales.contains(lang.localeTag)) {
				// An empty layout is replaced with "qwerty" and stored back on the item, so the
				// row shows it from then on.
				if(TextUtils.isEmpty(lang.selectedLayout)) {
					lang.selectedLayout = "qwerty";
				}

				// Layout names are held upper case for display and lowercased for the subtype.
				InputMethodSubtype newSubtype = AdditionalSubtypeUtils.createAsciiEmojiCapableAdditionalSubtype(lang.localeTag, lang.selectedLayout.toLowerCase());
				newAdditionalSubtypes.add(newSubtype);
			}
		}

		// If no language is enabled, nothing is written and the previously stored subtypes stay in
		// place.
		if(newAdditionalSubtypes.size() >= 1) {
			InputMethodSubtype[] newAdditionalSubtypesArray = new InputMethodSubtype[newAdditionalSubtypes.size()];

			for(i = 0; i < newAdditionalSubtypes.size(); ++i) {
				newAdditionalSubtypesArray[i] = (InputMethodSubtype)newAdditionalSubtypes.get(i);
			}

			String prefSubtypes = AdditionalSubtypeUtils.createPrefSubtypes(newAdditionalSubtypesArray);
			// The write is skipped when the new string equals the stored one.
			if(!prefSubtypes.equals(Settings.readCurrentSubtypes(this.defaultPrefs, this.getResources()))) {
				Settings.writeCurrentSubtypes(this.defaultPrefs, prefSubtypes);
			}
		}
	}

	private boolean isLanguageInstalled(CharSequence localeTag) {
		// A locale with no stored flag counts as not installed.
		return this.languagePrefs.getBoolean("language_installed_" + localeTag, false);
	}

	private void markLanguageInstalled(CharSequence localeTag) {
		Editor languagePrefsEditor = this.languagePrefs.edit();
		languagePrefsEditor.putBoolean("language_installed_" + localeTag, true);
		// Applied asynchronously through the compat editor.
		SharedPreferencesCompat.EditorCompat.getInstance().apply(languagePrefsEditor);
	}

	public boolean isEnabledByDefault(CharSequence localeTag) {
		// Returning false means a locale with no stored enable flag counts as disabled.
		return false;
	}

	public boolean isLanguageEnabled(CharSequence localeTag) {
		return this.languagePrefs.getBoolean("language_enabled_" + localeTag, this.isEnabledByDefault(localeTag));
	}

	/**
	 * For "ad-adx", the "LanguageFullAds" flag alternates the two sources. The default true shows
	 * admob and flips to false, so the next call shows adx and flips back: admob, adx, admob and
	 * so on.
	 */
	private void toggleFullScreenAds() {
		if(this.remoteConfig.getString("LanguageFull", "none").equals("admob")) {
			this.adManager.postAdmobShow();
		} else if(this.remoteConfig.getString("LanguageFull", "none").equals("adx")) {
			this.adManager.postAdxShow();
		} else if(this.remoteConfig.getString("LanguageFull", "none").equals("ad-adx")) {
			if(this.remoteConfig.getBoolean("LanguageFullAds", true)) {
				this.remoteConfigEditor.putBoolean("LanguageFullAds", false);
				this.adManager.postAdmobShow();
			} else {
				this.remoteConfigEditor.putBoolean("LanguageFullAds", true);
				this.adManager.postAdxShow();
			}

			this.remoteConfigEditor.commit();
			this.remoteConfigEditor.apply();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The preferences and AdManager are set up before refreshLists and the ad calls, because
		// those read them.
		super.onCreate(savedInstanceState);

		// Any exception from the orientation request is ignored so setup continues.
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception ignored) {
		}

		setContentView(R.layout.be_keyboard_setting_language_layout);
		currentActivity = this;

		try {
			// A missing extra yields false.
			this.isFromKeyboard = this.getIntent().getBooleanExtra("isFromKb", false);
		} catch (Exception ignored) {
		}

		this.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplication());
		this.remoteConfig = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		this.remoteConfigEditor = this.remoteConfig.edit();
		this.adManager = new AdManager(this.getApplicationContext());
		this.usageTracker = new AppPreferences(this.getApplicationContext());
		this.findViewById(R.id.iv_lang_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				BELanguageManageActivity.this.onBackPressed();
			}
		});
		ExpandableListView languageManageList = (ExpandableListView)this.findViewById(R.id.language_manage_list);
		// Must be assigned before refreshLists, which reads the install and enable flags through
		// it.
		this.languagePrefs = PreferenceManager.getDefaultSharedPreferences(this);
		this.refreshLists();
		// The adapter reads the collections directly, so they are filled first.
		this.listAdapter = new BELanguageManageActivity.LanguageListAdapter(this);
		languageManageList.setAdapter(this.listAdapter);
		languageManageList.setOnGroupClickListener(this);
		languageManageList.setOnChildClickListener(this);
		// Both groups start expanded. onGroupClick consumes group clicks, so they cannot be
		// collapsed.
		languageManageList.expandGroup(0);
		languageManageList.expandGroup(1);
		this.loadBannerAds((RelativeLayout)this.findViewById(R.id.ad_container));
		this.loadFullScreenAds();
	}

	/**
	 * Reads "LanguageBanner". "ad-adx" alternates between the two banners with the
	 * "LanguageBannerAds" flag, the same way toggleFullScreenAds does.
	 */
	private void loadBannerAds(RelativeLayout adSpace) {
		if(this.remoteConfig.getString("LanguageBanner", "none").equals("admob")) {
			this.adManager.loadAdmobBanner(this.getApplicationContext(), adSpace, AdSize.SMART_BANNER, false);
		} else if(this.remoteConfig.getString("LanguageBanner", "none").equals("adx")) {
			this.adManager.loadAdxBanner(this.getApplicationContext(), adSpace, AdSize.SMART_BANNER, false);
		} else if(this.remoteConfig.getString("LanguageBanner", "none").equals("ad-adx")) {
			if(this.remoteConfig.getBoolean("LanguageBannerAds", true)) {
				this.remoteConfigEditor.putBoolean("LanguageBannerAds", false);
				this.adManager.loadAdmobBanner(this.getApplicationContext(), adSpace, AdSize.SMART_BANNER, false);
			} else {
				this.remoteConfigEditor.putBoolean("LanguageBannerAds", true);
				this.adManager.loadAdxBanner(this.getApplicationContext(), adSpace, AdSize.SMART_BANNER, false);
			}

			this.remoteConfigEditor.commit();
			this.remoteConfigEditor.apply();
		} else {
			// With no banner source, the container is emptied and set to GONE so it takes no
			// space.
			adSpace.setBackgroundColor(0);
			adSpace.removeAllViews();
			adSpace.setVisibility(View.GONE);
		}

	}

	// Shows a full-screen ad every N-th selection, N coming from the usage tracker
	private void maybeShowAd() {
		// Example with getClickCount 3: totals 0, 3 and 6 show an ad. The total is incremented
		// after the check, so the very first selection shows one.
		if(this.usageTracker.getTotalClickCount() % this.usageTracker.getClickCount() == 0) {
			this.toggleFullScreenAds();
		}

		this.usageTracker.incrementTotalClickCount();
	}

	/**
	 * Initializes RichInputMethodManager, which getInstalledLanguages also relies on. It then
	 * makes one LanguageItem per subtype of this IME. Duplicates by equals (same tag and display
	 * name) are dropped, so several layouts of one locale become a single item.
	 */
	private List<LanguageItem> getImeSubtypes() {
		ArrayList imeSubtypes = new ArrayList();
		RichInputMethodManager.init(this.getApplicationContext());
		InputMethodInfo imi = RichInputMethodManager.getInstance().getInputMethodInfoOfThisIme();
		int N = imi.getSubtypeCount();

		for(int sti = 0; sti < N; ++sti) {
			LanguageItem languageItem = new LanguageItem(this.getApplicationContext(), imi.getSubtypeAt(sti));
			if(!imeSubtypes.contains(languageItem)) {
				imeSubtypes.add(languageItem);
			}
		}

		return Collections.unmodifiableList(imeSubtypes);
	}

	/**
	 * pos indexes installedLanguages. The dialog's preselection comes from a pick made earlier in
	 * this session (layoutIndex), otherwise from the stored subtype layout, otherwise index 0.
	 */
	public void showLayoutPicker(final int pos) {
		final LanguageItem lang = (LanguageItem)this.installedLanguages.get(pos);
		if(lang != null) {
			final LayoutChoice choice = new LayoutChoice(lang.layouts, pos);
			Map<String, String> layoutMap = AdditionalSubtypeUtils.getLayoutMap(Settings.readCurrentSubtypes(this.defaultPrefs, this.getResources()));
			if(lang.layoutIndex != -1) {
				choice.selectedIndex = lang.layoutIndex;
			} else {
				String layout = (String)layoutMap.get(lang.localeTag);
				if(TextUtils.isEmpty(layout)) {
					choice.selectedIndex = 0;
				} else {
					// Stored layouts are lowercase while the choices are upper case. Example:
					// stored "azerty" becomes "AZERTY" and matches index 1 of [QWERTY, AZERTY].
					String selectedLayout = layout.toUpperCase();

					for(int i = 0; i < choice.items.size(); ++i) {
						// A later match overwrites an earlier one. With no match, selectedIndex
						// stays as LayoutChoice set it.
						if(selectedLayout.equals(choice.items.get(i))) {
							choice.selectedIndex = i;
						}
					}
				}
			}

			LanguageDialogs.showLanguageDialog(this, choice, new OnLayoutSelectedListener() {
				@Override
				public void onLayoutSelected(LayoutChoice chosenLayout) {
					if(lang != null && chosenLayout != null) {
						BaseExpandableListAdapter adapter = BELanguageManageActivity.this.listAdapter;
						if(adapter != null) {
							lang.selectedLayout = chosenLayout.selectedValue;
							lang.layoutIndex = chosenLayout.selectedIndex;
							adapter.notifyDataSetChanged();
						}
					}

				}
			});
		}
	}

	/**
	 * Called from refreshLists before installed items are removed from allLanguages, so installed
	 * locales are checked too.
	 */
	private Set<CharSequence> getEnabledLocales() {
		HashSet installedLocales = new HashSet();
		Iterator iterator = this.allLanguages.iterator();

		while(iterator.hasNext()) {
			LanguageItem item = (LanguageItem)iterator.next();
			if(this.isLanguageEnabled(item.localeTag)) {
				installedLocales.add(item.localeTag);
			}
		}

		return Collections.unmodifiableSet(installedLocales);
	}

	/**
	 * On first run (init state 1), the current subtype's locale is marked installed and enabled,
	 * and its dictionary is fetched if needed. The state is then set to 0 so this happens once.
	 * Each installed subtype then gets its stored layout, or else its first layout name,
	 * upper-cased. Example: fr with no stored entry and layouts [AZERTY, ...] gets "AZERTY".
	 */
	private List<LanguageItem> getInstalledLanguages() {
		Map<String, String> layoutMap = AdditionalSubtypeUtils.getLayoutMap(Settings.readCurrentSubtypes(this.defaultPrefs, this.getResources()));
		List<LanguageItem> resultList = new ArrayList();
		if(this.getInitState() == 1) {
			// RichInputMethodManager was initialized by getImeSubtypes, which refreshLists calls
			// first.
			RichInputMethodSubtype sts = RichInputMethodManager.getInstance().getCurrentSubtype();
			this.setInitState(0);
			this.markLanguageInstalled(sts.getLocale().toString());
			this.setLanguageEnabled(sts.getLocale().toString(), true);
			boolean wasDownloaded = LanguageUtils.isEffectiveDictionary(this.getApplicationContext(), sts.getLocale().toString());
			boolean alreadyExists = LanguageUtils.isDictionaryDownloaded(this.getApplicationContext(), sts.getLocale().toString());
			// A supported dictionary that is not downloaded yet is downloaded here. The same
			// check runs when a language is added from the "all" group.
			if(wasDownloaded && !alreadyExists) {
				LanguageUtils.startDictionaryDownload(this.getApplicationContext(), sts.getLocale().toString());
			}
		}

		Iterator iterator = this.allLanguages.iterator();

		while(iterator.hasNext()) {
			LanguageItem item = (LanguageItem)iterator.next();
			String tag = item.localeTag;
			// enabledLocales has not been refilled yet when refreshLists calls this, so on the
			// call from onCreate it is empty and this check excludes nothing.
			if(!resultList.contains(tag) && this.isLanguageInstalled(tag) && !this.enabledLocales.contains(tag)) {
				String layout = (String)layoutMap.get(tag);
				if(TextUtils.isEmpty(layout) && item.layouts.size() > 0) {
					layout = item.layouts.get(0);
				}

				if(!TextUtils.isEmpty(layout)) {
					item.selectedLayout = layout.toUpperCase();
				}

				resultList.add(item);
			}
		}

		return Collections.unmodifiableList(resultList);
	}

	/**
	 * Order matters. allLanguages must hold every subtype before the other two lists are built
	 * from it. removeAll runs last and relies on LanguageItem.equals; the installed items are the
	 * same objects taken from allLanguages.
	 */
	private void refreshLists() {
		this.allLanguages.clear();
		this.allLanguages.addAll(this.getImeSubtypes());
		this.installedLanguages.clear();
		this.installedLanguages.addAll(this.getInstalledLanguages());
		this.enabledLocales.clear();
		this.enabledLocales.addAll(this.getEnabledLocales());
		this.allLanguages.removeAll(this.installedLanguages);
	}

	public void setLanguageEnabled(CharSequence localeTag, boolean enable) {
		// Callers keep enabledLocales in step in memory; this only persists the flag.
		Editor languagePrefsEditor = this.languagePrefs.edit();
		languagePrefsEditor.putBoolean("language_enabled_" + localeTag, enable);
		SharedPreferencesCompat.EditorCompat.getInstance().apply(languagePrefsEditor);
	}

	public void setInitState(int state) {
		Editor languagePrefsEditor = this.languagePrefs.edit();
		languagePrefsEditor.putInt("language_init_state", state);
		SharedPreferencesCompat.EditorCompat.getInstance().apply(languagePrefsEditor);
	}

	public int getInitState() {
		// Default 1 means the first-run setup in getInstalledLanguages has not run; it stores 0
		// afterwards.
		return this.languagePrefs.getInt("language_init_state", 1);
	}

	public void showDownloadDialog() {
		// Dismisses any earlier dialog so two are never stacked. The new one cannot be cancelled
		// by back or an outside touch.
		this.dismissDownloadDialog();
		this.downloadDialog = new ProgressDialog(this, 5);
		this.downloadDialog.setTitle("Dictionary Downloading.");
		this.downloadDialog.setMessage("Please wait...");
		this.downloadDialog.setIndeterminate(true);
		this.downloadDialog.setCancelable(false);
		this.downloadDialog.setCanceledOnTouchOutside(false);
		this.downloadDialog.show();
	}

	public void dismissDownloadDialog() {
		if(this.downloadDialog != null && this.downloadDialog.isShowing()) {
			this.downloadDialog.dismiss();
		}

		// The reference is cleared even when the dialog was not showing.
		this.downloadDialog = null;
	}

	@Override
	public void onBackPressed() {
		// From the keyboard, returns to KeyboardMainActivity. Both paths may show a full-screen ad
		// when "ShowOnBackPressFull" is set, and both end with finish rather than the default back
		// handling.
		if(this.isFromKeyboard) {
			Intent intent = new Intent(this, KeyboardMainActivity.class);
			// Activities above an existing
			// KeyboardMainActivity are cleared instead of a new copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			if(this.remoteConfig.getBoolean("ShowOnBackPressFull", false)) {
				this.toggleFullScreenAds();
			}
		} else if(this.remoteConfig.getBoolean("ShowOnBackPressFull", false)) {
			this.toggleFullScreenAds();
		}

		this.finish();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Group 0 toggles the enable flag, and the last enabled language stays on. Example: with
		// enabledLocales {en_US}, tapping en_US changes nothing. Group 1 installs the tapped
		// language: it may start a dictionary download, moves the item to the end of
		// installedLanguages, enables it and persists both flags.
		LanguageItem model;
		if(groupPosition == 0) {
			model = this.installedLanguages.get(childPosition);
			if(this.enabledLocales.contains(((LanguageItem)this.installedLanguages.get(childPosition)).localeTag)) {
				// The last enabled language cannot be disabled
				if(this.enabledLocales.size() != 1) {
					this.enabledLocales.remove(model.localeTag);
					this.setLanguageEnabled(model.localeTag, false);
				}
			} else {
				this.enabledLocales.add(model.localeTag);
				this.setLanguageEnabled(model.localeTag, true);
			}
		} else {
			model = this.allLanguages.get(childPosition);
			if(LanguageUtils.isEffectiveDictionary(this.getApplicationContext(), model.localeTag) && !LanguageUtils.isDictionaryDownloaded(this.getApplicationContext(), model.localeTag)) {
				LanguageUtils.startDictionaryDownload(this.getApplicationContext(), model.localeTag);
			}

			this.allLanguages.remove(model);
			this.installedLanguages.add(model);
			this.enabledLocales.add(model.localeTag);
			this.markLanguageInstalled(model.localeTag);
			this.setLanguageEnabled(model.localeTag, true);
		}

		// The adapter reads the collections directly, so this redraw is needed. Returning true
		// consumes the click.
		this.listAdapter.notifyDataSetChanged();
		this.maybeShowAd();
		return true;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Consumes every group click, so groups keep their expanded state.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs each time the activity leaves the foreground, including after finish from
		// onBackPressed, so enabled choices and layout picks reach Settings.
		this.saveEnabledSubtypes();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the layout-name cache kept by LanguageUtils.
		LanguageUtils.clearLayoutCache();
	}

	/**
	 * Caches the views of one child row in the row's tag, so findViewById runs only when a row is
	 * inflated.
	 */
	public static class ChildViewHolder {
		public TextView displayName;
		public ImageView checkIcon;
		public TextView name;
		public TextView description;
		public View divider;
	}

	/**
	 * One row per locale. layouts comes from LanguageUtils, selectedLayout starts at the first
	 * layout, and layoutIndex stays -1 until a pick is made in the layout dialog.
	 */
	public static class LanguageItem {
		public Context context;
		public String displayName;
		public String localeTag;
		public int layoutIndex = -1;
		public List<String> layouts;
		public String selectedLayout;

		public LanguageItem(Context mcontext, InputMethodSubtype subtype) {
			this.context = mcontext;
			this.localeTag = subtype.getLocale();
			this.displayName = SubtypeLocaleUtils.getSubtypeLocaleDisplayNameInSystemLocale(this.localeTag);
			this.layouts = LanguageUtils.getKeyboardLayoutNames(this.context, this.localeTag);
			if(this.layouts != null && this.layouts.size() > 0) {
				this.selectedLayout = this.layouts.get(0);
			}

		}

		@Override
		public boolean equals(Object obj) {
			if(obj == this) {
				return true;
			} else if(!(obj instanceof LanguageItem)) {
				return false;
			} else {
				LanguageItem item = (LanguageItem)obj;
				return this.localeTag.equals(item.localeTag) && this.displayName.equals(item.displayName);
			}
		}
	}

	/**
	 * Inner class with two fixed groups backed by the outer activity's lists. Group 0 is
	 * installedLanguages and group 1 is allLanguages, with positions used as direct indexes.
	 */
	public class LanguageListAdapter extends BaseExpandableListAdapter {
		private Context context;

		public LanguageListAdapter(Context mCcontext) {
			this.context = mCcontext;
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupPosition == 0?BELanguageManageActivity.this.installedLanguages.size():BELanguageManageActivity.this.allLanguages.size();
		}

		@Override
		public CharSequence getGroup(int groupPosition) {
			return groupPosition == 0?this.context.getString(R.string.language_setting_group_install):this.context.getString(R.string.language_setting_group_all);
		}

		@Override
		public CharSequence getChild(int groupPosition, int childPosition) {
			return (groupPosition == 0?BELanguageManageActivity.this.installedLanguages:BELanguageManageActivity.this.allLanguages).get(childPosition).displayName.trim();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return (long)groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions within a group, so the same id appears in both groups.
			return (long)childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			TextView txt;
			if(convertView == null) {
				// The group TextView is kept as the row tag for reuse.
				convertView = LayoutInflater.from(this.context).inflate(R.layout.be_language_group_layout, (ViewGroup)null);
				txt = (TextView)convertView.findViewById(R.id.group_text);
				convertView.setTag(txt);
			} else {
				txt = (TextView)convertView.getTag();
			}

			txt.setText(this.getGroup(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			BELanguageManageActivity.ChildViewHolder holder;
			if(convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.be_language_child_layout, (ViewGroup)null);
				holder = new BELanguageManageActivity.ChildViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.language_name);
				holder.displayName = (TextView)convertView.findViewById(R.id.language_display_name);
				holder.checkIcon = (ImageView)convertView.findViewById(R.id.language_check);
				holder.description = (TextView)convertView.findViewById(R.id.language_desc);
				holder.divider = convertView.findViewById(R.id.item_divider_line);
				convertView.setTag(holder);
			} else {
				holder = (BELanguageManageActivity.ChildViewHolder)convertView.getTag();
			}

			holder.name.setText(this.getChild(groupPosition, childPosition));
			if(groupPosition == 0) {
				boolean isEnabled = BELanguageManageActivity.this.enabledLocales.contains(((LanguageItem)BELanguageManageActivity.this.installedLanguages.get(childPosition)).localeTag);
				holder.checkIcon.setImageResource(isEnabled?R.drawable.checkbox_select:R.drawable.checkbox_unselect);
				if(TextUtils.isEmpty(((LanguageItem)BELanguageManageActivity.this.installedLanguages.get(childPosition)).selectedLayout)) {
					// INVISIBLE keeps the label's space, so rows keep the same height.
					holder.description.setVisibility(View.INVISIBLE);
				} else {
					holder.description.setVisibility(View.VISIBLE);
					holder.description.setText(((LanguageItem)BELanguageManageActivity.this.installedLanguages.get(childPosition)).selectedLayout);
					// The listener is set again on every bind, so a recycled row opens the picker
					// for its current position.
					holder.description.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							BELanguageManageActivity.this.showLayoutPicker(childPosition);
						}
					});
				}

				if(isEnabled) {
					holder.description.setTextColor(ContextCompat.getColor(this.context, R.color.setting_subtitle_color));
					holder.description.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_language_type), (Drawable)null, (Drawable)null, (Drawable)null);
				} else {
					holder.description.setTextColor(ContextCompat.getColor(this.context, R.color.setting_subtitle_enabled_color));
					holder.description.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_language_type_disabled), (Drawable)null, (Drawable)null, (Drawable)null);
				}

				holder.displayName.setText(((LanguageItem)BELanguageManageActivity.this.installedLanguages.get(childPosition)).displayName);
			} else {
				holder.checkIcon.setImageResource(R.drawable.lang_add);
				holder.displayName.setText(((LanguageItem)BELanguageManageActivity.this.allLanguages.get(childPosition)).displayName);
				holder.description.setVisibility(View.INVISIBLE);
				// The disabled icon is reset because the recycled row may come from group 0.
				holder.description.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this.context, R.drawable.ic_language_type_disabled), (Drawable)null, (Drawable)null, (Drawable)null);
			}

			View divider = holder.divider;
			if(isLastChild) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}
}
