/*
 * Lists keyboard themes in an expandable RecyclerView, grouped by ThemeAddOnGroup. Group rows show
 * a title and an expand indicator, except the group named "Ads", which becomes a native ad slot
 * chosen by a preference. Child rows are sized to half the screen width and show a preview, an
 * enabled marker, and share and remove buttons. Removing a theme stored on the sdcard opens a
 * delete dialog that clears its directory and hands the theme to KeyboardThemeManager. Removing a
 * theme from another installed package starts the system uninstaller and registers a receiver that
 * drops the theme once that package is gone.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardThemeManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils.UiUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DisplayUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThemeBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.expandable.ExpandableAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Groups come from items through getGroup and getGroupCount, and children are BEKeyboardThemeAddOn
 * entries. The whole list is redrawn through notifyDataSetChanged whenever items or enabled ids
 * change.
 */
public class ThemeListAdapter extends ExpandableAdapter<ThemeAddOnGroup, BEKeyboardThemeAddOn, ThemeListAdapter.GroupViewHolder, ThemeListAdapter.ChildViewHolder> {
    public AdManager adManager;
    public BroadcastReceiver packageRemovedReceiver;
    /**
     * Backing list for getGroup and getGroupCount. It is public and is changed both by setItems
     * and by PackageRemovedReceiver when an uninstalled theme's group becomes empty.
     */
    public ArrayList<ThemeAddOnGroup> items = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    private RequestManager requestManager;
    private int itemWidth;
    private int itemHeight;
    /**
     * Ids checked against addOn.getId() when a child is bound. The contents are replaced as a
     * whole by setEnabledIds.
     */
    private final Set<CharSequence> enabledIds = new HashSet<>();

    public SharedPreferences prefs;
    /**
     * A single editor is created once and reused, so bindAdContainer keeps writing its alternating
     * ad flag through the same instance.
     */
    public SharedPreferences.Editor prefsEditor;

    public ThemeListAdapter(final Activity ctx) {
        this.activity = ctx;
        // Child cells are half the screen width and 80 shorter than they are wide, in the units
        // DisplayUtils returns. For example, a width of 1080 gives cells of 540 x 460.
        // onCreateChildViewHolder applies these sizes.
        this.itemWidth = DisplayUtils.getScreenWidth(ctx) / 2;
        this.itemHeight = itemWidth - 80;
        this.inflater = LayoutInflater.from(ctx);
        this.requestManager = Glide.with(ctx);

        this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.prefsEditor = prefs.edit();
        this.adManager = new AdManager(activity);
    }

