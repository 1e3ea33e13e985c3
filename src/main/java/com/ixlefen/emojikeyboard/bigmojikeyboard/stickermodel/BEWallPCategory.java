/*
 * Fetches the wallpaper category list as JSON with Volley, parses it on an AsyncTask into
 * BEWallPCategory objects, and sorts them into three static lists by type before telling a
 * CategoryListener. loadCategories must run first, because it stores the SharedPreferences that
 * the parser reads for the local wallpaper path. Each category keeps its BEWall array in JSON
 * order and reaches items through an index list, so shuffleImages changes the display order
 * without moving the walls.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers.WallpaperUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BEWallPCategory {
    /**
     * Set by loadCategories and read by Cls_FetchJsonData to find locally stored wallpapers.
     */
    public static SharedPreferences pref;
    /**
     * Cls_FetchJsonData appends 3D categories here, "live" (GIF) ones to categories, and all
     * others to categories_hd. The setters can replace any of the three.
     */
    private static List<BEWallPCategory> categories_d;
    private static List<BEWallPCategory> categories;
    private static List<BEWallPCategory> categories_hd;
    private static String FileName = "mywall.json";
    private final String name;
    private final BEWall[] walls;
    private final String icon;
    /**
     * Built by WallpaperUtils.rangeList for the walls' length, and getWall maps every position
     * through it.
     */
    private final List<Integer> mShuffledIds;
    private int section;
    private CategoryType type;

    static {
        categories_d=new ArrayList();
        categories=new ArrayList();
        categories_hd=new ArrayList();
        FileName = "mywall.json";
    }

    /**
     * The array is kept by reference. The parser builds the category with an empty array and fills
     * it afterwards, so the same array object must be passed.
     */
    public BEWallPCategory(String str, BEWall[] bwall, String str2, CategoryType categoryType) {
        this.name = str;
        this.walls=bwall;
        this.icon = str2;
        this.type = categoryType;
        this.mShuffledIds = WallpaperUtils.rangeList(this.walls.length);
    }

    /**
     * The URL is the base URL stored in preferences plus jsonFolder plus myWallFileName. With no
     * network only a toast appears. On a request error the dialog builder is shown if given, with
     * a toast if showing fails. In both cases the listener is never called, because only a
     * successful response starts the parse task.
     */
    public static void loadCategories(final Context context, CFAlertDialog.Builder builder, final CategoryListener categoryListener,
                                      SharedPreferences sharedPreferences)
    {
        pref = sharedPreferences;
        if(AppUtils.isNetworkAvailable(context))
        {
            String url = sharedPreferences.getString(KeyboardBackground.baseUrlKey, "") + KeyboardBackground.jsonFolder + KeyboardBackground.myWallFileName;
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String str) {
                    new Cls_FetchJsonData(str, categoryListener).execute(new String[0]);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {
                    try {

                        if(builder!=null)
                            builder.show();
                    }catch(Exception e) {

                        Toast.makeText(context, "Something Went to Wrong!", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            Volley.newRequestQueue(context).add(request);
        }
        else
        {
            Toast.makeText(context, "No Internet...!", Toast.LENGTH_SHORT).show();
        }
    }

    public static List<BEWallPCategory> getCategories() {
        return categories;
    }

    public static void setCategories(List<BEWallPCategory> list) {
        categories = list;
    }

    public static List<BEWallPCategory> getCategories_d() {
        return categories_d;
    }

    public static void setCategories_d(List<BEWallPCategory> list) {
        categories_d = list;
    }
    public static List<BEWallPCategory> getCategories_hd() {
        return categories_hd;
    }

    public static void setCategories_hd(List<BEWallPCategory> list) {
        categories_hd = list;
    }


    public static BEWallPCategory getCategory(int i) {
        // Checking size ≥ i+1 is the same as i < size. For example, with three categories, i=3
        // returns null rather than throwing.
        if (categories != null && i >= 0 && categories.size() >= i + 1) {
            return categories.get(i);
        }
        return null;
    }
    public static BEWallPCategory getCategory_hd(int i) {
        if (categories_hd != null && i >= 0 && categories_hd.size() >= i + 1) {
            return categories_hd.get(i);
        }
        return null;
    }

    private static boolean isFileExistes(String str) {
        return new File(str).exists();
    }

    public int getGallerySize() {
        return this.walls.length;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getImageId(Integer num) {
        return getWall(num).getImageId();
    }
    public boolean getIsOnline(Integer num) {
        return getWall(num).isOnline();
    }

    public String getName() {
        return this.name;
    }

    public int getSection() {
        return this.section;
    }

    public int getSpanCount() {
        return 3;
    }

    /**
     * num is a display position, not an array index. It is looked up in mShuffledIds first, so an
     * out-of-range position throws from the list.
     */
    public BEWall getWall(Integer num) {
        return this.walls[this.mShuffledIds.get(num).intValue()];
    }

    public boolean is3DWall() {
        return this.type == CategoryType.DWALL;
    }

    public boolean isGifCategory() {
        return this.type == CategoryType.GIF;
    }

    /**
     * The JSON type "live" maps to GIF, so this matches exactly the categories that isGifCategory
     * does.
     */
    public boolean isLiveWall() {
        return this.type == CategoryType.GIF;
    }

    public boolean isOtherWall() {
        return this.type == CategoryType.RATE || this.type == CategoryType.STD || this.type == CategoryType.UNKNOWN || this.type == CategoryType.UNKNOWN;
    }

    public boolean isRateCategory() {
        return this.type == CategoryType.RATE;
    }

    public void setSection(int i) {
        this.section = i;
    }

    public void shuffleImages() {
        Collections.shuffle(this.mShuffledIds);
    }

    public static class Cls_FetchJsonData extends AsyncTask<String, Integer, String> {
        public String str_data;
        public CategoryListener categoryListener;

        public Cls_FetchJsonData(String str_data, CategoryListener categoryListener) {
            this.str_data = str_data;
            this.categoryListener = categoryListener;
        }


        /**
         * Each element needs title, icon, type and items. The type maps "static"→STD, "live"→GIF,
         * "rate"→RATE and "3d"→DWALL, and any other value becomes UNKNOWN.
         */
        @Override
        public String doInBackground(String... strings) {
            try {
                JSONArray jSONArray = new JSONArray(this.str_data);
                BEWallPCategory category;
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String string = jSONObject.getString("title");
                    String string2 = jSONObject.getString("icon");
                    String string3 = jSONObject.getString("type");
                    BEWallPCategory.CategoryType type1 = string3.equals("static") ? CategoryType.STD : string3.equals("live") ? CategoryType.GIF : string3.equals("rate") ? CategoryType.RATE : string3.equals("3d") ? CategoryType.DWALL : CategoryType.UNKNOWN;
                    JSONArray jSONArray2 = jSONObject.getJSONArray("items");
                    BEWall[] gallery = new BEWall[jSONArray2.length()];
                    category = new BEWallPCategory(string, gallery,string2, type1);
                    if (category.is3DWall()) {
                        // The section is the element's index in the whole JSON array, so each list
                        // sees gaps. For example, [static, live, static] gives categories_hd
                        // sections 0 and 2 and categories section 1.
                        category.setSection(i);
                        categories_d.add(category);
                    } else if (category.isLiveWall()) {
                        category.setSection(i);
                        categories.add(category);
                    } else if (!category.isLiveWall() && !category.is3DWall()) {
                        category.setSection(i);
                        categories_hd.add(category);
                    }

                    BEWall wall;
                    for (int k1 = 0; k1 < jSONArray2.length(); k1++) {
                        // a locally stored copy is used when present, otherwise the item is loaded online
                        String wall_data = pref.getString("WallaperDataPath", null);
                        // With no saved path the string starts with "null/". When no file exists
                        // at the built path the item is treated as online.
                        wall_data = wall_data + "/" + jSONArray2.getString(k1);
                        if (BEWallPCategory.isFileExistes(wall_data)) {
                            // Local walls store the full path as imageId and online walls store
                            // the bare item name. Both are created with cycling enabled.
                            wall = new BEWall(wall_data, true,false);
                        } else {
                            wall = new BEWall(jSONArray2.getString(k1), true,true);
                        }
                        wall.setCategory(category);
                        gallery[k1] = wall;
                    }
                }
            }catch (Exception e){
                return null;
            }
            return null;
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPostExecute(String str) {
            // The listener is called whether parsing succeeded or not, because doInBackground
            // always returns null.
            this.categoryListener.onCategoriesReady();
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    public interface CategoryListener {
        void onCategoriesReady();

        void onProgressUpdate(Integer num);
    }

    public enum CategoryType {
        STD,
        RATE,
        GIF,
        UNKNOWN,
        DWALL,
        FAVORITES
    }
}
