// Replacement for the OkGo 3.x API the app calls: PostRequest (tag, upRequestBody, params, isMultipart, execute).
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous POST. The body is the upRequestBody one if set, else a multipart of the file
 * params (an empty form when there are none). Callbacks run on the main thread: 2xx -> onSuccess,
 * failure or other status -> onError with a null body; then onFinish.
 */
public class PostRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private Object tag;
    private RequestBody requestBody;
    private HttpParams params = new HttpParams();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        this.requestBody = body;
        return this;
    }

    public PostRequest<T> params(HttpParams params) {
        if (params != null) {
            this.params = params;
        }
        return this;
    }

    /** Files always go multipart, so the flag needs no state. */
    public PostRequest<T> isMultipart(boolean multipart) {
        // In OkGo, isMultipart(true) makes the body multipart even with no file params, but here
        // such a request still goes out as an empty form.
        return this;
    }

    public void execute(Callback<T> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).post(body()).build();
        } catch (RuntimeException e) {
            MAIN.post(() -> {
                callback.onError(Response.error(e.getMessage()));
                callback.onFinish();
            });
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, Response.error(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> result;
                try {
                    result = raw.isSuccessful() ? Response.success(callback.convertResponse(raw), raw.message())
                            : Response.<T>error(raw.code() + " " + raw.message());
                } catch (Throwable t) {
                    result = Response.error(String.valueOf(t.getMessage()));
                } finally {
                    raw.close();
                }
                deliver(call, callback, result);
            }
        });
    }

    private void deliver(Call call, Callback<T> callback, Response<T> result) {
        MAIN.post(() -> {
            if (call.isCanceled()) {
                return;
            }
            if (result.isSuccessful()) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
            callback.onFinish();
        });
    }

    private RequestBody body() {
        if (requestBody != null) {
            return requestBody;
        }
        if (params.fileParams.isEmpty()) {
            return new FormBody.Builder().build();
        }
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<File>> e : params.fileParams.entrySet()) {
            for (File f : e.getValue()) {
                String mime = URLConnection.guessContentTypeFromName(f.getName());
                MediaType type = MediaType.parse(mime != null ? mime : "application/octet-stream");
                b.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(type, f));
            }
        }
        return b.build();
    }
}
