/*
 * LitePal-persisted record holding a single int versionCode, read and written through a plain
 * getter and setter.
 */
package dev.support.library.model;

import org.litepal.crud.LitePalSupport;

public class VersionStatisticsBean extends LitePalSupport {
    public int versionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
