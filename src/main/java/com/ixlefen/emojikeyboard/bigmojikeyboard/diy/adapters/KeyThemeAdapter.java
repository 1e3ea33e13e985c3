/*
 * Grid adapter that shows key themes grouped into titled sections. Each section is flattened into
 * one header row followed by rows of itemsPerRow cells. getCount rebuilds the header and section
 * indexes that isHeader, getAlphaForDivision, getSectionStart and getItem read, so it must run
 * before them. Tapping a cell starts the flow in ThemeDownloadPermission, whose helpers write
 * key-image paths and icon bitmaps into this adapter's public fields. applyTheme then saves those
 * paths to preferences and hands them to BEDiyActivity, and the key_name_tmp preference decides
 * which cell shows the tick.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments.KeysThemeFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeysThemeModel;
import com.zenvobex.PermissionHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyThemeAdapter extends ArrayAdapter<Map<String, List<Object>>> {
    public Context context;
    public KeysThemeFragment fragment;
    /**
     * Each map links section titles to their lists of BEKeysThemeModel. Every key of every map
     * becomes its own section, in iteration order.
     */
    public List<Map<String, List<Object>>> adapterPackageListArray;
    public LayoutInflater inflater;
    /**
     * Number of cells per row, also the divisor in getCount. A value of zero throws there on the
     * first section, and the catch returns 0.
     */
    public int itemsPerRow;
    public ProgressDialog progressDialog;

    /**
     * Key-image paths written by DownloadCallback or ThemeDownloadPermission and read by
     * applyTheme. They keep the last theme's values until overwritten.
     */
    public String keyUpPath;
    public String keyPressPath;
    public String sideKeyUpPath;
    public String sideKeyPressPath;
    public String spaceKeyUpPath;
    public String spaceKeyPressPath;
    public String popupBgPath;
    public String topBgPath;
    private SharedPreferences mPrefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Flat positions of header rows, stored as strings and rebuilt by each getCount.
     */
    public List<String> headerPositions = new ArrayList();
    /**
     * Section title to an inclusive "start,end" range of flat positions, where start is the header
     * row itself.
     */
    public Map<String, String> headerTitleMap = new LinkedHashMap();
    public View.OnClickListener onClickListener;
    public Bitmap topMenuIcon;
    public Bitmap topEmojiIcon;
    public Bitmap topVoiceIcon;
    public Bitmap topTransIcon;
    public Bitmap topHideIcon;
    public Bitmap deleteIcon;
    public Bitmap enterIcon;
    public Bitmap spaceIcon;
    public Bitmap shiftIcon;
    /**
     * Scratch stream reused by every icon load; only the last one opened stays referenced here.
     */
    public FileInputStream  bitmapStream;
    /**
     * Section title to the flat position of its header row.
     */
    public Map<String, Integer> alphaIndexer = new LinkedHashMap();
    /**
     * Overwritten with the preview of each cell as it is bound, so it holds the last bound cell's
     * preview.
     */
    public String currentPreview;
    public Map<String, String> pickedLanguageMap;
    /**
     * Everything after super sits in a try. If a step fails, the later fields such as mPrefs and
     * prefsEditor stay null and no error is reported.
     */
    public KeyThemeAdapter(LayoutInflater inflater, Context context, KeysThemeFragment call, int resource, List<Map<String, List<Object>>> objects, Map<String, String> v, int n, View.OnClickListener li) {
        super(context, resource, objects);
        this.adapterPackageListArray = objects;
        this.itemsPerRow = n;
        try {
            this.inflater = inflater;
            this.onClickListener = li;
            this.pickedLanguageMap = v;
            this.context = context;
            this.fragment = call;
            this.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            this.prefsEditor = mPrefs.edit();
            progressDialog = new ProgressDialog(context);
        }
        catch (Exception e) {}
    }

    /**
     * With a language map, a title missing from it yields null; without a map, the title is shown
     * as is.
     */
    private String localizeLabel(String v) {
        if (this.pickedLanguageMap != null)
            return pickedLanguageMap.get(v);
        return v;
    }

    @Override
    public Map<String, List<Object>> getItem(int location) {

        if (!isHeader(location)) {

            Map<String, List<Object>> map = new HashMap<String, List<Object>>();
            String key = getAlphaForDivision(location);
            List<Object> alphaObjects = null;
            Iterator<Map<String, List<Object>>> iterator = adapterPackageListArray.iterator();
            while (true) {
                if (!iterator.hasNext())
                    break;
                Map<String, List<Object>> lst = iterator.next();
                if (lst.containsKey(key)) {
                    alphaObjects = lst.get(key);
                    break;
                }
            }
            if (alphaObjects != null) {
                try {
                    // With itemsPerRow 3 and a seven-item section whose header is at 0, position 3
                    // gives row 2 and the slice [6, 9). toIndex is then clamped to 7, so the row
                    // holds one model.
                    int nextitem = location - getSectionStart(key) - 1;
                    int fromIndex = (itemsPerRow * nextitem);
                    int toIndex = (itemsPerRow + (nextitem * itemsPerRow));

                    if (toIndex >= alphaObjects.size()) {
                        toIndex = alphaObjects.size();
                    }
                    List<Object> list = alphaObjects.subList(fromIndex, toIndex);
                    map.put(key, list);
                    return map;
                } catch (Exception e) {
                    // A missing section start or an out-of-range slice ends up here.
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Ranges are inclusive and include the header row. Because getCount writes ranges that do not
     * overlap, at most one title matches. Positions outside every range give "Unknown".
     */
    public String getAlphaForDivision(int i) {
        for (String key : headerTitleMap.keySet()) {
            String[] positions = this.headerTitleMap.get(key).split(",");
            Integer valueOf = Integer.valueOf(Integer.parseInt(positions[0]));
            Integer valueOf2 = Integer.valueOf(Integer.parseInt(positions[1]));
            if (i >= valueOf.intValue() && i <= valueOf2.intValue()) {
                return key;
            }
        }
        return "Unknown";
    }
    /**
     * A title absent from alphaIndexer makes the unboxing throw NullPointerException, which
     * getItem catches.
     */
    public int getSectionStart(String str) {
        return alphaIndexer.get(str).intValue();
    }

    public boolean isHeader(int i) {
        return headerPositions.contains(String.valueOf(i));
    }



    /**
     * Only checks the network here. When WRITE_EXTERNAL_STORAGE is granted, the download or local
     * apply continues in ThemeDownloadPermission.onGranted, which receives the model and the
     * cell's progress bar.
     */
    public void downloadTheme(BEKeysThemeModel model , int position , CircleProgressBar progressDownload) {
        if (AppUtils.isNetworkAvailable(context)){
            PermissionHelper.showPermissionDialog(0, context, new ThemeDownloadPermission(this, model, progressDownload),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }else {
            Toast.makeText(context, "Network Error...!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Stores the eight current paths as *_tmp preferences, sets key_select, and marks the source
     * as sdcard. It then passes the theme folder, the paths and the icon bitmaps to BEDiyActivity.
     * Callers must fill those fields first, and context must be a BEDiyActivity or the cast throws
     * ClassCastException.
     */
    public void applyTheme(String filePath) {
        prefsEditor.putString("key_presed_bitmap_tmp", keyPressPath);
        prefsEditor.putString("key_unpresed_bitmap_tmp", keyUpPath);
        prefsEditor.putString("side_unpresed_bitmap_tmp", sideKeyUpPath);
        prefsEditor.putString("sidekey_presed_bitmap_tmp", sideKeyPressPath);
        prefsEditor.putString("spacekey_unpresed_tmp", spaceKeyUpPath);
        prefsEditor.putString("spacekey_presed_tmp", spaceKeyPressPath);


        prefsEditor.putString("popup_bg_tmp", popupBgPath);
        prefsEditor.putString("top_bg_tmp", topBgPath);
        prefsEditor.putBoolean("key_select", true);
        prefsEditor.putString("from_key", "sdcard");
        // commit blocks until the values are written, so they are stored before the activity calls
        // below run.
        prefsEditor.commit();
        ((BEDiyActivity) context).applyKeyTheme(context, filePath, keyUpPath, keyPressPath, sideKeyUpPath, sideKeyPressPath, spaceKeyUpPath, spaceKeyPressPath, popupBgPath, topBgPath);
        ((BEDiyActivity) context).applyKeyIcons(topMenuIcon, topEmojiIcon, topVoiceIcon, topTransIcon, topHideIcon, deleteIcon, enterIcon, spaceIcon, shiftIcon);
    }





    @Override
    public int getCount() {
        int total = 0;
        headerPositions.clear();
        alphaIndexer.clear();
        headerTitleMap.clear();
        try {
            for (Map<String, List<Object>> lst : adapterPackageListArray) {
                for (String key : lst.keySet()) {
                    List<Object> objectList = lst.get(key);
                    int rows;
                    // Rounds up, so a partial last row still counts: 7 items at 3 per row gives 3
                    // rows.
                    if ((objectList.size() % itemsPerRow) == 0) {
                        rows = objectList.size() / itemsPerRow;
                    } else {
                        rows = (objectList.size() / itemsPerRow) + 1;
                    }
                    // every non-empty section gets a header row before its item rows
                    if (rows > 0) {
                        headerPositions.add(String.valueOf(total));
                        alphaIndexer.put(key, total);
                        // If a title repeats across maps, the later section overwrites the earlier
                        // start and range, while both header positions stay listed.
                        headerTitleMap.put(key, total + "," + (total + rows));
                        total++;
                    }
                    // An empty section adds 0 rows and gets no header.
                    total += rows;
                }
            }
        } catch (Exception e) {
        }
        return total;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (isHeader(position)) {
                View headerView = inflater.inflate(R.layout.be_grid_header_view, null);
                TextView tvHeader = (TextView) headerView.findViewById(R.id.headerText);
                tvHeader.setText(localizeLabel(getAlphaForDivision(position)));
                return headerView;
            }
            // mkdir creates only the last level, so the keys folder's parent must already exist.
            File file = new File(KeyboardStorage.getKeysPath());
            if (!file.exists()) {
                file.mkdir();
            }

            LinearLayout ansView = (LinearLayout) inflater.inflate(R.layout.be_row_item, null);

            // A null row map returns an empty row with no cells.
            Map<String, List<Object>> dataArray = getItem(position);
            if (dataArray != null) {
                final List<Object> objectList = dataArray.get(this.getAlphaForDivision(position));
                // Every row gets itemsPerRow cells. Cells past the end of the slice are added
                // without an image, tick or click handler.
                for (int count = 0; count < itemsPerRow; count++) {
                    final FrameLayout cellView = (FrameLayout) inflater.inflate(R.layout.be_grid_item, ansView, false);
                    final ImageView ivListItem = (ImageView) cellView.findViewWithTag("camera_image");
                    final ImageView imgTick = (ImageView) cellView.findViewWithTag("imgTick");
                    final CircleProgressBar progressDownload = (CircleProgressBar) cellView.findViewById(R.id.progress_download);
                    if (count < objectList.size()) {
                        final BEKeysThemeModel model = ((BEKeysThemeModel) objectList.get(count));
                        currentPreview = model.preview;
                        // A cell shows the tick when its model name equals the committed
                        // key_name_tmp, which is empty by default.
                        if (mPrefs.getString("key_name_tmp", "").equals(model.name)) {
                            imgTick.setVisibility(View.VISIBLE);
                        } else {
                            imgTick.setVisibility(View.GONE);
                        }

                        ivListItem.setTag(R.id.image, count);
                        // The string concatenation turns a null preview into the text "null"
                        // before Picasso loads it.
                        Picasso.with(context).load("" + model.preview).placeholder(R.drawable.load_placeholder).into(ivListItem);

                        ivListItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sets the shared background flag before the permission prompt and
                                // download begin.
                                KeyboardBackground.isBackgroundSet = true;
                                downloadTheme(model,position,progressDownload);
                            }
                        });
                    }
                    // Each cell is tagged with its flat row and its column within that row.
                    cellView.setTag(R.id.row, position);
                    cellView.setTag(R.id.col, count);
                    ansView.addView(cellView);
                }
            }
            return ansView;
        } catch (Exception e) {
            // Any exception while building returns the given convertView, which may be null.
            return convertView;
        }
    }



}
