package com.valtavia.wxl.petspro.info;

import java.util.ArrayList;
import me.yokeyword.indexablerv.IndexableEntity;

/** City picker data (Store/city). */
public class CityInfo {
    private ArrayList<HotBean> all;
    private ArrayList<HotBean> hot;

    public ArrayList<HotBean> getAll() {
        return all;
    }

    public void setAll(ArrayList<HotBean> all) {
        this.all = all;
    }

    public ArrayList<HotBean> getHot() {
        return hot;
    }

    public void setHot(ArrayList<HotBean> hot) {
        this.hot = hot;
    }

    /** A city; indexed by its title. */
    public static class HotBean implements IndexableEntity {
        private String title;
        /** Pinyin of the title, set by the indexable list; not part of the JSON. */
        private transient String pinyin;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getFieldIndexBy() {
            return title;
        }

        @Override
        public void setFieldIndexBy(String indexField) {
            title = indexField;
        }

        @Override
        public void setFieldPinyinIndexBy(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