    // Accessor used by the inner listeners to reach the hosting activity.
    public static Activity getActivity(ThemeListAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Looks up preview drawables by name inside the theme package's own resources. The static
     * "keyboard_theme_preview" must exist, or nothing is set and the view keeps whatever was bound
     * before. If an "_anim" variant also exists, it is loaded as a GifDrawable through Glide with
     * the static image as placeholder. If constructing the GIF throws, the static image is set
     * directly.
     */
    private void loadFallbackPreview(Context packageContext, ImageView imageView) {
        int resId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
        int gifId = packageContext.getResources().getIdentifier("keyboard_theme_preview_anim", "drawable", packageContext.getPackageName());
        // getIdentifier returns 0 when no resource of that name exists in the package.
        if (resId != 0) {
            if (gifId != 0) {
                try {
                    GifDrawable gifDrawable = new GifDrawable(packageContext.getResources(), gifId);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(gifDrawable).placeholder(ContextCompat.getDrawable(packageContext, resId));
                    requestBuilder.into(imageView);
                } catch (Exception e) {
                    setPreviewImage(imageView, ContextCompat.getDrawable(packageContext, resId));
                }
            } else {
                setPreviewImage(imageView, ContextCompat.getDrawable(packageContext, resId));
            }
        }
    }

    /**
     * Used for themes bundled in this app. Sort indices 2 to 6 select their matching thumbnail,
     * and every other index, including 0, 1 or negative values, falls to t1_thumb.
     */
    private void loadThemeThumb(Context packageContext, ImageView imageView, BEKeyboardThemeAddOn addOn) {
        Drawable drawable;
        switch (addOn.getSortIndex()) {
            case 2:
                drawable = ContextCompat.getDrawable(packageContext, R.drawable.t2_thumb);
                break;
            case 3:
                drawable = ContextCompat.getDrawable(packageContext, R.drawable.t3_thumb);
                break;
            case 4:
                drawable = ContextCompat.getDrawable(packageContext, R.drawable.t4_thumb);
                break;
            case 5:
                drawable = ContextCompat.getDrawable(packageContext, R.drawable.t5_thumb);
                break;
            case 6:
                drawable = ContextCompat.getDrawable(packageContext, R.drawable.t6_thumb);
                break;
            default:
                drawable = ContextCompat.getDrawable(packageContext, R.drawable.t1_thumb);
                break;
        }
        setPreviewImage(imageView, drawable);
    }

    /**
     * The "AllNative" preference picks the ad network. "ad-adx" alternates on every bind: the
     * AllNativeAds flag, which defaults to true, makes this bind load AdMob and stores false, so
     * the next bind loads Adx and stores true again. Any other value, including the default
     * "none", clears and hides the container.
     */
    private void bindAdContainer(RelativeLayout adContainer) {
        if (prefs.getString("AllNative", "none").equals("admob")) {
            adManager.loadAdmobNativeFull(activity, activity, adContainer, true);
        } else if (prefs.getString("AllNative", "none").equals("adx")) {
            adManager.loadAdxNativeFull(activity, activity, adContainer, true);
        } else if (prefs.getString("AllNative", "none").equals("ad-adx")) {
            if (prefs.getBoolean("AllNativeAds", true)) {
                prefsEditor.putBoolean("AllNativeAds", false);
                adManager.loadAdmobNativeFull(activity, activity, adContainer, true);
            } else {
                prefsEditor.putBoolean("AllNativeAds", true);
                adManager.loadAdxNativeFull(activity, activity, adContainer, true);
            }
            // The flipped flag is written back here, so the next bind of the ad group, even in a
            // later session, picks the other network.
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    private void setPreviewImage(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Does nothing when the add-on or its package context is null. Sdcard themes load their
     * preview from file paths through Glide without disk caching. Themes whose package is this app
     * use the bundled thumbnails, and themes from other packages use their own preview resources.
     */
    private void bindPreview(ImageView preview, BEKeyboardThemeAddOn addOn, ImageView gifThumbBg) {
        if (addOn != null && addOn.getPackageContext() != null) {
            Context packageContext = addOn.getPackageContext();
            if (addOn.from.equals("sdcard")) {
                boolean isGif = addOn.isGifBg;
                // The GIF background view is shown only for GIF themes and hidden otherwise, so a
                // recycled cell does not keep a previous theme's animation visible.
                gifThumbBg.setVisibility(isGif ? View.VISIBLE : View.GONE);
                if (isGif) {
                    String gifFile = addOn.themePath + "/DiySmallPreview.gif";
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(gifFile).placeholder(R.drawable.theme_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE);
                    requestBuilder.into(gifThumbBg);
                }
                RequestBuilder<Drawable> requestBuilder2 = Glide.with(activity).load(addOn.previewThumb).placeholder(R.drawable.theme_placeholder).diskCacheStrategy(DiskCacheStrategy.NONE);
                requestBuilder2.into(preview);
            } else if (activity.getPackageName().equals(packageContext.getPackageName())) {
                loadThemeThumb(packageContext, preview, addOn);
            } else {
                loadFallbackPreview(packageContext, preview);
            }
        }
    }

    /**
     * Builds and shows a ThemeDeleteDialog for the theme. For sdcard themes owned by this app, the
     * background comes from the previewThumb's directory. For sdcard themes from other packages,
     * previewThumb is used directly. For other installed packages, the package's preview drawable
     * is used under the marker "apk". Any remaining case passes empty strings and an empty name.
     */
    public void showThemePreview(final BEKeyboardThemeAddOn addOn, final ThemeAddOnGroup group) {
        String themeName = "";
        String thumbUri;
        String previewGif;
        Drawable apkDrawable;
        boolean isThumbGif;
        if (addOn.from.equals("sdcard")) {
            if (addOn.mPackageName.equals(activity.getPackageName())) {
                isThumbGif = addOn.isGifBg;
                // The result keeps the trailing slash. For example, "/x/t1/thumb.png" yields
                // "/x/t1/", so thumbUri becomes "/x/t1/DiyBg.jpg". With no slash, lastIndexOf
                // returns -1, the prefix is empty and only the bare file names remain.
                String previewBg = addOn.previewThumb.substring(0, addOn.previewThumb.lastIndexOf("/") + 1);
                thumbUri = previewBg + "DiyBg.jpg";
                previewGif = isThumbGif ? previewBg + "DiyPreview.gif" : "";
                themeName = addOn.mName.toString();
                apkDrawable = null;
            } else {
                themeName = addOn.mName.toString();
                thumbUri = addOn.previewThumb;
                previewGif = "";
                apkDrawable = null;
                isThumbGif = false;
            }
        } else if (!addOn.mPackageName.equals(activity.getPackageName())) {
            Context packageContext = addOn.getPackageContext();
            themeName = addOn.mName.toString();
            int resId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
            if (resId != 0) {
                apkDrawable = ContextCompat.getDrawable(packageContext, resId);
            } else {
                apkDrawable = null;
            }
            previewGif = "";
            // Themes from an installed package are shown from their drawable, not from a file.
            thumbUri = "apk";
            isThumbGif = false;
        } else {
            thumbUri = "";
            previewGif = "";
            apkDrawable = null;
            isThumbGif = false;
        }


        ThemeDeleteDialog dialog = new ThemeDeleteDialog(activity, thumbUri, previewGif, isThumbGif, R.drawable.theme_placeholder, apkDrawable);
        dialog.setThemeName(themeName);
        dialog.setDeleteListener(new ThemeDeleteDialog.DeleteListener() {
            @Override
            public void onAction(ThemeDeleteDialog dialog) {
                // The theme's files are cleared first, then the manager is given this adapter and
                // group so it can update the list.
                AppUtils.deleteDirectoryContents(addOn.themePath);
                KeyboardThemeManager.getInstance().removeTheme(addOn, ThemeListAdapter.this, group);
            }
        });
        dialog.setCancelListener(new ThemeDeleteDialog.CancelListener() {
            @Override
            public void onAction(ThemeDeleteDialog dialog) {
            }
        });
        dialog.showDialog();
    }



    @Override
    public ThemeAddOnGroup getGroup(int groupPosition) {
        return items.get(groupPosition);
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onBindChildViewHolder(final ChildViewHolder viewHolder,
                                      final ThemeAddOnGroup group,
                                      final BEKeyboardThemeAddOn addOn,
                                      final int[] childPos) {
        // Evaluated at bind time and captured by the remove listener, so the click reflects
        // enabledIds as of the last bind. setEnabledIds forces a rebind to keep them in step.
        final boolean enabled = enabledIds.contains(addOn.getId());
        // 0 is the value of View.VISIBLE.
        viewHolder.enabledImage.setVisibility(enabled ? 0 : View.INVISIBLE);
        // A generated background indexed by childPos[1] is set first. bindPreview may replace it,
        // and it stays when no preview resource is found.
        viewHolder.demoImage.setImageDrawable(ThemeBackground.getInstance().createBackground(activity, childPos[1]));
        bindPreview(viewHolder.demoImage, addOn, viewHolder.gifThumbBg);
        // The default group is recognised by its localized string. Its themes cannot be removed
        // and get a different share icon.
        if (group.getGroupName().equals(activity.getResources().getString(R.string.default_themes))) {
            viewHolder.removeButton.setVisibility(View.GONE);
            viewHolder.deleteLayout.setVisibility(View.GONE);
            viewHolder.shareButton.setImageResource(R.drawable.theme_share_xml2);
        } else {
            viewHolder.removeButton.setVisibility(View.VISIBLE);
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
            viewHolder.shareButton.setImageResource(R.drawable.theme_share2_xml);
        }
        // An enabled theme is refused with a snackbar. An sdcard theme opens the delete dialog.
        // Any other theme goes to the uninstall flow only when it has a non-empty package name
        // that is still installed, and otherwise the click does nothing.
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled) {
                    UiUtils.showSnackbar(ThemeListAdapter.getActivity(ThemeListAdapter.this),
                            ThemeListAdapter.getActivity(ThemeListAdapter.this).getString(R.string.themes_snack_delete_failed));
                }
                else {
                    final String packageName = addOn.mPackageName;

                    if (addOn.from != null && addOn.from.equals("sdcard")) {
                        showThemePreview(addOn, group);
                    } else {
                        if (packageName != null && !packageName.equals("")){
                            if (AppUtils.isAppInstalled(ThemeListAdapter.getActivity(ThemeListAdapter.this).getApplicationContext(), packageName)) {
                                uninstallTheme(packageName, group, addOn);
                            }

                        }
                    }
                }
            }
        });

        // For the installed group, the demo image is the package's "keyboard_theme_preview". For
        // the default group, it is AppUtils.getThemeThumbnail. Otherwise it stays null. The share
        // task also gets previewThumb and this app's package name.
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context packageContext = addOn.getPackageContext();

                Drawable demoDrawable = null;
                if (group.getGroupName().equals(ThemeListAdapter.getActivity(ThemeListAdapter.this).getResources().getString(R.string.installed_themes))) {
                    int resId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
                    if (resId != 0) {
                        demoDrawable = ContextCompat.getDrawable(packageContext, resId);
                    }
                }
                else  if (group.getGroupName().equals(ThemeListAdapter.getActivity(ThemeListAdapter.this).getResources().getString(R.string.default_themes))) {
                    Drawable cachedDrawable = AppUtils.getThemeThumbnail(addOn, packageContext);
                    if (cachedDrawable != null) demoDrawable = cachedDrawable;
                }
                AppUtils.ShareImageTask shareImageTask = new AppUtils.ShareImageTask(ThemeListAdapter.getActivity(ThemeListAdapter.this), addOn.previewThumb,
                        ThemeListAdapter.getActivity(ThemeListAdapter.this).getPackageName(), demoDrawable);
                shareImageTask.execute();
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, ThemeAddOnGroup group, boolean isExpanded) {
        // The "Ads" check uses a literal string, not a resource. The ad is bound again on every
        // rebind of that group, which also advances the "ad-adx" alternation.
        if (!group.getGroupName().equals("Ads")) {
            holder.adContainer.setVisibility(View.GONE);
            holder.mainLayout.setVisibility(View.VISIBLE);
            if (group.hasChildren()) {
                holder.expandIndicator.setImageResource(isExpanded ? R.drawable.ic_expand : R.drawable.ic_fold);
                // The divider is hidden only when the group is expanded and actually has children,
                // so an expanded empty group keeps its separator.
                holder.dividerLine.setVisibility(isExpanded && group.getChildCount() != 0 ? View.GONE : View.VISIBLE);
            } else {
                holder.expandIndicator.setVisibility(View.GONE);
            }
            holder.title.setText(group.getGroupName());
        } else {
            holder.mainLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.VISIBLE);
            bindAdContainer(holder.adContainer);
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.be_theme_local_child_layout, parent, false);
        // The cast relies on inflate with the RecyclerView parent producing RecyclerView layout
        // params. The fixed cell size then overrides the layout's own.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        view.setLayoutParams(params);
        return new ChildViewHolder(view);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.be_theme_local_group_layout, parent, false);
        return new GroupViewHolder(view);
    }

    public static class GroupViewHolder extends ExpandableAdapter.ExpandableGroupHolder {
        public TextView title;
        public ImageView expandIndicator;
        public View dividerLine;
        public RelativeLayout mainLayout;
        public RelativeLayout adContainer;

        public GroupViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.category_name);
            this.expandIndicator = (ImageView) view.findViewById(R.id.indicator);
            this.dividerLine = view.findViewById(R.id.item_divider_line);
            this.mainLayout = (RelativeLayout) view.findViewById(R.id.mainLay);
            this.adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
        }

        /**
         * Updates the indicator and divider when a group toggles without a full rebind. Unlike
         * onBindGroupViewHolder, it hides the divider whenever the group is expanded, whatever its
         * child count.
         */
        @Override
        public void onExpandStateChanged(RecyclerView.Adapter adapter, boolean isExpanded) {
            expandIndicator.setImageResource(isExpanded ? R.drawable.ic_expand : R.drawable.ic_fold);
            dividerLine.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        }
    }

    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        public final ImageView gifThumbBg;
        public final ImageView enabledImage;
        public final ImageView demoImage;
        public ImageView shareButton;
        public ImageView removeButton;
        public RelativeLayout itemLayout;
        public RelativeLayout deleteLayout;

        public ChildViewHolder(View itemView) {
            super(itemView);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_rel);
            this.deleteLayout = (RelativeLayout) itemView.findViewById(R.id.rl_del);
            this.gifThumbBg = (ImageView) itemView.findViewById(R.id.iv_gif_thumb_bg);
            this.enabledImage = (ImageView) itemView.findViewById(R.id.enabled_image);
            this.demoImage = (ImageView) itemView.findViewById(R.id.demo_keyboard_view_image);
            this.shareButton = (ImageView) itemView.findViewById(R.id.iv_share_theme);
            this.removeButton = (ImageView) itemView.findViewById(R.id.iv_remove_theme);
        }
    }

    /**
     * The given set's elements are copied into the adapter's own set, so later changes to the
     * caller's set have no effect until this is called again.
     */
    public void setEnabledIds(Set<CharSequence> enabledIds) {
        this.enabledIds.clear();
        this.enabledIds.addAll(enabledIds);
        notifyDataSetChanged();
    }

    /**
     * Only the group references are copied, so PackageRemovedReceiver's removals from a group's
     * addOns also change the group objects the caller holds.
     */
    public void setItems(List<ThemeAddOnGroup> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * The preview comes from the package's resources. The GifDrawable is used directly when both
     * static and animated resources exist, the static image is used when the GIF fails or is
     * absent, and the preview is null when the static one is missing. Confirming starts the system
     * uninstall for "package:<name>" and then registers a PackageRemovedReceiver on the activity.
     * Each confirmation registers a new receiver and overwrites the stored reference, and
     * registration errors are swallowed.
     */
    public void uninstallTheme(String packageName, ThemeAddOnGroup section, BEKeyboardThemeAddOn theme) {
        Context packageContext = theme.getPackageContext();

        String themeName = theme.mName.toString();
        Drawable previewDrawable = null;
        int resId = packageContext.getResources().getIdentifier("keyboard_theme_preview", "drawable", packageContext.getPackageName());
        int gifId = packageContext.getResources().getIdentifier("keyboard_theme_preview" + "_anim", "drawable", packageContext.getPackageName());

        if (resId != 0) {
            if (gifId != 0) {
                try {
                    previewDrawable = new GifDrawable(packageContext.getResources(), gifId);
                } catch (Exception e) {
                    Drawable staticDrawable = ContextCompat.getDrawable(packageContext, resId);
                    if (staticDrawable != null) {
                        previewDrawable = staticDrawable;
                    }
                }
            } else {
                Drawable staticDrawable = ContextCompat.getDrawable(packageContext, resId);
                if (staticDrawable != null) {
                    previewDrawable = staticDrawable;
                }
            }
        }
        ThemeDeleteDialog dialog = new ThemeDeleteDialog(activity, "apk", "", false, R.drawable.theme_placeholder, previewDrawable);
        dialog.setThemeName(themeName);
        dialog.setDeleteListener(new ThemeDeleteDialog.DeleteListener() {
            @Override
            public void onAction(ThemeDeleteDialog dialog) {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + packageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ThemeListAdapter.getActivity(ThemeListAdapter.this).startActivity(intent);
                try {
                    packageRemovedReceiver = new PackageRemovedReceiver(packageName, section, theme);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.PACKAGE_REMOVED");
                    filter.addDataScheme("package");
                    ThemeListAdapter.getActivity(ThemeListAdapter.this).registerReceiver(packageRemovedReceiver, filter);
                } catch (Exception e) {
                }
            }
        });
        dialog.setCancelListener(new ThemeDeleteDialog.CancelListener() {
            @Override
            public void onAction(ThemeDeleteDialog dialog) {
            }
        });
        dialog.showDialog();
    }


    /**
     * An inner class so it can reach items and notifyDataSetChanged. The filter matches the
     * removal of any package, so onReceive first checks that its own package is really no longer
     * installed. It then removes the theme, drops the group once it is empty, and refreshes the
     * list. Any exception is swallowed.
     */
    public class PackageRemovedReceiver extends BroadcastReceiver {
        public ThemeAddOnGroup section;
        public String packageName;
        public BEKeyboardThemeAddOn theme;

        public PackageRemovedReceiver(String packageName, ThemeAddOnGroup section, BEKeyboardThemeAddOn theme) {
            this.packageName = packageName;
            this.theme = theme;
            this.section = section;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!AppUtils.isAppInstalled(context.getApplicationContext(), packageName)) {
                    if (section.addOns.contains(theme)) {
                        section.addOns.remove(theme);
                        // A group is removed only when this removal left it with zero themes, so
                        // groups that still hold other themes stay listed.
                        if (section.addOns.size() == 0) {
                            if (items.contains(section)) {
                                items.remove(section);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Counts every group in items, including the "Ads" group, which is bound as an ad slot.
     */
    @Override
    public int getGroupCount() {
        return items.size();
    }
}
