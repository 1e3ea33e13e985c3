/*
 * Shows the privacy policy in a WebView, using the remote URL from resources when the network is
 * available and a bundled HTML asset otherwise, with a toast asking the user to connect. A
 * progress dialog is shown before loading and dismissed when the page finishes or loadUrl throws;
 * the user can also cancel it by tapping outside. Back simply finishes the activity.
 */
package com.talnovik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;

public class BEPrivacyPolicyActivity extends Activity {

    public WebView webView;
    public ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {}

        setContentView(R.layout.be_activity_privacy_policy);

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        webView = (WebView) findViewById(R.id.webView1);
        // JavaScript is enabled for the loaded policy page.
        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
            }
        });
        if (AppUtils.isNetworkAvailable(this)) {
            progressDialog.show();

            try {
                // The URL comes from a string resource; if loadUrl throws, the dialog is dismissed
                // so it does not stay up.
                webView.loadUrl(getResources().getString(R.string.privacy_url));
            } catch (Exception ex) {
                progressDialog.dismiss();
            }
        } else {
            // offline: show the bundled copy
            progressDialog.show();

            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception ex) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_SHORT).show();
        }
    }
}
