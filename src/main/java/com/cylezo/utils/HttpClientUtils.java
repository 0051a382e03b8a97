/*
 * Static helpers that send a GET or a JSON POST over HttpURLConnection and return the whole
 * response body decoded as UTF-8. Both requests end in read, which also releases the connection.
 */
package com.cylezo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClientUtils {

    /**
     * GET 请求，返回响应内容；连接失败或 HTTP 错误时抛出异常
     */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        return read(conn);
    }

    /**
     * POST JSON 请求（UTF-8），返回响应内容
     */
    public static String post(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        // getOutputStream throws unless doOutput is true, so both settings must come before it.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        // Closing the stream finishes the request body before read asks for the response.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return read(conn);
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // getInputStream throws IOException for HTTP status 400 and above, so error responses
        // surface as exceptions; the finally disconnects on either path.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
