// Replacement for the IndexableRecyclerView IndexableEntity API: an item grouped by the pinyin of
// getFieldIndexBy(); IndexableLayout reports the computed pinyin through setFieldPinyinIndexBy.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
