/*
 * AssetManager.notifyDataChange calls this with a key, a cached binary path and a third string.
 */
package com.fenvetia.facetts.common.media;

public interface DataChangeListener {
    void onDataChanged(String str, String str2, String str3);
}
