/*
 * WebView with JavaScript on and a thin horizontal progress bar laid over its top edge. Its chrome
 * client updates the bar as a page loads and hides it at 100. It shows the bar again when a new
 * load reports progress below 100.
 */
package com.zalroro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class WidgetProgressWebView extends WebView {
    private ProgressBar progressbar;

    public WidgetProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUi(context);
    }

    public WidgetProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    public WidgetProgressWebView(Context context) {
        super(context);
        initUi(context);
    }

    private void initUi(Context context) {
        // 支持javascript
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // AbsoluteLayout params place the bar at x 0, y 0, full width and 8 pixels tall inside the
        // WebView.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0));
        addView(progressbar);
        // Uses the nested class below rather than the framework one, so progress reaches the bar.
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Lets this view load every link itself instead of passing it to an outside browser;
                // a redirect then adds no history entry of its own.
                return false;
            }
        });
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Any other value makes it visible if hidden and sets its
            // progress; for example, 40 fills 40 of the default max of 100.
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }


        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }


    }
}
