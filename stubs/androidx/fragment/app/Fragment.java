// TEMP: throwaway compile-only androidx Fragment for this branch (the androidx helper writes the real stand-in).
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public Activity getActivity() { return null; }
    public Context getContext() { return null; }
    public Bundle getArguments() { return null; }
    public void setArguments(Bundle args) { }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void startActivityForResult(Intent intent, int requestCode) { }
    public boolean shouldShowRequestPermissionRationale(String permission) { return false; }
}
