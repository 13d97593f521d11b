/*
 * Describes one request for HttpHelper and is made only through Builder, whose defaults are POST
 * and sync with no parameters.
 */
package com.welvaren.utils.http.client.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to send with HttpHelper: URL, method, form parameters, and whether execute waits
 * for the answer (sync) or sends it in the background.
 */
public class ReportParams {

    public enum Method {
        GET, POST
    }

    private final String url;
    private final Method method;
    private final boolean sync;
    private final Map<String, String> params;

    private ReportParams(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.sync = builder.sync;
        // The Builder's own map instance is taken rather than copied, so the request and its
        // Builder share one map.
        this.params = builder.params;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }

    public boolean isSync() {
        return sync;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String url;
        /**
         * sync defaults to true, so HttpHelper.execute waits for the answer unless sync(false) is
         * set.
         */
        private Method method = Method.POST;
        private boolean sync = true;
        /**
         * LinkedHashMap keeps the order in which parameters were added, which becomes their order
         * in the encoded form.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(Method method) {
            this.method = method;
            return this;
        }

        public Builder sync(boolean sync) {
            this.sync = sync;
            return this;
        }

        public Builder params(Map<String, String> params) {
            // A null map is ignored; repeated calls merge, a later value replacing an earlier one
            // for the same key.
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public ReportParams build() {
            return new ReportParams(this);
        }
    }
}
