/*
 * Stores a search history per storage key as a JSON array string through SPUtils1. getResordList
 * reads and parses that string into a LinkedList, and clearSearchRecords deletes the key.
 * addSearchRecord reads the current list and drops an equal entry if there is one. It then appends
 * the new term and writes the whole list back, so the newest search is always at the tail and
 * appears at most once. For example, adding "b" to ["a","b","c"] stores ["a","c","b"].
 */
package com.valtavia.wxl.petspro.utils.helper;

import com.valtavia.wxl.petspro.utils.SPUtils1;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchRecordHelper {
    /**
     * Holder idiom: INSTANCE is created only when getInstance first touches Holder, and the JVM's
     * class-initialisation locking makes that creation happen exactly once.
     */
    private static class Holder{
        private static SearchRecordHelper INSTANCE = new SearchRecordHelper();
    }

    public static SearchRecordHelper getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * 添加搜索记录
     * @param key
     * @param searchRecord
     */
    public void addSearchRecord(String key, String searchRecord){
        LinkedList<String> resordList = getResordList(key);
        boolean isExist = false;
        int index = -1;

        //遍历当前已有的搜索记录  相同的去掉
        for (int i = 0; i < resordList.size(); i++) {
            if (resordList.get(i).equals(searchRecord)) {
                isExist = true;
                index = i;
            }
        }

        // The entry is removed before the append so a repeated search moves to the end instead of
        // appearing twice.
        if (isExist) {
            //移除对应的搜索记录
            resordList.remove(index);
        }

        //加上最新的搜索记录
        resordList.add(searchRecord);

        //数据放置到本地
        //数组转字符串
        JSONArray jsonArray = new JSONArray();
        // The whole list is re-serialised and saved on every add, replacing the previous value for
        // the key.
        for (String record : resordList) {
            jsonArray.put(record);
        }

        /**
         * key:  注意传不同的key 搜索的记录不同
         * value: 数组转成json存到SP中
         * */
        SPUtils1.save(key,jsonArray.toString());
    }

    /**
     * 清除搜索记录
     * @param key
     */
    public void clearSearchRecords(String key) {
        SPUtils1.remove(key);
    }

    /**
     * 获取搜索记录
     * @param key
     * @return
     */
    public LinkedList<String> getResordList(String key) {

        LinkedList<String> resultList = new LinkedList<>();

        //从本地SP去取数据 转成 LinkedList
        //从SP中取数据
        String history = (String) SPUtils1.get(key, "");
        // An empty string means nothing is stored yet, so an empty list is returned without
        // parsing.
        if (!history.isEmpty()) {

            try {
                //转成json数组
                JSONArray jsonArray = new JSONArray(history);
                //添加到结果集合中
                for (int i = 0; i < jsonArray.length(); i++) {
                    String record = jsonArray.getString(i);
                    resultList.add(record);
                }

            } catch (JSONException e) {
                // If the stored text is not a valid JSON array, the error is only printed and an
                // empty list is returned.
                e.printStackTrace();
            }

        }


        return resultList;
    }
}
