// Replacement for the OkGo 3.x API the app calls: HttpParams (putFileParams).
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Files to upload, by form field name. */
public class HttpParams {
    public final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    public void putFileParams(String key, List<File> files) {
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File f : files) {
                if (f != null) {
                    list.add(f);
                }
            }
        }
        fileParams.put(key, list);
    }
}
