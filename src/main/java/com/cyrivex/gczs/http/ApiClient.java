/*
 * Sends requests to the server and reports each outcome to a ResultListener: either onSuccess with
 * a payload string or onFailure with a message for the user. Every entry point first asks
 * AppContext for connectivity and fails at once when offline. When the log text is non-empty, it
 * shows a modal ProgressDialog that the response callback later dismisses. The requestNetHandle
 * paths POST through OKHttpUtils and unwrap a ServerData envelope. requestNetHandle_01 sends a GET
 * through OKHttpUtils and returns the raw body, and requesthttpNetHandle posts RequestParams
 * through HttpUtils with a loopj response handler.
 */
package com.cyrivex.gczs.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.utils.L;
import com.cyrivex.gczs.utils.StringUtils;

import java.util.Map;

/**
 * 请求服务器
 *
 */
public class ApiClient {
    /**
     * @param context
     * @param url
     * @param log
     * @param mapP
     * @param listener
     */
    public static void requestNetHandle(final Context context, String url, String log,
                                        Map<String, Object> mapP, ResultListener listener) {
        // Delegates with isCache false, so callers of this overload always get an uncached request
        // from OKHttpUtils.
        requestNetHandle(context, url, log, mapP, listener, false);
    }

    /**
     * @param context   请求的上下文
     * @param url       请求的url
     * @param log       请求时显示的提示文字
     * @param mapP      请求的参数
     * @param listener  回调对象
     * @param isCache   是否使用缓存
     */
    public static void requestNetHandle(final Context context, String url,
                                        final String log, Map<String, Object> mapP,
                                        final ResultListener listener, boolean isCache) {
        // When offline, the dialog and the network are never touched, and the listener is called
        // directly on the caller's thread before this method returns.
        if (!AppContext.getInstance().isNetworkConnected()) {
            listener.onFailure("网络连接异常,请检查您的网络设置");
        } else {
            try {
                // A null or empty log means no dialog. The final local is captured by the callback
                // below so that the same dialog can be dismissed there.
                final ProgressDialog progressDialog = StringUtils.isEmpty(log) ? null : new ProgressDialog(context);
                if (progressDialog != null) {
                    progressDialog.setMessage(log);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }

                // The logged-in user's id is added only to a non-empty map and replaces any userId
                // entry already present. A null or empty mapP is posted without it, and the log
                // line is written before the put, so it never shows userId.
                if (mapP != null && mapP.size() > 0) {
                    L.d("TAG", "上传的参数:" + mapP.toString() + "请求地址:" + url);
                    if (!StringUtils.isEmpty(AppContext.getInstance()
                            .getUserInfo().getUserId()))
                        mapP.put("userId", AppContext.getInstance().getUserInfo()
                                .getUserId());
                }

                // isCache is passed to OKHttpUtils unchanged, and the outcome arrives in onResult
                // as a success flag plus the body text.
                OKHttpUtils.getInstance().post(url, mapP,
                        new OKHttpUtils.HttpCallBack() {
                            @Override
                            public void onResult(boolean success, String response) {
                                if (success) {
                                    // The dialog is closed before the body is examined, so it is
                                    // gone whichever listener call this branch ends in.
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    L.d("回调数据:" + response);
                                    if (StringUtils.isEmpty(response)) {
                                        listener.onFailure("服务器空数据集,请联系管理员!");
                                    } else {
                                        ServerData serverData = null;
                                        try {
                                            // The body is read as a ServerData envelope. Any parse
                                            // exception leaves serverData null and falls through
                                            // to the failure message below.
                                            serverData = JSON.parseObject(response, ServerData.class);
                                        } catch (Exception e) {
                                            // not JSON (an error page): answered as 请求数据失败! below
                                        }
                                        if (serverData != null) {
                                            // Only the exact string "0" counts as success, with
                                            // the envelope's data string and an empty message
                                            // passed on. Any other error value, including null, is
                                            // a server-side failure.
                                            if ("0".equals(serverData.getError())) {
                                                listener.onSuccess(serverData.getData(), "");
                                            } else {
                                                // Both onFailure and onFailurePwd receive the server
                                                // message, so a listener gets two callbacks for one
                                                // failed envelope and must handle both.
                                                listener.onFailure(serverData.getMessage());
                                                listener.onFailurePwd(serverData.getMessage());
                                            }
                                        } else {
                                            listener.onFailure("请求数据失败!");
                                        }
                                    }
                                } else {
                                    // On a transport failure the listener is told first, and the
                                    // dialog is dismissed afterwards.
                                    listener.onFailure("请求数据失败!");
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                            }
                        }, isCache);
            } catch (Exception e) {
                // Exceptions thrown while building or dispatching the request are reported with
                // the exception's own message, which can be null.
                listener.onFailure(e.getMessage());
            }
        }
    }

    /**
     * @param context   请求的上下文
     * @param url       请求的url
     * @param log       请求时显示的提示文字
     * @param mapP      请求的参数
     * @param listener  回调对象
     * @param isCache   是否使用缓存
     */
    public static void requestNetHandle_01(final Context context, String url,
                                           final String log, Map<String, Object> mapP,
                                           final ResultListener listener, boolean isCache) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            listener.onFailure("网络连接异常,请检查您的网络设置");
        } else {
            try {
                final ProgressDialog progressDialog = StringUtils.isEmpty(log) ? null : new ProgressDialog(context);
                if (progressDialog != null) {
                    progressDialog.setMessage(log);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }

                // mapP is only logged here. The GET carries nothing but the url, so any parameters
                // must already be in its query string.
                if (mapP != null && mapP.size() > 0) {
                    L.d("TAG", "上传的参数:" + mapP.toString() + "请求地址:" + url);
                }
                OKHttpUtils.getInstance().get(url, new OKHttpUtils.HttpCallBack() {
                    @Override
                    public void onResult(boolean success, String response) {
                        if (success) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            L.d("回调数据:" + response);
                            if (StringUtils.isEmpty(response)) {
                                listener.onFailure("服务器空数据集,请联系管理员!");
                            } else {
                                // There is no envelope parsing on this path: the raw body goes to
                                // onSuccess, and the caller decodes it, as AppConfig.check does
                                // with UpdateInfo.
                                listener.onSuccess(response, "");
                            }
                        } else {
                            listener.onFailure("请求数据失败!");
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                }, isCache);
            } catch (Exception e) {
                listener.onFailure(e.getMessage());
            }
        }
    }

