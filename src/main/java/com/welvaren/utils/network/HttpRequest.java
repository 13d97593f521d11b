/*
 * Runs a POST to the SDK server on a daemon thread through HttpHelper in sync mode, parses the
 * body as JSON and reports on the main thread through HttpResponseCallback. request does the
 * shared work and picks one of three outcomes: onException for any transport, HTTP-status or JSON
 * failure, the Result given by post or postJson when "code" is "1", and onFailed with "msg"
 * otherwise. post and postJson differ only in how they turn the answer into the value passed to
 * onSuccess.
 */
package com.welvaren.utils.network;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.bean.HttpResponse;
import com.welvaren.utils.http.client.bean.ReportParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Posts to the SDK server on a background thread and answers on the main thread. The server
 * answers with {"code","msg","data"}; code "1" is success.
 */
public class HttpRequest {

    public static final String CODE_SUCCESS = "1";

    public interface HttpResponseCallback<T> {
        void onSuccess(T result);

        void onFailed(String resultMsg, JSONObject joPayload);

        void onException(Exception e);
    }

    /**
     * onSuccess gets "data" as text: an object's or array's JSON, or the string value ("" when
     * absent).
     */
    public static void post(String url, Map<String, String> params, final HttpResponseCallback<String> cb) {
        request(url, params, new Result() {
            @Override
            public void success(JSONObject payload) {
                Object data = payload.opt("data");
                // JSONObject.NULL is checked because its toString is "null"; e.g.
                // {"data":{"id":3}} gives "{"id":3}" and {"data":7} gives "7".
                cb.onSuccess(data == null || data == JSONObject.NULL ? "" : data.toString());
            }
        }, cb);
    }

    /**
     * onSuccess gets "data" when it is an object, otherwise the whole answer.
     */
    public static void postJson(String url, Map<String, String> params, final HttpResponseCallback<JSONObject> cb) {
        request(url, params, new Result() {
            @Override
            public void success(JSONObject payload) {
                JSONObject data = payload.optJSONObject("data");
                // When "data" is not an object, such as an array or a string, the whole payload is
                // passed and the caller reads fields from the top level.
                cb.onSuccess(data != null ? data : payload);
            }
        }, cb);
    }

    /**
     * The answer's "code" as text, "" when the payload or the code is missing.
     */
    public static String getResultCode(JSONObject payload) {
        // isNull covers both a missing key and a JSON null; a numeric code 1 reads as "1", so it
        // still counts as success.
        if (payload == null || payload.isNull("code")) {
            return "";
        }
        return payload.optString("code", "");
    }

    private interface Result {
        void success(JSONObject payload);
    }

    private static void request(final String url, final Map<String, String> params, final Result result,
                                final HttpResponseCallback<?> cb) {
        // Made on the calling thread but bound to the main Looper, so callbacks run on the main
        // thread whichever thread called post.
        final Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject payload = null;
                Exception error = null;
                try {
                    // sync(true) makes execute send on this thread and return the response.
                    HttpResponse response = HttpHelper.getInstance().execute(new ReportParams.Builder()
                            .url(url).method(ReportParams.Method.POST).params(params).sync(true).build());
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an exception, so e.g. a 500 reaches onException
                        // as "HTTP 500" and never onFailed; a body that is not JSON also ends
                        // there.
                        throw new IOException("HTTP " + response.getCode());
                    }
                    payload = new JSONObject(response.getBody());
                } catch (Exception e) {
                    error = e;
                }
                // Final copies for the posted Runnable; exactly one of them is non-null.
                final JSONObject answer = payload;
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            cb.onException(failure);
                        } else if (CODE_SUCCESS.equals(getResultCode(answer))) {
                            result.success(answer);
                        } else {
                            // A missing "msg" gives an empty string, and the whole payload goes
                            // along for any other fields.
                            cb.onFailed(answer.optString("msg", ""), answer);
                        }
                    }
                });
            }
        });
        // A new daemon thread for each request, with no pool and no way to cancel.
        t.setDaemon(true);
        t.start();
    }
}
