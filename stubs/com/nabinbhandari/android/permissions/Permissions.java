// Stand-in for nabinbhandari Permissions (not on Maven Central): calls onGranted() at once when everything is
// granted, else asks through the framework's permission request (a headless framework Fragment on the
// Activity, so no manifest entry is needed) and reports onGranted() or onDenied(context, denied).
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class Permissions {

    public static class Options { }

    /**
     * The rationale text and the options are ignored here, unlike the library, which shows the
     * rationale in a dialog before asking again.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) {
            handler.onGranted();
        } else if (context instanceof Activity) {
            RequestFragment f = new RequestFragment();
            f.handler = handler;
            f.permissions = missing.toArray(new String[0]);
            ((Activity) context).getFragmentManager().beginTransaction().add(f, "nabinbhandari.permissions").commitAllowingStateLoss();
        } else {
            // A Context that is not an Activity is reported as denied without asking, unlike the
            // library, which starts its own permission activity from any Context.
            handler.onDenied(context, missing);
        }
    }

    /** Asks for the permissions when attached and reports the answer, then removes itself. */
    public static class RequestFragment extends Fragment {
        PermissionHandler handler;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) denied.add(asked[i]);
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty() && asked.length > 0) handler.onGranted();
            else handler.onDenied(activity, denied);
        }
    }
}