    /**
     * Posts loopj RequestParams through HttpUtils and creates the dialog in the handler's onStart
     * rather than before the call. Unlike requestNetHandle, it adds no userId and never calls
     * onFailurePwd.
     */
    public static void requesthttpNetHandle(final Context context, String url,
                                            RequestParams params, final String log,
                                            final ResultListener resultListener) {
        try {
            if (!AppContext.getInstance().isNetworkConnected()) {
                resultListener.onFailure("网络连接异常,请检查您的网络设置");
            } else {
                // params.toString() runs before the post, so a null params throws here and is
                // reported by the outer catch.
                L.d("TAG", "上传参数--------" + params.toString() + url);
                HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
                    // Held as a field of this handler instance, so onStart, onFailure and
                    // onSuccess of one request share the same dialog. It stays null when log is
                    // empty.
                    ProgressDialog progressDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!StringUtils.isEmpty(log)) {
                            progressDialog = null;
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage(log);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        L.e("TAG", "arg-" + error + ",arg1--" + content);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Transport errors and the error content are only logged; the listener
                        // sees a fixed message.
                        resultListener.onFailure("网络连接异常!");
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        L.e("TAG", "arg-" + content);

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        try {
                            // A null parse result makes data.getError() throw, and the catch
                            // reports that the same way as a parse error.
                            ServerData data = JSON.parseObject(content,
                                    ServerData.class);
                            if ("0".equals(data.getError())) {
                                resultListener.onSuccess(data.getData(), "");
                            } else {
                                resultListener.onFailure(data.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e("TAG", "解析异常" + e.toString());
                            // Parse errors reuse the transport-failure text, so the listener
                            // cannot tell the two apart.
                            resultListener.onFailure("网络连接异常!");
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("TAG", "请求报错");
            resultListener.onFailure("网络连接异常!");
        }
    }

}
