package com.wt.weiutils.utils;

/** Wraps an HTML fragment into a page that fits the screen width (for WebView.loadDataWithBaseURL). */
public class StringUtils {
    public static String getHtmlData(String body) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img,video{max-width:100%;height:auto;}body{margin:8px;word-wrap:break-word;}</style>"
                + "</head><body>" + (body == null ? "" : body) + "</body></html>";
    }
}
