// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX is not served here): an Activity
// that hosts fragments, runs their lifecycle with its own, and makes the fragments of a layout's
// <fragment android:name=... android:id=...> tags.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class FragmentActivity extends Activity {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    final FragmentManager mFragments = new FragmentManager(this, null);
    private final HashMap<Integer, Fragment> mResultFragments = new HashMap<>();
    private final HashMap<Integer, Fragment> mPermissionFragments = new HashMap<>();

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        mFragments.dispatchState(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatchState(Fragment.INITIALIZING);
        super.onDestroy();
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Request codes are stored and sent as given here, unlike AndroidX, which packs the
        // fragment's index into the upper 16 bits and rejects codes that use them.
        if (requestCode >= 0) mResultFragments.put(requestCode, fragment);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = mResultFragments.remove(requestCode);
        if (f != null) f.onActivityResult(requestCode, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        mPermissionFragments.put(requestCode, fragment);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment f = mPermissionFragments.remove(requestCode);
        if (f != null) f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Makes the fragment of a layout's {@code <fragment>} tag and returns its view. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) return super.onCreateView(parent, name, context, attrs);
        String cls = attrs.getAttributeValue(ANDROID_NS, "name");
        if (cls == null) cls = attrs.getAttributeValue(null, "class");
        // Nothing checks for a missing id, tag or parent id here, unlike AndroidX, which throws
        // IllegalArgumentException for a tag with none of them.
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
        Fragment f = Fragment.instantiate(this, cls, null);
        f.mFromLayout = true;
        f.mFragmentId = id;
        f.mTag = attrs.getAttributeValue(ANDROID_NS, "tag");
        f.mContainer = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        mFragments.mAdded.add(f);
        mFragments.moveToState(f, Fragment.CREATED);
        View v = f.onCreateView(LayoutInflater.from(context), f.mContainer, null);
        if (v == null) throw new IllegalStateException("Fragment " + cls + " did not create a view.");
        if (v.getId() == View.NO_ID) v.setId(id);
        f.mView = v;
        f.onViewCreated(v, null);
        mFragments.moveToState(f, Math.max(mFragments.mCurState, Fragment.CREATED));
        return v;
    }
}
