/*
 * Hosts a one-page HTML editor loaded from PAGE and talks to it both ways. Java sends script
 * through exec, and the page calls back through the Bridge registered as RE. Before onPageFinished
 * sets mLoaded, exec appends script to mPending; the queue is then run in order, so setters may be
 * called right after construction. Typing and insertImage report the div's innerHTML to
 * Bridge.onText, which moves to the main thread before it updates mContents and the listener.
 */
package com.valtavia.wxl.petspro.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rich text editor on a WebView: a contenteditable div whose HTML comes back through a JS bridge
 * (getHtml, text change listener). Style calls made before the page loads are queued.
 */
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * insertImage places the image at the caret when the selection lies inside the editor,
     * otherwise at the end, then reports the new HTML as typing does.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<style>body{margin:0;word-wrap:break-word;}#editor{outline:none;}"
            + "#editor:empty:before{content:attr(placeholder);color:#999;}img{max-width:100%;}</style>"
            + "</head><body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var ed=document.getElementById('editor');"
            + "ed.addEventListener('input',function(){RE.onText(ed.innerHTML);});"
            + "function insertImage(url,alt){ed.focus();"
            + "var img=document.createElement('img');img.src=url;img.alt=alt;"
            + "var s=window.getSelection();"
            + "if(s.rangeCount&&ed.contains(s.anchorNode)){var r=s.getRangeAt(0);r.deleteContents();r.insertNode(img);"
            + "r.setStartAfter(img);r.collapse(true);s.removeAllRanges();s.addRange(r);}else{ed.appendChild(img);}"
            + "RE.onText(ed.innerHTML);}"
            + "</script></body></html>";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private List<String> mPending = new ArrayList<>();
    private boolean mLoaded;
    private String mContents;
    private OnTextChangeListener mTextChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The name must match the RE used by the page script, or no text changes reach Java.
        addJavascriptInterface(new Bridge(), "RE");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLoaded = true;
                // Runs queued script in the order it was requested, then clears the queue so
                // nothing runs twice.
                for (String js : mPending) {
                    evaluateJavascript(js, null);
                }
                mPending.clear();
            }
        });
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    public class Bridge {
        @JavascriptInterface
        public void onText(String html) {
            // WebView calls JavascriptInterface methods on its own background thread, so the state
            // and the listener are touched only on the main thread.
            mMain.post(() -> {
                mContents = html;
                if (mTextChangeListener != null) {
                    mTextChangeListener.onTextChange(html);
                }
            });
        }
    }

    private void exec(String js) {
        if (mLoaded) {
            evaluateJavascript(js, null);
        } else {
            mPending.add(js);
        }
    }

    /** Editor HTML; null until the user or insertImage has changed the content. */
    public String getHtml() {
        return mContents;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void focusEditor() {
        requestFocus();
        exec("ed.focus();");
    }

    public void insertImage(String url, String alt) {
        // JSONObject.quote yields a double-quoted string with quotes and backslashes escaped: a"b
        // becomes "a\"b", which the page reads as one string argument.
        exec("insertImage(" + JSONObject.quote(url) + "," + JSONObject.quote(alt) + ");");
    }

    public void setPlaceholder(String placeholder) {
        exec("ed.setAttribute('placeholder'," + JSONObject.quote(placeholder) + ");");
    }

    /** Minimum editor height in CSS px. */
    public void setEditorHeight(int px) {
        // Example: 200 becomes ed.style.minHeight='200px';
        exec("ed.style.minHeight='" + px + "px';");
    }

    public void setEditorFontSize(int px) {
        exec("document.body.style.fontSize='" + px + "px';");
    }

    public void setEditorFontColor(int color) {
        exec("document.body.style.color='" + css(color) + "';");
    }

    public void setEditorBackgroundColor(int color) {
        // The WebView's own background is set too, so it shows the colour before the page paints.
        setBackgroundColor(color);
        exec("document.body.style.backgroundColor='" + css(color) + "';");
    }

    /** Padding inside the page (CSS px); the WebView itself keeps no padding. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (mPending == null) { // called from a super constructor
            super.setPadding(left, top, right, bottom);
            return;
        }
        // CSS lists padding as top, right, bottom, left: setPadding(8, 4, 8, 4) gives '4px 8px 4px
        // 8px'.
        exec("document.body.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px';");
    }

    private static String css(int color) {
        // Alpha goes from 0–255 to 0–1: 0xFF336699 gives rgba(51,102,153,1.0).
        return "rgba(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + ","
                + (Color.alpha(color) / 255f) + ")";
    }
}
