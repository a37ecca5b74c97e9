/*
 * Sends GET and POST requests through one shared OkHttpClient and returns each answer on the main
 * thread. post builds a multipart body when any parameter is a File and a url-encoded form
 * otherwise. Both methods pass through enqueue, which runs the call in the background, and
 * deliver, which posts the result to the main looper.
 */
package com.cyrivex.gczs.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：表单提交，有文件时用 multipart；回调在主线程
 */
public class OKHttpUtils {

    private static OKHttpUtils instance;

    /**
     * A connect or read timeout ends in onFailure, so the callback receives false and null.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface HttpCallBack {
        void onResult(boolean success, String response);
    }

    public static synchronized OKHttpUtils getInstance() {
        if (instance == null) {
            instance = new OKHttpUtils();
        }
        return instance;
    }

    /**
     * Null values are skipped in both body kinds, and a null map gives an empty form. Example:
     * {name:"a", pic:File x.jpg} becomes two multipart parts, while {page:1} becomes the form
     * field page=1.
     */
    public void post(String url, Map<String, Object> params, HttpCallBack callBack, boolean isCache) {
        boolean hasFile = false;
        if (params != null) {
            // A single File anywhere in the map switches the whole request to multipart.
            for (Object value : params.values()) {
                if (value instanceof File) {
                    hasFile = true;
                }
            }
        }
        RequestBody body;
        if (hasFile) {
            // hasFile can be true only when params is non-null, so this loop needs no null check.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // Each File part carries its own file name and the generic binary type; other
                    // values are sent as text via String.valueOf.
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (value != null) {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            body = builder.build();
        }
        enqueue(new Request.Builder().url(url).post(body).build(), callBack);
    }

    public void get(String url, HttpCallBack callBack) {
        get(url, callBack, false);
    }

    public void get(String url, HttpCallBack callBack, boolean isCache) {
        enqueue(new Request.Builder().url(url).get().build(), callBack);
    }

    private void enqueue(Request request, final HttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here, off the main thread. A non-2xx reply still passes
                // its text, with success set to false.
                String body = response.body().string();
                deliver(callBack, response.isSuccessful(), body);
            }
        });
    }

    /**
     * callBack must not be null, because it is invoked on the main thread without a check.
     */
    private void deliver(final HttpCallBack callBack, final boolean success, final String response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(success, response);
            }
        });
    }
}
