/*
 * Builds its whole view from one WebView made in code and loads the url held in
 * Globals.privacyPolicy, which must already be set when this screen opens.
 */
package sah.photo.video.music.lovecallerid.SplashExit.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sah.photo.video.music.lovecallerid.SplashExit.Global.Globals;

/**
 * The privacy page: Globals.privacyPolicy in a WebView.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(Globals.privacyPolicy);
    }
}
