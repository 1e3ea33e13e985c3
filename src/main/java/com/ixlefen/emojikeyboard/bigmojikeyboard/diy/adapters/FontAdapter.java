/*
 * A RecyclerView adapter shows a list of fonts with preview images and puts a tick on the row
 * whose name matches the font saved under the "font_path_tmp" preference. Tapping row 0 saves
 * "Default". Tapping any other row first asks for storage permission. It then uses the font file
 * if it is already in the font folder, or downloads it while that row's progress bar shows the
 * percentage. When a path is ready, it is saved, passed to the host BEDiyActivity's applyFontPath,
 * and every row is rebound on the UI thread so the tick moves to the new row.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.zenvobex.PermissionHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEFontFreeModel;

import androidx.annotation.NonNull;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter
        extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    public Context context;
    public ArrayList<BEFontFreeModel> fonts;
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;

    public FontAdapter(Context context, ArrayList<BEFontFreeModel> fonts) {
        this.context = context;
        this.fonts = fonts;
        // The default shared preferences are read on every bind to decide where the tick goes, so
        // a change made by a click shows up after notifyDataSetChanged.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.preferences = sharedPreferences;
        this.editor = sharedPreferences.edit();
    }

    @Override
    public int getItemCount() {
        return this.fonts.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(@NonNull final FontViewHolder holder,
                                 @SuppressLint(value={"RecyclerView"}) final int position) {
        String string = this.preferences.getString("font_path_tmp", "Default");
        // Reduce a stored font path to its bare file name for comparison with font names
        String msgSub = string;
        // A saved path such as "/x/Fonts/Roboto.ttf" becomes "Roboto". The plain value "Default"
        // has no slash, so it is compared as it is. A path with a slash but no dot is also
        // compared unchanged.
        if (string.contains("/")) {
            msgSub = string;
            if (string.contains(".")) {
                msgSub = string.substring(string.lastIndexOf("/") + 1, string.lastIndexOf("."));
            }
        }
        ImageView imageView = holder.tickImage;
        // 0 and 8 are View.VISIBLE and View.GONE, which is why WrongConstant is suppressed. Only
        // the row whose name equals the reduced saved value shows the tick.
        imageView.setVisibility(this.fonts.get(position).getName().equals(msgSub) ? 0 : 8);
        RequestManager requestManager = Glide.with(this.context);
        RequestBuilder<Drawable> request;
        // Row 0 always uses the bundled default-font image. Every other row loads its preview_img
        // through Glide and shows the placeholder until the load finishes.
        if (position == 0) {
            request = requestManager.load(Integer.valueOf(R.drawable.font_default_small));
        } else {
            request = requestManager.load(this.fonts.get(position).getPreview_img());
        }
        request.placeholder(R.drawable.load_placeholder).into(holder.previewImage);
        // A new listener is made on each bind and keeps the bound position and holder. That is why
        // the RecyclerView lint warning on the position parameter is suppressed.
        holder.container.setOnClickListener(new View.OnClickListener(){
            BEDiyActivity activity;
            {
                // This cast requires the adapter's context to be a BEDiyActivity. Any other
                // context throws ClassCastException when the row is bound.
                this.activity = (BEDiyActivity)context;
            }

            @Override
            public void onClick(View view) {
                KeyboardBackground.isBackgroundSet = true;
                int n = position;
                if (n == 0) {
                    SharedPrefs.putString2(context, "font_path_tmp", "Default");
                    this.activity.applyFontPath("Default");
                    // The list is rebound on the UI thread of the static activity instance, so the
                    // tick moves to the chosen row.
                    BEDiyActivity.instance.runOnUiThread(new Runnable(){

                        @Override
                        public void run() {
                            FontAdapter.this.notifyDataSetChanged();
                        }
                    });
                } else {
                    // The font work runs only in onGranted, using request code 0. onResult does
                    // nothing, so if permission is refused, nothing changes.
                    PermissionHelper.showPermissionDialog(0, context, new PermissionHelper.PermissionResultListener(){

                        @Override
                        public void onGranted() {
                            // mkdir makes only the last directory in a path and does not create
                            // missing parents. So the main folder is created first, then the font
                            // folder.
                            if (!new File(KeyboardStorage.getMainPath()).exists()) {
                                new File(KeyboardStorage.getMainPath()).mkdir();
                            }
                            StringBuilder staticResource = new StringBuilder();
                            staticResource.append(KeyboardStorage.getFontPath() + "/");
                            if (!new File(staticResource.toString()).exists()) {
                                new File(staticResource.toString()).mkdir();
                            }
                            // The local file name is the last segment of the item's font_file. For
                            // example, "a/b/Roboto.ttf" gives "<font folder>/Roboto.ttf". This
                            // full path is what gets saved and applied.
                            staticResource.append(new File(fonts.get(n).getFont_file()).getName());
                            // If a file with that name is already in the font folder, it is
                            // applied right away with no download.
                            if (new File(staticResource.toString()).exists()) {
                                SharedPrefs.putString2(context, "font_path_tmp", staticResource.toString());
                                activity.applyFontPath(staticResource.toString());
                                BEDiyActivity.instance.runOnUiThread(new Runnable(){

                                    @Override
                                    public void run() {
                                        FontAdapter.this.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // Font file not cached yet: download it into the font folder
                                holder.progressBar.setVisibility(View.VISIBLE);
                                String string = fonts.get(n).getFont_file();
                                StringBuilder staticResource2 = new StringBuilder();
                                staticResource2.append(KeyboardStorage.getFontPath() + "/");
                                String string2 = staticResource2.toString();
                                String string3 = fonts.get(n).getFont_file();
                                // The download is saved into the font folder under the text after
                                // the last "/" of font_file. For a path with slashes, this is the
                                // same name File.getName produced above, so the completion
                                // handler's staticResource points to the file that was written.
                                AndroidNetworking.download(string, string2, string3.substring(string3.lastIndexOf("/") + 1)).setTag("downloadTest").setPriority(Priority.MEDIUM).build().setDownloadProgressListener(new DownloadProgressListener(){

                                    @Override
                                    public void onProgress(long l, long l2) {
                                        // The total can be zero or negative when the size is
                                        // unknown, so the percentage is computed only for a
                                        // positive total. For example, 512 of 2048 bytes gives 25.
                                        if (l2 > 0L) {
                                            holder.progressBar.setProgress((int)(l * 100L / l2));
                                        }
                                    }
                                }).startDownload(new DownloadListener(){

                                    @Override
                                    public void onDownloadComplete() {
                                        // The file is now on disk at the path built earlier, so
                                        // the save, apply and rebind steps match the branch for a
                                        // file that already exists.
                                        SharedPrefs.putString2(context, "font_path_tmp", staticResource.toString());
                                        activity.applyFontPath(staticResource.toString());
                                        holder.progressBar.setVisibility(View.GONE);
                                        BEDiyActivity.instance.runOnUiThread(new Runnable(){

                                            @Override
                                            public void run() {
                                                FontAdapter.this.notifyDataSetChanged();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(ANError aNError) {
                                        // On failure, only the progress bar is hidden. The saved
                                        // font and the tick stay as they were, and the next tap
                                        // runs the file check again.
                                        holder.progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResult(boolean bl) {
                        }
                    }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                }
            }
        });
    }

    @Override
    @NonNull
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int n) {
        // Every row uses the same layout. The view type argument is not read.
        return new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_diy_font, viewGroup, false));
    }

    /**
     * Looks up the preview, tap target, tick and progress views once per inflated row, so that
     * binding can reuse them.
     */
    public class FontViewHolder
    extends RecyclerView.ViewHolder {
        public ImageView previewImage;
        public RelativeLayout container;
        public ImageView tickImage;
        public CircleProgressBar progressBar;

        public FontViewHolder(View view) {
            super(view);
            this.previewImage = (ImageView)view.findViewById(R.id.iv_img);
            this.container = (RelativeLayout)view.findViewById(R.id.relImage);
            this.tickImage = (ImageView)view.findViewById(R.id.imageTick);
            this.progressBar = (CircleProgressBar)view.findViewById(R.id.progress_download);
        }
    }
}
