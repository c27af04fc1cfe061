package webapp.browser.main.kernel;

import android.content.Context;
import android.util.AttributeSet;

import app.web.main.WebViewActivity;
import webapp.browser.main.custom.CustomWebView;

/** The X5 kernel's page view (layout ids ec / ee). */
public class X5WebView extends CustomWebView {
    public WebViewActivity activity;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(WebViewActivity activity) {
        this.activity = activity;
    }
}
