// Stand-in for the Tencent X5 SDK (com.tencent.smtt), which cannot be had here: only the members this app calls.
package com.tencent.smtt.sdk;

// Forwards every setter to the settings of the android.webkit.WebView that the stand-in WebView wraps.
public class WebSettings {
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NO_CACHE = 2;

    public enum LayoutAlgorithm { NARROW_COLUMNS }

    public enum PluginState { ON_DEMAND }

    public enum RenderPriority { HIGH }

    private final android.webkit.WebSettings settings;

    public WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setAllowFileAccess(boolean allow) { settings.setAllowFileAccess(allow); }

    /**
     * Only constant names carry over: each maps to Android's enum constant of the same name, and a
     * name Android lacks throws IllegalArgumentException.
     */
    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) { settings.setSupportZoom(support); }

    public void setBuiltInZoomControls(boolean enabled) { settings.setBuiltInZoomControls(enabled); }

    public void setDisplayZoomControls(boolean enabled) { settings.setDisplayZoomControls(enabled); }

    public void setUseWideViewPort(boolean use) { settings.setUseWideViewPort(use); }

    public void setSupportMultipleWindows(boolean support) { settings.setSupportMultipleWindows(support); }

    public void setAppCacheEnabled(boolean enabled) { settings.setAppCacheEnabled(enabled); }

    public void setDomStorageEnabled(boolean enabled) { settings.setDomStorageEnabled(enabled); }

    public void setJavaScriptEnabled(boolean enabled) { settings.setJavaScriptEnabled(enabled); }

    public void setGeolocationEnabled(boolean enabled) { settings.setGeolocationEnabled(enabled); }

    public void setLoadWithOverviewMode(boolean overview) { settings.setLoadWithOverviewMode(overview); }

    public void setAppCacheMaxSize(long size) { settings.setAppCacheMaxSize(size); }

    public void setAppCachePath(String path) { settings.setAppCachePath(path); }

    public void setDatabasePath(String path) { settings.setDatabasePath(path); }

    public void setGeolocationDatabasePath(String path) { settings.setGeolocationDatabasePath(path); }

    public void setPluginState(PluginState state) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setBlockNetworkImage(boolean block) { settings.setBlockNetworkImage(block); }

    public void setTextZoom(int zoom) { settings.setTextZoom(zoom); }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean allow) {
        settings.setJavaScriptCanOpenWindowsAutomatically(allow);
    }

    public void setUserAgentString(String userAgent) { settings.setUserAgentString(userAgent); }

    public void setCacheMode(int mode) { settings.setCacheMode(mode); }

    public void setDatabaseEnabled(boolean enabled) { settings.setDatabaseEnabled(enabled); }

    public void setMixedContentMode(int mode) { settings.setMixedContentMode(mode); }

    public void setLoadsImagesAutomatically(boolean load) { settings.setLoadsImagesAutomatically(load); }

    public void setRenderPriority(RenderPriority priority) {
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }
}
