/*
 * Declares only a request listener: one pre-request hook and one Message-result hook.
 */
package com.jalrotia.intent;

import android.os.Message;

/**
 * HTTP请求工具类
 */
public class HttpUtils {

    /**
     * 请求回调
     */
    public interface HttpListener {
        void onPreGet();

        void onPostGet(Message msg);
    }
}
