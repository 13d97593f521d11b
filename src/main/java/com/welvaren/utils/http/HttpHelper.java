/*
 * Sends one ReportParams over HttpURLConnection through a single shared instance, either on the
 * calling thread or on a daemon thread. send turns a leading-slash URL into a server URL with
 * NetConfig.url, form-encodes the parameter map, appends it to the query for GET or writes it as
 * the body for POST, then reads the status and the UTF-8 body into an HttpResponse. Status codes
 * of 400 and above are not thrown; their body is read from the error stream instead.
 */
package com.welvaren.utils.http;

import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.client.bean.HttpResponse;
import com.welvaren.utils.http.client.bean.ReportParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends ReportParams over HttpURLConnection: GET puts the parameters in the query, POST sends them
 * form-encoded. A URL starting with "/" is a path on the SDK server (NetConfig.url).
 */
public class HttpHelper {

    private static final HttpHelper INSTANCE = new HttpHelper();
    /**
     * Connect and read each get ten seconds, so a whole request can take longer than 10 s.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A sync request returns the answer. Otherwise it is sent on a background thread and null is
     * returned at once; a failure there is only logged.
     */
    public HttpResponse execute(final ReportParams params) throws IOException {
        if (params.isSync()) {
            return send(params);
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    send(params);
                } catch (Exception e) {
                    Ut.logBaseE("HttpHelper", "send " + params.getUrl() + " failed: " + e.getMessage());
                }
            }
        });
        // Daemon, so the thread does not hold up JVM exit.
        t.setDaemon(true);
        t.start();
        return null;
    }

    private HttpResponse send(ReportParams params) throws IOException {
        String url = params.getUrl();
        // Only URLs starting with "/" go through NetConfig.url; a full URL is used as given.
        if (url != null && url.startsWith("/")) {
            url = NetConfig.url(url);
        }
        String form = encode(params.getParams());
        boolean get = params.getMethod() == ReportParams.Method.GET;
        if (get && form.length() > 0) {
            // Keeps any existing query: a URL ending in "?x=1" with {k=v} gains "&k=v", one with
            // no "?" gains "?k=v"; an empty form adds nothing.
            url += (url.indexOf('?') < 0 ? "?" : "&") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(get ? "GET" : "POST");
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                // The body is the same encoded form a GET would carry in its query, as UTF-8
                // bytes, written and closed before the response code is asked for.
                os.write(form.getBytes("utf-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            // For 400 and above the text comes from getErrorStream, which may be null; read then
            // gives an empty body.
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(code, read(is));
        } finally {
            // Runs even when writing or reading throws, so the connection is always released.
            conn.disconnect();
        }
    }

    /**
     * Pairs are URL-encoded as UTF-8 in the map's iteration order, which for ReportParams is
     * insertion order; a null value is sent empty, e.g. {a=1, b=null} gives "a=1&b=".
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "utf-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream is) throws IOException {
        if (is == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read reports the end of the stream.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("utf-8");
        } finally {
            // The stream is closed whether reading completes or throws.
            is.close();
        }
    }
}
