/*
 * Fetches a JSON update manifest with Volley and compares the version code of its first entry with
 * the installed app's code. The URL is the stored base URL followed by fixed folder and file names
 * from KeyboardBackground. The callback receives both the comparison and the remote code.
 */
package app.listeners;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.KeyboardBackground;

import org.json.JSONObject;

/**
 * Reads the server's Update.json the way diy.AppUtils.checkForUpdate does and reports whether its
 * version code is newer than the installed one. Network and parse errors report nothing.
 */
public class UpdateChecker {
    private final Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void check(final ResultCallback callback) {
        // When no base URL is stored, the empty default leaves only the folder and file names in
        // the URL.
        String url = PreferenceManager.getDefaultSharedPreferences(activity).getString(KeyboardBackground.baseUrlKey, "")
                + KeyboardBackground.jsonFolder + KeyboardBackground.updateFileName;
        Volley.newRequestQueue(activity).add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects update_detail to be an array whose first object holds version_code
                    // as text; for example, "42" parses to 42. A missing key, an empty array or
                    // non-numeric text throws and ends in the catch.
                    int versionCode = Integer.parseInt(new JSONObject(response).getJSONArray("update_detail").getJSONObject(0).getString("version_code"));
                    // Reports true only for a strictly newer code, so 42 against an installed 42
                    // reports false. An exception thrown by the callback itself is also caught and
                    // dropped below.
                    callback.onResult(versionCode > AppUtils.getVersionCode(activity), versionCode);
                } catch (Exception ignored) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    public interface ResultCallback {
        void onResult(boolean updateAvailable, int versionCode);
    }
}
