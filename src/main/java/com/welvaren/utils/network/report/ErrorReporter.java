package com.welvaren.utils.network.report;

import com.welvaren.base.plugin.base.init.net.NetConfig;
import com.welvaren.plugin.base.Version;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.bean.ReportParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends error reports to the SDK server (/api/report) in the background.
 */
public class ErrorReporter {

    /** Code of reports made from a caught exception. */
    public static final int CODE_EXCEPTION = 100000;

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public static void report(Exception e) {
        getInstance().reportError(CODE_EXCEPTION, String.valueOf(e), null);
    }

    /**
     * params is the failed request, if known; its URL goes with the report.
     */
    public void reportError(int code, String msg, ReportParams params) {
        Ut.logBaseE("ErrorReporter", code + ": " + msg);
        Map<String, String> form = new HashMap<>();
        form.put("code", String.valueOf(code));
        form.put("msg", msg == null ? "" : msg);
        form.put("url", params == null || params.getUrl() == null ? "" : params.getUrl());
        form.put("sdkVersion", Version.SDK_VERSION);
        try {
            HttpHelper.getInstance().execute(new ReportParams.Builder().url(NetConfig.url("/api/report"))
                    .method(ReportParams.Method.POST).params(form).sync(false).build());
        } catch (Exception e) {
            Ut.logBaseE("ErrorReporter", "report failed: " + e.getMessage());
        }
    }
}
