/*
 * Runs HTTP requests with HttpURLConnection on a new thread per call and reports the outcome to a
 * caller's Handler as a Message. obj carries the response text or an error text, and arg1 is
 * HAND_REQUEST_SUCCESS or HAND_REQUEST_FAILURE. what is 200 on success, HAND_REQUEST_FAILURE for a
 * non-200 status in postJsonData and getData, and 502 on an exception. postFormData encodes a map
 * with getPostParams and posts it through sendPostRequestByForm and readInputStream, which can
 * also be called synchronously on their own. The Handler receives each message on its own looper's
 * thread.
 */
package com.telnebex.libimsdk.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class RJHttpUtils {
    /**
     * Goes into Message.arg1 for failures, and into what for a non-200 status.
     */
    public static final int HAND_REQUEST_FAILURE = 400; // 请求失败
    /**
     * Goes into Message.arg1 for successes.
     */
    public static final int HAND_REQUEST_SUCCESS = 300;
    /**
     * Used for connecting only. No read timeout is set, so HttpURLConnection's default of 0,
     * meaning no limit, applies to reading the response.
     */
    private final static int REQUEST_TIMEOUT = 60 * 1000;// 设置请求超时60秒钟

    /**
     *
     * @param reqUrl
     *            请求地址
     * @param jsonParam
     *            json参数
     * @param handler
     * @return void 返回类型
     */
    public static void postJsonData(final String reqUrl,
                                    final String jsonParam, final Handler handler) {

        // A null URL returns without sending any message. The handler is used without a null
        // check, so postJsonData needs a non-null handler.
        if (reqUrl == null)
            return;
        log("postJsonData请求地址：" + reqUrl);
        log("postJsonData请求参数：" + jsonParam);
        new Thread() {
            public void run() {
                super.run();
                try {
                    URL url = new URL(reqUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoOutput(true); // 设置发送POST请求

                    conn.setConnectTimeout(REQUEST_TIMEOUT);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(jsonParam.getBytes().length));
                    OutputStreamWriter out = new OutputStreamWriter(
                            conn.getOutputStream(), "UTF-8");
                    out.append(jsonParam);

                    out.flush();
                    out.close();

                    // The first getResponseCode call sends the request and reads the status; later
                    // calls reuse that status.
                    log("code=====" + String.valueOf(conn.getResponseCode()));
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(conn.getInputStream(),
                                        "UTF-8"));
                        String line;
                        String jsonStr = "";
                        // Lines are joined without separators, so a body of "{" and "}" on two
                        // lines arrives as "{}".
                        while ((line = br.readLine()) != null)
                            jsonStr = jsonStr + line;
                        log("响应:" + jsonStr);
                        br.close();

                        Message msg = new Message();
                        msg.obj = jsonStr;
                        msg.arg1 = HAND_REQUEST_SUCCESS;
                        msg.what = 200;
                        handler.sendMessage(msg);
                    } else {

                        Message msg = new Message();
                        msg.obj = "请求错误," + conn.getResponseCode();
                        msg.arg1 = HAND_REQUEST_FAILURE;
                        msg.what = HAND_REQUEST_FAILURE;

                        handler.sendMessage(msg);

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "请求异常,请检查网络";
                    msg.arg1 = HAND_REQUEST_FAILURE;
                    msg.what = 502;
                    handler.sendMessage(msg);

                    log("POST IOException:" + e);

                }
            }
        }.start();

    }

    /**
     * Unlike postJsonData, the handler may be null, in which case the result is only logged. A
     * null URL makes new URL throw MalformedURLException, which is caught and reported with what
     * 502.
     */
    public static void getData(final String reqUrl, final Handler handler) {
        log("getData请求地址：" + reqUrl);
        new Thread() {
            public void run() {
                super.run();
                try {

                    URL url = new URL(reqUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(REQUEST_TIMEOUT);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    log(conn.getResponseCode() + "");

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        BufferedReader bufferedReader = new BufferedReader(
                                new InputStreamReader(in, "utf-8"));
                        String str;
                        String jsonStr = "";
                        while ((str = bufferedReader.readLine()) != null) {
                            jsonStr += str;
                        }
                        log(jsonStr);
                        if (handler != null) {
                            Message msg = new Message();
                            msg.obj = jsonStr;
                            msg.arg1 = HAND_REQUEST_SUCCESS;
                            msg.what = 200;

                            handler.sendMessage(msg);
                        }
                    } else if (handler != null) {

                        Message msg = new Message();
                        msg.obj = "请求错误," + conn.getResponseCode();
                        msg.arg1 = HAND_REQUEST_FAILURE;
                        msg.what = HAND_REQUEST_FAILURE;

                        handler.sendMessage(msg);

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = "请求异常,请检查网络";
                        msg.arg1 = HAND_REQUEST_FAILURE;
                        msg.what = 502;
                        handler.sendMessage(msg);
                    }
                    log("GET IOException:" + e);

                }
            }
        }.start();


    }

    public static void postFormData(final String reqUrl,
                                    final HashMap<String, Object> params, final Handler handler) {


        // The handler, if any, gets the response as text, or a failure as getData reports it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null map throws here and, like every exception in this thread, is reported
                    // with what 502.
                    String sParams = getPostParams(params);
                    byte[] response = sendPostRequestByForm(reqUrl, sParams);
                    if (handler != null) {
                        Message msg = new Message();
                        // The response bytes are decoded as UTF-8.
                        msg.obj = new String(response, "UTF-8");
                        msg.arg1 = HAND_REQUEST_SUCCESS;
                        msg.what = 200;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        Message msg = new Message();
                        msg.obj = "请求异常,请检查网络";
                        msg.arg1 = HAND_REQUEST_FAILURE;
                        msg.what = 502;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();


    }

    /**
     * Joins key=value pairs, URL-encoded as UTF-8, with '&' in HashMap iteration order. Example:
     * {a=1, b=x y} gives "a=1&b=x+y". An empty map gives "" and a null value gives "key=null".
     */
    private static String getPostParams(HashMap<String, Object> params) throws UnsupportedEncodingException {

        String sParams = "";
        for (String key : params.keySet()) {
            if (!sParams.isEmpty()) {
                sParams += "&";
            }
            sParams += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8");
        }
        return sParams;
    }

    /**
     * 表单提交的方式访问服务器
     * @param path 服务器地址
     * @param params 请求参数
     * @return 服务器返回信息
     * @throws Exception e
     */
    public static byte[] sendPostRequestByForm(String path, String params) throws Exception {
        // Synchronous. On Android it must not run on the main thread, where network calls throw
        // NetworkOnMainThreadException. A status of 400 or above makes getInputStream throw an
        // IOException, so the caller gets either the body bytes or an exception.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setConnectTimeout(REQUEST_TIMEOUT);
        conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        // The length counts bytes in the platform default charset, the same encoding used for the
        // data written next.
        conn.setRequestProperty("Content-Length",String.valueOf(params.getBytes().length));
        //设置允许输出，默认是false
        conn.setDoOutput(true);
        byte[] data = params.toString().getBytes();
        // The output stream is left open; getInputStream completes the request and reads the
        // reply.
        conn.getOutputStream().write(data);
        return readInputStream(conn.getInputStream());
    }
    /**
     * 读取网络字节流
     * @param inputStream 字节输入流
     * @return 字节数组
     * @throws Exception e
     */
    public static byte[] readInputStream(InputStream inputStream) throws Exception {
        // Reads in 1024-byte chunks until the end of the stream, then closes the stream it was
        // given, so the caller must not reuse it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] bytes = baos.toByteArray();
        baos.close();
        inputStream.close();
        return bytes;
    }

    public void testPost() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    URL url = new URL("");
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    String data = "username=" + URLEncoder.encode("name") + "&"
                            + "password=" + URLEncoder.encode("password");

                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    // The length counts characters, which equals the byte count here because
                    // URL-encoded text is ASCII.
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(data.length()));
                    // 设置允许输出，默认是false
                    conn.setDoOutput(true);
                    // 输出数据
                    OutputStream os = conn.getOutputStream();
                    os.write(data.getBytes());
                    os.flush();

                    if (conn.getResponseCode() == 200) {
                        // 得到输入流
                        InputStream is = conn.getInputStream();
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        String message = new String(baos.toByteArray(), "utf-8");

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = message;

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Every log line, including request parameters and response bodies, goes to Log.e under the
     * tag RJHttpUtils.
     */
    public static void log(String log) {
        Log.e("RJHttpUtils", log);
    }
}
