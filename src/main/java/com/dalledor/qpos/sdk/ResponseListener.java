package com.dalledor.qpos.sdk;

/**
 * Called on the main thread with one buffered packet per call.
 */
public interface ResponseListener {

    /**
     * 响应
     * @param response 由QPOS返回的整个数据包
     */
    void onResponse(byte[] response);
}
