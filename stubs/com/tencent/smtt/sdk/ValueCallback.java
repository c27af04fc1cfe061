// Stand-in for the Tencent X5 SDK (com.tencent.smtt), which cannot be had here: only the members this app calls.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
