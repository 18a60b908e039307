/*
 * One class serves two response shapes, so in each use only some fields get values and the rest
 * stay null.
 */
package com.valtavia.wxl.petspro.info;

/** Translation result (Fanyi/fanyi: url) or quick phrase (Fanyi/list: title, file_url). */
public class FanyiInfo {
    private String title;
    /**
     * url and file_url are distinct fields; nothing copies one into the other.
     */
    private String url;
    private String file_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
