/*
 * Feeds a RecyclerView of sticker categories on the sticker home screen, one row per
 * StickerCategory. A category titled "Ads" turns its row into a native ad slot. Any other row
 * shows the title, the free tag, a horizontal strip of previews from StickerPreviewAdapter, and a
 * download icon or progress ring chosen by StickerFileUtils.getDownloadState. Row taps go to the
 * ItemClickListener. Download taps must pass a network check and the shared
 * BEStickerHomeActivity.isDownloading flag before the StickerClickCallback receives the current
 * state.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemClickListener;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AdManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AppPreferences;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ShareHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerFileUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public Activity activity;
    /**
     * The constructor replaces this with the list it is given, so the caller and the adapter share
     * one list.
     */
    public ArrayList<StickerCategory> categories = new ArrayList<>();
    public AdManager nativeAdManager;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefEditor;
    public AppPreferences stickerConfig;
    private LayoutInflater inflater;
    private ItemClickListener itemListener;
    private int sourceType;
    private StickerClickCallback clickCallback;

    /**
     * Sets up the preference store and editor used by the ad rotation in loadNativeAd, plus the ad
     * manager and the premium settings read during bind.
     */
    public StickerHomeAdapter(Activity activity, ArrayList<StickerCategory> categories, com.bumptech.glide.RequestManager requestManager, ItemClickListener itemListener, int sourceType) {
        this.activity = activity;
        this.categories = categories;
        this.inflater = LayoutInflater.from(this.activity);
        this.itemListener = itemListener;
        this.sourceType = sourceType;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        prefEditor = prefs.edit();
        nativeAdManager = new AdManager(activity);
        stickerConfig = new AppPreferences(activity);
    }

    /**
     * Static accessors that the inner click listeners call with the enclosing adapter.
     */
    public static ItemClickListener getItemListener(StickerHomeAdapter adapter) {
        return adapter.itemListener;
    }

    public static int getSourceType(StickerHomeAdapter adapter) {
        return adapter.sourceType;
    }

    /**
     * Forwards to the private dispatchClick so DownloadClickListener can reach it; dispatchClick
     * reads the download state again rather than using this downloadState argument.
     */
    public static void dispatchStickerClick(StickerHomeAdapter adapter, StickerViewHolder stickerViewHolder, StickerCategory stickerCategory, int downloadState, int position) {
        adapter.dispatchClick(stickerViewHolder, stickerCategory, downloadState, position);
    }

    /**
     * Picks the ad loader from the "StickerNative" preference. "admob" and "adx" always use that
     * loader and "ad-adx" alternates between them. Any other value, including the "none" default,
     * empties and hides the container.
     */
    private void loadNativeAd(RelativeLayout RLAd) {

        if (prefs.getString("StickerNative", "none").equals("admob")) {
            nativeAdManager.loadAdmobNativeFull(activity, activity, RLAd, true);
        } else if (prefs.getString("StickerNative", "none").equals("adx")) {
            nativeAdManager.loadAdxNativeFull(activity, activity, RLAd, true);
        } else if (prefs.getString("StickerNative", "none").equals("ad-adx")) {
            // Alternates between the two ad networks on each load
            if (prefs.getBoolean("StickerNativeAds", true)) {
                // The flag defaults to true, so the first load uses the admob loader and stores
                // false; the next load uses adx and stores true, and so on.
                prefEditor.putBoolean("StickerNativeAds", false);
                nativeAdManager.loadAdmobNativeFull(activity, activity, RLAd, true);
            } else {
                prefEditor.putBoolean("StickerNativeAds", true);
                nativeAdManager.loadAdxNativeFull(activity, activity, RLAd, true);
            }

            prefEditor.commit();
            prefEditor.apply();

        } else {
            RLAd.setBackgroundColor(Color.TRANSPARENT);
            RLAd.removeAllViews();
            RLAd.setVisibility(View.GONE);
        }
    }

    private void showProgress(StickerViewHolder stickerViewHolder) {
        stickerViewHolder.downloadIcon.setVisibility(View.GONE);
        stickerViewHolder.progressBar.setVisibility(View.VISIBLE);
    }

    private void showDownloadIcon(StickerViewHolder stickerViewHolder) {
        stickerViewHolder.downloadIcon.setVisibility(View.VISIBLE);
        stickerViewHolder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Posts to the UI thread so callers off the main thread can use it; -1 is
     * RecyclerView.NO_POSITION and is ignored.
     */
    public void updateItemAt(final int position) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (position != -1) {
                    notifyItemChanged(position);
                }
            }
        });
    }

    public int getItemCount() {
        return this.categories.size();
    }

    public List<StickerCategory> getCategories() {
        return categories;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        if (viewHolder instanceof RootViewHolder) {
            RootViewHolder rootViewHolder = (RootViewHolder) viewHolder;
            // Any tap on this root view opens the feedback email.
            rootViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareHelper.sendFeedbackEmail(activity);
                }
            });
        } else if (viewHolder instanceof StickerViewHolder) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
            StickerCategory stickerCategory = (StickerCategory) this.categories.get(position);

            // A category titled exactly "Ads" is a placeholder for a native ad. The sticker
            // content is hidden, and binding stops before any click listener or download state is
            // set.
            if (stickerCategory.getTitle().equals("Ads")) {
                stickerViewHolder.stickerDataLayout.setVisibility(View.GONE);
                stickerViewHolder.adContainer.setVisibility(View.VISIBLE);
                loadNativeAd(stickerViewHolder.adContainer);
                return;
            }

            // Both visibilities are reset here because holders are recycled between ad rows and
            // sticker rows.
            stickerViewHolder.stickerDataLayout.setVisibility(View.VISIBLE);
            stickerViewHolder.adContainer.setVisibility(View.GONE);


            // The free tag is set only for premium users who have not removed ads; in that case
            // its text comes from the category.
            if (!stickerConfig.isPremium() || stickerConfig.isAdsRemoved()) {
                stickerViewHolder.freeTag.setVisibility(View.GONE);
            } else {
                stickerViewHolder.freeTag.setText(stickerCategory.getFreeTag());
            }

            // Span count 1 with orientation 0 (horizontal) lays the previews out as a single
            // scrolling row.
            GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 1, 0, false);
            stickerViewHolder.stickerList.setLayoutManager(layoutManager);
            // A new preview adapter is built on every bind, and it always shows five images for
            // this category.
            stickerViewHolder.stickerList.setAdapter(new StickerPreviewAdapter(activity, stickerCategory));

            // The listener captures the bind-time position and looks the category up again at
            // click time.
            stickerViewHolder.stickerList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    if (getItemListener(StickerHomeAdapter.this) != null) {
                        getItemListener(StickerHomeAdapter.this).onItemClick(view, position, categories.get(position), getSourceType(StickerHomeAdapter.this));
                    }
                }
            });

            stickerViewHolder.container.setOnClickListener(new StickerItemClickListener(position));

            // Read once per bind; the value decides which download control is shown and is stored
            // in the download listener.
            int downloadState = StickerFileUtils.getDownloadState(stickerCategory);

            stickerViewHolder.stickerName.setText(stickerCategory.getTitle());

            stickerViewHolder.downloadIcon.setOnClickListener(new DownloadClickListener(stickerViewHolder, stickerCategory, downloadState, position));


            // For example, state 4 hides the icon and shows the progress ring, 0 hides both, and
            // 1, 2 or 3 show only the icon. Any other value leaves the views as the recycled
            // holder had them.
            if (downloadState == 2 || downloadState == 1 || downloadState == 3) {
                showDownloadIcon(stickerViewHolder);
            } else if (downloadState == 0) {
                hideProgress(stickerViewHolder);
            } else if (downloadState == 4) {
                showProgress(stickerViewHolder);
            }

        }
    }

    public void onClick(View view) {
    }

    /**
     * Always inflates the sticker row layout, whatever the view type.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerViewHolder(this.inflater.inflate(R.layout.be_item_new_sticker_home2, viewGroup, false));
    }

    public void refreshAll(int position) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Switches to the progress ring only for states 1 and 2; any other state leaves the holder
     * untouched.
     */
    public void showProgressForState(int downloadState, StickerViewHolder stickerViewHolder) {
        if (downloadState == 2 || downloadState == 1) {
            showProgress(stickerViewHolder);
        }
    }

    public void resetHolder(StickerViewHolder stickerViewHolder) {
    }

    public void hideProgress(StickerViewHolder stickerViewHolder) {
        stickerViewHolder.downloadIcon.setVisibility(View.GONE);
        stickerViewHolder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Reads the download state again at click time instead of using the bind-time value in i, so
     * the callback sees any change since the row was drawn. With no callback set, the click is
     * dropped.
     */
    private void dispatchClick(StickerViewHolder stickerViewHolder, StickerCategory stickerCategory, int i, int position) {
        int downloadState = StickerFileUtils.getDownloadState(stickerCategory);
        if (clickCallback != null) {
            clickCallback.onStickerClick(stickerViewHolder, stickerCategory, downloadState, position);
        }
    }

    public void setClickCallback(StickerClickCallback stickerClickCallback) {
        this.clickCallback = stickerClickCallback;
    }

    public void setItemListener(ItemClickListener itemClickListener) {
        this.itemListener = itemClickListener;
    }

    /**
     * Size and addAll run under the list's lock so that the insertion start matches the list the
     * items joined. For example, with 4 categories, adding 3 notifies an insert of 3 items
     * starting at position 4.
     */
    public void addCategories(List<StickerCategory> list) {
        int oldStart = 0;
        synchronized (this.categories) {
            oldStart = this.categories.size();
            this.categories.addAll(list);
        }
        notifyItemRangeInserted(oldStart, list.size());
    }

    public static class RootViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public RootViewHolder(View view) {
            super(view);
            this.rootView = view.findViewById(R.id.root);
        }
    }

    /**
     * Views for one category row, looked up by id once at creation; the row holds both the sticker
     * content and the ad container, and binding shows one of them.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;
        public RelativeLayout container;
        public RelativeLayout stickerDataLayout;
        public RecyclerView stickerList;
        public ImageView downloadIcon;
        public TextView freeTag;
        public TextView stickerName;
        public CircleProgressBar progressBar;

        public StickerViewHolder(View view) {
            super(view);
            this.container = (RelativeLayout) view.findViewById(R.id.ll_container);
            this.adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
            this.stickerDataLayout = (RelativeLayout) view.findViewById(R.id.ll_sticker_data);
            this.stickerList = (RecyclerView) view.findViewById(R.id.rv_stk);
            this.downloadIcon = (ImageView) view.findViewById(R.id.iv_down);
            this.freeTag = (TextView) view.findViewById(R.id.isfreetag);
            this.stickerName = (TextView) view.findViewById(R.id.sticker_name);
            this.progressBar = (CircleProgressBar) view.findViewById(R.id.progress);
        }
    }

    /**
     * Guards download taps. With no network it shows "No Internet..!", and while
     * BEStickerHomeActivity.isDownloading is set it shows a wait message. Only otherwise does the
     * click reach dispatchClick.
     */
    public final class DownloadClickListener implements View.OnClickListener {
        private final StickerCategory category;
        private final StickerViewHolder holder;
        private final int position;
        private final int downloadType;

        public DownloadClickListener(StickerViewHolder stickerViewHolder, StickerCategory stickerCategory, int downloadType, int position) {
            this.holder = stickerViewHolder;
            this.category = stickerCategory;
            this.downloadType = downloadType;
            this.position = position;
        }

        public void onClick(View view) {
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!BEStickerHomeActivity.isDownloading) {
                    dispatchStickerClick(StickerHomeAdapter.this, this.holder, this.category, this.downloadType, this.position);
                    return;
                } else {
                    Toast.makeText(activity, "Please Wait! Download in Progress", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Toast.makeText(activity, "No Internet..!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Carries the bind-time position, so a row tap reports that index and the category at it to
     * the ItemClickListener, if one is set.
     */
    public final class StickerItemClickListener implements View.OnClickListener {
        private final int position;

        public StickerItemClickListener(int position) {
            this.position = position;
        }

        public void onClick(View view) {
            if (StickerHomeAdapter.getItemListener(StickerHomeAdapter.this) != null) {
                StickerHomeAdapter.getItemListener(StickerHomeAdapter.this).onItemClick(view, this.position, categories.get(this.position), StickerHomeAdapter.getSourceType(StickerHomeAdapter.this));
            }
        }
    }

    /**
     * Receives, in order, the tapped holder, its category, the download state read at click time
     * and the adapter position, all from dispatchClick.
     */
    public interface StickerClickCallback {
        void onStickerClick(StickerViewHolder stickerViewHolder, StickerCategory stickerCategory, int i, int i2);
    }
}
