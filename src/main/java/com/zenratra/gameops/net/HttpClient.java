/*
 * Runs each POST on the task service's background thread, then posts the outcome to the main
 * looper, so callbacks run on the main thread whether the request succeeds or fails. The status
 * code alone picks between onResponse and onFailure.
 */
package com.zenratra.gameops.net;

import android.os.Handler;
import android.os.Looper;

import com.zenratra.t.task.SingelTaskService;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's one HTTP helper: posts on the background task thread and answers on the main thread.
 * When the system property "zenratra.host" is set (for example "http://127.0.0.1:8080"), every
 * request goes to that server instead, with the original host as the first path segment:
 * "https://a.example/v2/reg" becomes "http://127.0.0.1:8080/a.example/v2/reg".
 */
public class HttpClient {
    public static final String HOST_SETTING = "zenratra.host";

    public static void post(String url, String body, ResponseCallback callback) {
        // Sends the string as UTF-8 JSON. A null body throws here, on the caller's thread, before
        // any task is queued.
        post(url, body.getBytes(StandardCharsets.UTF_8), "application/json", callback);
    }

    public static void post(final String url, final byte[] body, final String contentType,
                            final ResponseCallback callback) {
        SingelTaskService.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                // Reset to -1 in the catch too, so any exception, even one thrown after a status
                // was read, reports -1.
                int code = -1;
                String message;
                byte[] content = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
                    // Connecting and reading may each wait 15 seconds before a timeout exception,
                    // which then reports as -1.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    code = conn.getResponseCode();
                    message = conn.getResponseMessage();
                    // From 400 up, the body comes from the error stream, which can be null;
                    // content then stays null.
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    if (in != null) {
                        content = readAll(in);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    DLog.e(e);
                    code = -1;
                    // String.valueOf turns a null exception message into the text null rather than
                    // a null msg.
                    message = String.valueOf(e.getMessage());
                }
                final int resultCode = code;
                final String resultMessage = message;
                final byte[] resultContent = content;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode >= 200 && resultCode < 300) {
                            // A 2xx reply without a body gets an empty array, so Response is never
                            // given null here.
                            callback.onResponse(new Response(resultContent == null ? new byte[0] : resultContent));
                        } else {
                            // Any error body that was read is dropped; only the code and status
                            // message reach the caller.
                            callback.onFailure(resultCode, resultMessage);
                        }
                    }
                });
            }
        });
    }

    private static String resolve(String url) {
        // Read on every request, so setting or clearing the property affects the next post.
        String host = System.getProperty(HOST_SETTING);
        if (host == null || host.isEmpty()) {
            return url;
        }
        return host + "/" + url.substring(url.indexOf("://") + 3);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies 4 KB chunks until read returns -1; try-with-resources closes the stream even
            // when a read throws.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
