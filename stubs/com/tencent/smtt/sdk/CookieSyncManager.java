// Stand-in for the Tencent X5 SDK (com.tencent.smtt), which cannot be had here: only the members this app calls.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

// One process-wide instance; the wrapped android.webkit.WebView uses the shared android cookie store.
public class CookieSyncManager {
    private static CookieSyncManager instance;

    /**
     * The context is ignored; the first call's instance is kept.
     */
    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager.createInstance() needs to be called first");
        }
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
