// Replacement for the PictureSelector 2.x LocalMedia that the app reads: one chosen file, all paths
// pointing at the app-private copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String compressPath;
    private String androidQToPath;

    public LocalMedia() {
    }

    public LocalMedia(String path) {
        this.path = path;
        this.compressPath = path;
        this.androidQToPath = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public void setAndroidQToPath(String androidQToPath) {
        this.androidQToPath = androidQToPath;
    }
}
