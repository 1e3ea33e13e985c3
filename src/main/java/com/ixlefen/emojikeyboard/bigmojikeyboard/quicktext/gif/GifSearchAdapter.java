/*
 * Shows a grid of GIFs drawn either from search results (Giphy Media items) or, when no results
 * are passed, from the stored GIF history URLs, with a trailing logo cell once there are more than
 * four items. Tapping a cell records its URL in history and hands it to ShareHelper. The callback
 * is posted to the adapter's handler, which checks whether the current editor's app accepts
 * image/gif sends. If so, a background task downloads the file, exposes it through a FileProvider
 * URI and opens a chooser limited to that app; otherwise the link is typed in or a toast is shown.
 * The dataList/gifList choice made in the constructor decides every later lookup.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.gif;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.FileUtils2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ShareHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThreadManager;
import com.giphy.sdk.core.models.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves two view types; positions before the list size are GIF cells and the position equal to
 * the size is the logo cell.
 */
public class GifSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GIF = 1;
    private static final int TYPE_LOGO = 2;
    private RequestManager requestManager;
    private EditorInfo editorInfo;
    private GifHistory gifHistory;
    /**
     * Pixel width of one grid column, shared by both binding paths when sizing image views.
     */
    public int itemWidth;
    private LatinIME ime;
    private List<Media> dataList;
    /**
     * History URLs; when the constructor fills this, dataList is left unset, so the other methods
     * test gifList for null to pick the source.
     */
    private List<String> gifList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Bound to the looper of the thread that builds the adapter; share results and failures are
     * posted here.
     */
    private Handler handler = new Handler();

    public GifSearchAdapter(Context context, List<Media> data2, LatinIME mainKeyboardView, EditorInfo editorInfo, GifHistory gifHistory, BESettingPalettesViewParam palettesViewParam, RequestManager requestManager) {
        this.requestManager = requestManager;
        this.context = context;
        // A null result list means history mode.
        if (data2 == null) {
            gifList = gifHistory.getHistory();
        } else {
            dataList = data2;
        }
        this.gifHistory = gifHistory;
        ime = mainKeyboardView;
        this.editorInfo = editorInfo;
        layoutInflater = LayoutInflater.from(context);
        int spanCount = 2;
        // Two columns by default, four in landscape; any failure reading the configuration keeps
        // two.
        try {
            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = 4;
            }
        } catch (Exception e) {
        }
        // Screen width minus 8dp, split evenly; e.g. 1080px wide at density 2.75 gives 8dp = 22px,
        // so (1080 - 22) / 2 = 529px per portrait column.
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics())) / spanCount;
    }

    @Override
    public int getItemCount() {
        if (gifList != null) {
            // The extra slot for the logo is only added past four items: 6 entries give 7
            // positions with the logo at 6, while 3 entries give exactly 3 and no logo.
            if (gifList.size() > 4) {
                return gifList.size() + 1;
            } else {
                return gifList.size();
            }
        } else {
            if (dataList.size() > 4) {
                return dataList.size() + 1;
            } else {
                return dataList.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matches only the extra slot added by getItemCount, since real items occupy positions 0
        // to size - 1.
        if (position == (gifList == null ? dataList : gifList).size()) {
            return TYPE_LOGO;
        } else {
            return TYPE_GIF;
        }
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {
        if (holder2 instanceof GifViewHolder) {
            final GifViewHolder holder = ((GifViewHolder) holder2);
            // Holders are recycled, so the spinner and placeholder background are reset on every
            // bind; the load listeners hide the spinner again.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.image.setBackgroundColor(context.getResources().getColor(R.color.default_dark_setting_background_color));
            if (gifList == null) {
                Media media = dataList.get(position);
                // Search results carry their size up front, so the cell is sized before loading;
                // the zero check avoids dividing by zero. E.g. 200x150 with itemWidth 529 gives
                // height 150 * 529 / 200 = 396 after integer division.
                if (media.getImages().getFixedWidth().getWidth() != 0 && media.getImages().getFixedWidth().getHeight() != 0) {
                    ViewGroup.LayoutParams p = holder.image.getLayoutParams();
                    p.width = itemWidth;
                    p.height = media.getImages().getFixedWidth().getHeight() * itemWidth / media.getImages().getFixedWidth().getWidth();
                    holder.image.setLayoutParams(p);
                }
                requestManager.asGif().load(media.getImages().getFixedWidth().getGifUrl())
                        .apply(MyKeyboardApplication.getStickerRequestOptions(context))
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                // Returning false lets Glide still place the drawable into the
                                // image view.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.image);
                holder.image.setOnClickListener(new MediaClickListener(media));
            } else {
                // History entries carry no size, so the cell is resized only once the decoded GIF
                // reports its intrinsic dimensions.
                String url = gifList.get(position);
                requestManager.asGif().load(url)
                        .apply(MyKeyboardApplication.getStickerRequestOptions(context))
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                if (resource.getIntrinsicHeight() != 0 && resource.getIntrinsicWidth() != 0) {
                                    ViewGroup.LayoutParams p = holder.image.getLayoutParams();
                                    p.width = itemWidth;
                                    // Same proportion as the search path, using the drawable's own
                                    // size; a zero dimension leaves the layout as it was.
                                    p.height = itemWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                                    holder.image.setLayoutParams(p);
                                }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.image);

                // Each bind installs a fresh listener holding this position's URL, replacing the
                // one left by the holder's previous use.
                holder.image.setOnClickListener(new UrlClickListener(url));
            }
        } else if (holder2 instanceof LogoViewHolder) {
            ((LogoViewHolder) holder2).logoImage.setBackgroundColor(context.getResources().getColor(R.color.default_dark_setting_background_color));
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GIF) {
            return new GifViewHolder(layoutInflater.inflate(R.layout.be_quick_text_gif_category_item, parent, false));
        } else {
            return new LogoViewHolder(layoutInflater.inflate(R.layout.be_quick_text_gif_logo_item, parent, false));
        }
    }

    /**
     * Blocks on get() until Glide finishes, so it must run off the main thread; any exception,
     * including interruption or a failed load, yields null.
     */
    private File downloadGifFile(String url) {
        try {
            return requestManager.download(url)
                    .apply(new RequestOptions().y0(true))
                    .submit(1, 1).get();
        } catch (Exception e) {
            return null;
        }
    }

    // Returns the flag to add to the share intent; older systems get the permission granted directly.
    @SuppressLint("WrongConstant")
    private int grantUriReadPermission(Uri contentUri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            try {
                // Grants read access on the content URI straight to the editor's package; a
                // failure is only logged, and 0 is still returned, so callers add no flag.
                context.grantUriPermission(editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                Log.e("tag", "grantUriPermission failed packageName=" + editorInfo.packageName + " contentUri=" + contentUri, e);
            }
            return 0;
        } else {
            return Intent.FLAG_GRANT_READ_URI_PERMISSION;
        }
    }

    /**
     * True only if some activity that handles ACTION_SEND with image/gif belongs to the editor's
     * package; the resolved package name is lowercased before comparing with editorPackageName as
     * passed.
     */
    private boolean isGifShareTarget(Context context, String editorPackageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfo.isEmpty()) {
            return false;
        }

        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.toLowerCase().equals(editorPackageName)) {
                return true;
            }
        }
        return false;
    }

    private void shareGif(String url) {
        // History is updated before loading starts, so the URL is recorded whatever the share
        // outcome.
        gifHistory.add(url);
        // The result arrives through GifUrlCallback, which continues the share flow.
        ShareHelper.loadAndApplySticker("gif", context, requestManager, url, editorInfo, ime, new GifUrlCallback(this));
    }

    private void commitGifFallback(String url) {
        // Reads the editor info from the IME at this moment instead of the field captured at
        // construction.
        EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
        // Text fields that are not search boxes get the link typed in
        if (editorInfo != null &&
                (editorInfo.inputType & 0xf) == InputType.TYPE_CLASS_TEXT &&
                (editorInfo.imeOptions & 0xf) != EditorInfo.IME_ACTION_SEARCH) {
            ime.onTextInput("Share Gif: " + url);
        } else {
            // Any other field, or no editor, shows the failure toast.
            Toast.makeText(context, context.getString(R.string.gif_share_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public static class LogoViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoImage;

        public LogoViewHolder(View itemView) {
            super(itemView);
            // The logo layout's image view; only its background is set when bound.
            logoImage = ((ImageView) itemView.findViewById(R.id.iv_giphy));
        }
    }

    public static class GifViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar progressBar;

        public GifViewHolder(View itemView) {
            super(itemView);
            image = ((ImageView) itemView.findViewById(R.id.flow_item));
            progressBar = itemView.findViewById(R.id.loading_progress);
        }
    }

    public final void onUrlClicked(String url, View view) {
        this.shareGif(url);
    }

    public final void onMediaClicked(Media media, View view) {
        // Shares the same fixed-width rendition that was bound into the cell.
        this.shareGif(media.getImages().getFixedWidth().getGifUrl());
    }

    /**
     * Inner (non-static) class so it can call back into the adapter that created it.
     */
    public final class UrlClickListener implements View.OnClickListener {
        private final String url;

        public UrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            onUrlClicked(url, view);
        }
    }

    public final class MediaClickListener implements View.OnClickListener {
        private final Media media;

        public MediaClickListener(Media media) {
            this.media = media;
        }

        @Override
        public void onClick(View view) {
            onMediaClicked(media, view);
        }
    }

    /**
     * Holds the adapter explicitly because it is static; ShareCheckRunnable reaches the adapter's
     * context, editor info and handler through it.
     */
    private static class GifUrlCallback implements ShareHelper.ResultCallback {
        private final GifSearchAdapter adapter;

        public GifUrlCallback(GifSearchAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onResult(String result) {
            // Moves handling onto the adapter's handler thread, whatever thread ShareHelper
            // reports on.
            adapter.handler.post(new ShareCheckRunnable(this, result));
        }
    }

    private static class ShareCheckRunnable implements Runnable {
        private final GifUrlCallback callback;
        private final String url;

        public ShareCheckRunnable(GifUrlCallback callback, String url) {
            this.callback = callback;
            this.url = url;
        }

        @Override
        public void run() {
            // A null or empty result ends the flow silently: nothing is typed and no toast is
            // shown.
            if (!TextUtils.isEmpty(url)) {
                if (callback.adapter.isGifShareTarget(callback.adapter.context,
                        callback.adapter.editorInfo.packageName)
                ) {
                    // The download in ShareGifRunnable blocks, so it goes to the shared background
                    // executor instead of the handler thread.
                    ThreadManager.getInstance().getBackgroundExecutor().execute(new ShareGifRunnable(this));
                } else {
                    callback.adapter.commitGifFallback(url);
                }
            }
        }
    }

    private static class ShareGifRunnable implements Runnable {
        private final ShareCheckRunnable shareCheck;

        public ShareGifRunnable(ShareCheckRunnable shareCheck) {
            this.shareCheck = shareCheck;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            // A null file, meaning a failed download, ends the flow with no fallback.
            File gifFile = shareCheck.callback.adapter.downloadGifFile(shareCheck.url);
            if (gifFile != null) {
                try {
                    // The downloaded file is copied first and the copy's URI is shared under the
                    // provider authority from resources.
                    Uri contentUri = FileProvider.getUriForFile(
                            shareCheck.callback.adapter.context,
                            shareCheck.callback.adapter.context.getString(R.string.external_file_provider_authority),
                            FileUtils2.copyFile(
                                    shareCheck.callback.adapter.context,
                                    gifFile,
                                    gifFile.getName()
                            )
                    );
                    // On older systems this grants access immediately and returns 0, so the flag
                    // additions below do nothing there.
                    int grantFlag = shareCheck.callback.adapter.grantUriReadPermission(contentUri);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/gif");

                    // Lists every image/gif send handler again, so each matching activity of the
                    // editor's package gets its own explicit intent.
                    List<ResolveInfo> resInfo = shareCheck.callback.adapter.context.getPackageManager().queryIntentActivities(intent, 0);
                    List<Intent> targetShareIntents = new ArrayList<Intent>();
                    for (int i = 0; i < resInfo.size(); i++) {
                        // Keep only the editor's own app, wrapped in a LabeledIntent
                        ResolveInfo ri = resInfo.get(i);
                        String packageName = ri.activityInfo.packageName;
                        if (packageName.equals(shareCheck.callback.adapter.editorInfo.packageName)) {
                            Intent intentGif = new Intent();
                            intentGif.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                            intentGif.setAction(Intent.ACTION_SEND);
                            intentGif.setType("image/gif");
                            intentGif.putExtra(Intent.EXTRA_STREAM, contentUri);
                            // Needed because the launching context is not required to be an
                            // Activity.
                            intentGif.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentGif.addFlags(grantFlag);
                            targetShareIntents.add(new LabeledIntent(intentGif, packageName, ri.loadLabel(shareCheck.callback.adapter.context.getPackageManager()), ri.icon));
                        }
                    }
                    // No matching activity means the editor's app cannot receive the file, so the
                    // link or toast fallback is used.
                    if (targetShareIntents.size() == 0) {
                        shareCheck.callback.adapter.commitGifFallback(shareCheck.url);
                    } else {
                        // The first explicit intent forms the chooser's main target, and the whole
                        // list is also passed as initial intents.
                        Intent tempChooserIntent = Intent.createChooser(targetShareIntents.get(0), "Share Gif");
                        tempChooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Intent[targetShareIntents.size()]));
                        tempChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The read grant is added to the chooser as well as to each inner intent,
                        // so the receiving app can open the URI.
                        tempChooserIntent.addFlags(grantFlag);
                        shareCheck.callback.adapter.context.startActivity(tempChooserIntent);
                    }
                } catch (Exception e) {
                    // Any failure in copying, building the URI or launching falls back to typing
                    // the link in or showing the toast, on the adapter's handler thread.
                    shareCheck.callback.adapter.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            shareCheck.callback.adapter.commitGifFallback(shareCheck.url);
                        }
                    });
                }
            }
        }
    }

}
