/*
 * Shows a web page, given by the intent's URL extra, full screen in a WebView built in code. If
 * the extra is missing or empty, it shows a failure dialog and closes instead. The WebView is
 * added hidden to the layout's root and gets JavaScript plus a script bridge object. It becomes
 * visible a short delay after the page reports full progress, and its key handling rewrites the
 * five D-pad keys before passing them on.
 */
package tv.pelbevex.migu.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.WebJsInterface;

public class BrowserActivity extends FragmentActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        // An absent extra gives null, which TextUtils.isEmpty treats the same as an empty string,
        // so both lead to the failure dialog.
        String url = getIntent().getStringExtra("event_web_url");
        if (TextUtils.isEmpty(url)) {
            AppUtils2.showDialog(this, getResources().getString(R.string.get_server_data_fail), true);
            finish();
        } else {
            RelativeLayout root = (RelativeLayout) findViewById(R.id.browser_root);
            // The WebView is subclassed in place so key events go through the overridden onKeyDown
            // below; any key outside the switch reaches the default handling with its original
            // code and event.
            webView = new WebView(this) {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    // For the five D-pad keys this ends up equal to keyCode; for any other key it
                    // stays 0, which selects the untouched super call below.
                    int realKeyCode = 0;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            realKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            realKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            realKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            realKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            realKeyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                            break;
                    }

                    // D-pad keys are passed on under key code 38 with a fresh key-down event
                    return realKeyCode != 0 ? super.onKeyDown(38,
                            new KeyEvent(KeyEvent.ACTION_DOWN, realKeyCode))
                            : super.onKeyDown(keyCode, event);
                }
            };

            // The view is kept hidden until onProgressChanged reports full progress, so nothing is
            // shown while the page loads.
            webView.setVisibility(View.INVISIBLE);
            // The view is drawn in a software layer with both scroll bars turned off, and is sized
            // to fill the root layout.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            root.addView(webView, lp);

            final WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // This exposes a WebJsInterface bound to this activity to the page's scripts under the
            // given global name, so the loaded page can call into the app.
            webView.addJavascriptInterface(new WebJsInterface(this), "MiguMusic");
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // the URL to another app.
            WebViewClient wvc = new WebViewClient();
            webView.setWebViewClient(wvc);
            WebChromeClient wcc = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView webView, int newProgress) {
                    // Progress 100 means the page has finished loading, and the view is revealed
                    // 200 ms later. Later navigations can reach 100 again, which only sets VISIBLE
                    // once more.
                    if (newProgress == 100) {
                        BrowserActivity.this.webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BrowserActivity.this.webView.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                }
            };
            webView.setWebChromeClient(wcc);
            webView.loadUrl(url);
        }
    }
}
