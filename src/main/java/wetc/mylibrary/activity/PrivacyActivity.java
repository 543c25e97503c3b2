/*
 * Fills the screen with a WebView and loads the URL passed in the "privacy_url" string extra when
 * the activity is created.
 */
package wetc.mylibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "privacy_url" extra.
 */
public class PrivacyActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("privacy_url"));
    }
}
