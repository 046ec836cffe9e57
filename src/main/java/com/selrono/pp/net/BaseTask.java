/*
 * Base for Volley string requests. Subclasses supply the URL and handle the reply: doSuccess
 * parses it, doFail handles errors and getEntity returns the result. request() sends the collected
 * parameters with the chosen method (POST by default) through the shared queue. Each outcome goes
 * first to the subclass hook and then to the optional TaskListener. doSuccess always runs before
 * getEntity, so the entity can be filled during parsing.
 */
package com.selrono.pp.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrono.pp.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基类，封装来听过的回调
 */
public abstract class BaseTask<T> {

    /**
     * 请求方式
     */
    private int getType = Request.Method.POST;

    /**
     * 参数集合
     */
    private Map<String, String> mParams = new HashMap<String, String>();

    /**
     * 回调接口
     */
    TaskListener<T> listener;

    /**
     * 获取请求的url地址
     *
     * @return
     */
    public abstract String getUrl();

    /**
     * 业务成功期间执行的操作
     *
     * @param json
     * @throws Exception
     */
    public abstract void doSuccess(JSONObject json) throws Exception;

    /**
     * 业务失败时期执行的操作
     *
     * @param msg 错误信息
     * @param all 返回原始数据
     */
    public abstract void doFail(String msg, String all);

    /**
     * 获取实体
     *
     * @return 返回Bean对象
     */
    public abstract T getEntity();

    /**
     * 发送数据请求
     */
    public void request() {
        LogUtil.d(getUrl() + "\n" + getUrl());
        StringRequest srequest = new StringRequest(getType, getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(getUrl() + "\n" + response);
                        // GET responses skip the "ok" check: doSuccess runs on any parseable JSON
                        // and failures reach doFail and the listener with a fixed message.
                        if (getType == Request.Method.GET) {
                            // The outer catch discards anything thrown by the failure hooks or the
                            // listener inside it.
                            try {
                                try {
                                    // Runs before listener.doSuccess, so getEntity returns what
                                    // doSuccess stored.
                                    doSuccess(new JSONObject(response));
                                    if (listener != null)
                                        listener.doSuccess(getEntity());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    doFail("返回格式错误", response);
                                    if (listener != null)
                                        listener.doFial("返回格式错误");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    doFail("其他异常", response);
                                    if (listener != null)
                                        listener.doFial("其他异常");
                                }
                            } catch (Throwable throwable) {
                            }

                        } else {
                            try {
                                LogUtil.d("response : " + response);
                                JSONObject json = new JSONObject(response);
                                // A missing or null "ok" tells only the listener, not doFail. For
                                // example, {"errorMsg":"x"} gives listener.doFial("x"). A reply of
                                // {} throws a JSONException from getString, so it reaches the
                                // format-error branch and both hooks.
                                if (json.isNull("ok")) {
                                    if (listener != null)
                                        listener.doFial(json.getString("errorMsg"));
                                } else if (json.getBoolean("ok")) {
                                    doSuccess(json);
                                    if (listener != null)
                                        listener.doSuccess(getEntity());
                                } else {
                                    // A false "ok" requires "errorMsg"; it goes to both doFail and
                                    // the listener.
                                    doFail(json.getString("errorMsg"), response);
                                    if (listener != null)
                                        listener.doFial(json.getString("errorMsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                doFail("返回格式错误", response);
                                if (listener != null)
                                    listener.doFial("返回格式错误");
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.d(e.getMessage());
                                doFail("其他异常", response);
                                if (listener != null)
                                    listener.doFial("其他异常");
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures call doFail and the listener; a null message gets fixed
                // text.
                String msg = error.getMessage();
                LogUtil.d(msg);
                // An empty string stands in for the raw reply, because no body was received.
                doFail(msg == null ? "服务未响应，请稍后" : msg, "");
                if (listener != null)
                    listener.doFial(msg == null ? "服务未响应，请稍后" : msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only builds a log line of "key = value," pairs, for example "uid = 5,". The map
                // itself is returned as the request body parameters.
                if (mParams != null) {
                    String params = "";
                    for (String key : mParams.keySet()) {
                        params += key + " = " + mParams.get(key) + ",";
                    }

                    LogUtil.d(getUrl() + " " + params);
                }

                return mParams;
            }
        };
        // 将请求加入全局队列中
        RequestQueue mQueue = RequestQueueManager.getRequestQueue();
        mQueue.add(srequest);

    }

    public int getGetType() {
        return getType;
    }

    /**
     * 设置请求方式（默认POST）
     *
     * @param getType
     */
    public void setGetType(int getType) {
        // Must be set before request(). onResponse reads this field when the reply arrives, so it
        // also decides which parsing branch runs.
        this.getType = getType;
    }

    /**
     * 添加参数
     *
     * @param key
     * @param value
     */
    public void putParam(String key, String value) {
        // Backed by a HashMap, so putting an existing key replaces its value.
        mParams.put(key, value);
    }

    public Map<String, String> getParam() {
        return mParams;
    }

    /**
     * Optional; with no listener only the subclass hooks run.
     */
    public void setTaskListener(TaskListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 网络请求回调接口
     */
    public interface TaskListener<T> {
        public void doSuccess(T t);

        /**
         * Receives the error text only, not the raw reply.
         */
        public void doFial(String msg);

    }
}
