// Stand-in for the Tencent X5 SDK (com.tencent.smtt), which cannot be had here: only the members this app calls.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

// Nothing implements it here: the stand-in has no X5 kernel, so WebView.getX5WebViewExtension() is null.
public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle args);

    void setScrollBarFadingEnabled(boolean enabled);
}
