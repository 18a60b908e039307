/*
 * Holds two keyword lists for the search screen, both made of the same nested HotBean type
 * carrying only a title.
 */
package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;

/** Hot and history keywords (index/search_list). */
public class SearchInfo {
    private ArrayList<HotBean> hot;
    /**
     * Same element type as hot, so one adapter can render either list; both stay null until set.
     */
    private ArrayList<HotBean> history;

    public ArrayList<HotBean> getHot() {
        return hot;
    }

    public void setHot(ArrayList<HotBean> hot) {
        this.hot = hot;
    }

    public ArrayList<HotBean> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<HotBean> history) {
        this.history = history;
    }

    public static class HotBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
