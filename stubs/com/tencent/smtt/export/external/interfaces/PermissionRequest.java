// Stand-in for the Tencent X5 SDK (com.tencent.smtt), which cannot be had here: only the members this app calls.
package com.tencent.smtt.export.external.interfaces;

public interface PermissionRequest {
    String[] getResources();

    void grant(String[] resources);

    void deny();
}
