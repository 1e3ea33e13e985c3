/*
 * Two-tab DIY host with a "BG" page for static backgrounds and a "GIF BG" page. The constructor
 * builds both pages, so the lists are filled before the base class's onViewCreated creates the
 * pager. The GIF page reports downloads through DownloadCallback, which shows or hides one reused
 * progress dialog. When this host becomes visible, it forwards that to whichever tab is current.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class DiyTabsFragment extends BaseDiyFragment {
    public BackgroundFragment backgroundFragment;
    public Activity activity;
    public ProgressDialog progressDialog;
    public GifBackgroundFragment gifFragment;

    /**
     * initPages runs here, before any view exists, because setupViewPager reads titles and
     * fragments later.
     */
    public DiyTabsFragment(Activity activity) {
        this.activity = activity;
        initPages();
    }

    private void initPages() {
        // Clearing both lists first means a repeated call does not duplicate tabs. Titles and
        // fragments are added in pairs to keep their indexes aligned.
        titles.clear();
        if (fragments == null)
            fragments = new ArrayList<Fragment>();
        else
            fragments.clear();

        backgroundFragment = new BackgroundFragment(activity);

        titles.add("BG");
        fragments.add(backgroundFragment);
        gifFragment = new GifBackgroundFragment(activity, new DownloadCallback() {
            @Override
            public void onDownloadStart(){
                showProgress();
            }

            @Override
            public void dismiss() {
                dismissProgress();
            }
        });
        titles.add("GIF BG");
        fragments.add(gifFragment);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showProgress() {
        // The dialog is created once, then reused. It cannot be dismissed by touch or back, only
        // by dismissProgress.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("Downloading Gif Background");
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        if( progressDialog!= null)
            progressDialog.show();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // Depends on viewPager, which is assigned only once bindViews has run. Page 0 is the
            // background tab, and any other index goes to the GIF tab.
            if (viewPager.getCurrentItem() == 0)
                backgroundFragment.setMenuVisibility(menuVisible);
            else {
                gifFragment.setMenuVisibility(menuVisible);
            }
        }
    }

    /**
     * The GIF page calls onDownloadStart to show the progress dialog and dismiss to hide it.
     */
    public interface DownloadCallback {
         void onDownloadStart();
        void dismiss();
    }
}
