/*
 * Runnable that performs one blocking HTTP request with form-encoded parameters in the body and
 * reports the status code and text to a callback. Non-200 responses report the server's status
 * message. Any exception reports a fixed connection-error text with the last status read, which
 * stays -1 if none was.
 */
package org.cocos2dx.javascript.adtrack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpRunnable implements Runnable {
    public interface HttpRunnableCallback {
        void onComplete(int responseCode, String responseText);
    }

    String url;
    String method;
    Map<String, Object> params;
    HttpRunnableCallback callback;

    public HttpRunnable(String url, String method, Map<String, Object> params, HttpRunnableCallback callback) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    private void doRequest() {
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        // Stays -1 when the request fails before a status is read, which callers see as a non-200
        // result.
        int responseCode = -1;

        String responseText;
        try {
            URL u = new URL(this.url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod(this.method);
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);

            conn.setDoOutput(true);// 使用 URL 连接进行输出
            conn.setDoInput(true);// 使用 URL 连接进行输入
            conn.setUseCaches(false);// 忽略缓存

            // The output stream is opened and flushed even with no parameters, so an empty body is
            // still sent.
            OutputStream out = conn.getOutputStream();// 得到conn对象的写入流---conn.getOutputStream()方法得到写入流

            //写入参数
            if (params != null && !params.isEmpty()) {
                int paramCount = 0;
                StringBuilder buffer = new StringBuilder();
                Iterator<Map.Entry<String, Object>> entries = params.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    // Null values are skipped, key included. Keys go in unencoded while values are
                    // URL-encoded as UTF-8, e.g. {appid=7, message=a b} gives appid=7&message=a+b,
                    // in the map's iteration order.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    if (paramCount > 0) {
                        buffer.append("&");
                    }
                    buffer.append(entry.getKey());
                    buffer.append("=");
                    buffer.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    paramCount++;
                }
                out.write(buffer.toString().getBytes());// 写入请求的字符串
            }

            out.flush();

            responseCode = conn.getResponseCode();
            // Only exactly 200 has its body read; other codes such as 204 report the status
            // message instead.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                responseText = conn.getResponseMessage();
            } else {
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                int len;
                byte buf[] = new byte[1024];

                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                is.close();
                baos.close();

                responseText = new String(baos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e2) {
                }
            }
            responseText = "无法连接服务";
        }

        // The callback runs on whatever thread executes run(), not the thread that built this
        // object.
        if (this.callback != null) {
            this.callback.onComplete(responseCode, responseText);
        }
    }

    @Override
    public void run() {
        doRequest();
    }
}
