/*
 * Shows a web page in a WebView with JavaScript enabled, and handles the back key by opening
 * MainActivity instead of closing this screen.
 */
package com.lanvitia.radionuovasangiorgio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RadioActivity extends Activity {

    private WebView RadioView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        RadioView = findViewById(R.id.webView1);
        RadioView.getSettings().setJavaScriptEnabled(true);
        // Returning false lets the WebView load each clicked link itself instead of passing it to
        // an outside browser.
        RadioView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {   return false;  }
        });
        RadioView.loadUrl("http://www.radio-home.example");

        }

    @Override
    public void onBackPressed() {

        // Each back press starts a new MainActivity on top of this one with request code 500, and
        // this activity is not finished.
        Intent i = new Intent(this, MainActivity.class);
        startActivityForResult(i, 500);
        setContentView(R.layout.activity_main);

    }


}
