/*
 * A full-screen activity that shows a privacy policy in a WebView. When the device is connected it
 * loads the online page; otherwise it loads a bundled asset and shows a toast. A non-cancelable
 * progress dialog is shown before either load and dismissed when the page finishes.
 */
package com.calverio.classickeybord.mykeyboard.myphotokeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.calverio.classickeybord.R;

import unnamed.ConnectionManager;

public class AnimalPrivacyPolicyActivity extends Activity {

    WebView webView;
    ImageView backButton;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_privacy_policy_animal);
        this.progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        this.progressDialog.setMessage("Please wait...");
        // Because the dialog can't be cancelled, only onPageFinished closes it.
        this.progressDialog.setCancelable(false);
        this.backButton = (ImageView) findViewById(R.id.fback);
        this.webView = (WebView) findViewById(R.id.webView1);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Load errors show the error description in a toast, while the progress dialog is left to
        // onPageFinished.
        this.webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int i, String str, String str2) {
                Toast.makeText(AnimalPrivacyPolicyActivity.this, str, Toast.LENGTH_SHORT).show();
            }

            public void onPageFinished(WebView webView, String str) {
                AnimalPrivacyPolicyActivity.this.progressDialog.dismiss();
                super.onPageFinished(webView, str);
            }
        });
        // The return skips the offline branch. Both branches show the dialog before loading, so
        // onPageFinished always has a dialog to dismiss.
        if (ConnectionManager.getInstance(getApplicationContext()).isConnected(getApplicationContext())) {
            this.progressDialog.show();
            this.webView.loadUrl("http://policy-site.example/2017/07/privacy-policy.html");
            return;
        }
        this.progressDialog.show();
        this.webView.loadUrl("file:///android_asset/Privacypolicy.html");
        Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
    }
}
