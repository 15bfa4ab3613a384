package com.norralix.leti2018.singleton;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app. When the Java system property "api.url" is set (for
 * example "http://127.0.0.1:8123"), the scheme, host and port of every request are replaced by it
 * and the path is kept; the property is read when each request goes out. Unset, URLs go out as
 * written.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // The rewriter runs as each request goes out, so setting api.url after the queue exists
        // still takes effect.
        HurlStack stack = new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        });
        // Uses the application context, so the queue held by the static instance does not keep an
        // Activity alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
    }

    /**
     * synchronized so that two first callers cannot build two queues. Any context passed after the
     * first call is ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * "https://eventapp.example/api/index.php" with api.url "http://127.0.0.1:8123" gives
     * "http://127.0.0.1:8123/api/index.php".
     */
    static String rewrite(String url) {
        String base = System.getProperty("api.url");
        if (base == null || base.isEmpty()) {
            return url;
        }
        // A URL without "://" gives an empty path, so the result is just the base.
        int schemeEnd = url.indexOf("://");
        // The search starts after "://" so the scheme's slashes are not taken as the path. A query
        // string stays with the path.
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }
}
