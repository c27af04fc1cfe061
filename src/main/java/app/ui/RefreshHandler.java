package app.ui;

import android.view.View;

import app.dialog.DialogMessageHandler;
import app.web.main.WebViewActivity;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/** Pull to refresh: reloads the page of the kernel's view (0 = X5, 1 = system), then closes the header. */
public final class RefreshHandler implements PtrHandler {
    public final DialogMessageHandler handler;
    public final PtrClassicFrameLayout frame;
    public final int kind;

    public RefreshHandler(DialogMessageHandler handler, PtrClassicFrameLayout frame, int kind) {
        this.handler = handler;
        this.frame = frame;
        this.kind = kind;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull only starts when the content is scrolled to its top, so a pull in the middle of
        // the page scrolls instead.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The handler's target must be the WebViewActivity.
        WebViewActivity activity = (WebViewActivity) handler.target;
        // Any kind other than 0 reloads the system view.
        if (kind == 0) {
            activity.x5WebView.reload();
        } else {
            activity.webViewWrapper.reload();
        }
        // The header closes at once, because reload() returns before the page has loaded.
        frame.refreshComplete();
    }
}
