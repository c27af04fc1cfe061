package webapp.browser.main.kernel;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.web.main.WebViewActivity;

/** The system kernel's page view (layout ids ed / ef). */
public class SystemWebView extends WebView {
    public WebViewActivity activity;

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewPage(WebViewActivity activity) {
        this.activity = activity;
    }
}
