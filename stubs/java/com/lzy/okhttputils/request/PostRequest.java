// Stand-in for okhttputils (not served by the registries): a POST as a form, or as multipart/form-data
// once files are added; per-request timeouts; executed asynchronously.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PostRequest {
    private final String url;
    private Object tag;
    private long connTimeOut, readTimeOut, writeTimeOut;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, List<File>> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest tag(Object tag) { this.tag = tag; return this; }
    public PostRequest connTimeOut(long millis) { connTimeOut = millis; return this; }
    public PostRequest readTimeOut(long millis) { readTimeOut = millis; return this; }
    public PostRequest writeTimeOut(long millis) { writeTimeOut = millis; return this; }

    /** Sets a header; a null value is sent as "". */
    public PostRequest headers(String key, String value) {
        headers.set(key, value == null ? "" : value);
        return this;
    }

    public PostRequest params(String key, String value) {
        if (!params.containsKey(key)) params.put(key, new ArrayList<>());
        params.get(key).add(value == null ? "" : value);
        return this;
    }

    public PostRequest addFileParams(String key, List<File> fileList) {
        if (fileList == null) return this;
        if (!files.containsKey(key)) files.put(key, new ArrayList<>());
        files.get(key).addAll(fileList);
        return this;
    }

    public void execute(final StringCallback callback) {
        OkHttpClient.Builder cb = OkHttpUtils.getOkHttpClient().newBuilder();
        if (connTimeOut > 0) cb.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        if (readTimeOut > 0) cb.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) cb.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        Request request = new Request.Builder().url(url).headers(headers.build()).tag(tag).post(body()).build();
        cb.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Response none = new Response.Builder().request(call.request()).protocol(Protocol.HTTP_1_1).code(0)
                        .message(String.valueOf(e.getMessage())).body(ResponseBody.create(null, "")).build();
                OkHttpUtils.getDelivery().post(() -> callback.onError(call, none, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (response.isSuccessful()) {
                    OkHttpUtils.getDelivery().post(() -> callback.onSuccess(text, call, response));
                } else {
                    Exception e = new IllegalStateException("HTTP " + response.code() + " " + response.message());
                    OkHttpUtils.getDelivery().post(() -> callback.onError(call, response, e));
                }
            }
        });
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> p : params.entrySet()) for (String v : p.getValue()) form.add(p.getKey(), v);
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> p : params.entrySet()) for (String v : p.getValue()) multi.addFormDataPart(p.getKey(), v);
        for (Map.Entry<String, List<File>> f : files.entrySet()) {
            for (File file : f.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multi.addFormDataPart(f.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
        }
        return multi.build();
    }
}
