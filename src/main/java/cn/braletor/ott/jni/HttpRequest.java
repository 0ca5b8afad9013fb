/*
 * Runs named requests to the terminal server, each on its own new thread. excute picks the request
 * by name and takes the listener from the last slot of params. get then performs a blocking HTTP
 * GET and reports the body or the failure to that listener. There is one shared instance and no
 * queue, so overlapping calls run in parallel and may answer in any order.
 */
package cn.braletor.ott.jni;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Named requests to the terminal server, each on a new background thread.
 */
public class HttpRequest {
    private static final HttpRequest instance = new HttpRequest();

    public static HttpRequest getInstance() {
        return instance;
    }

    /**
     * "getYouKuToken": params (type, server url, listener); GET url/getYouKuToken?type=type.
     * The listener is the last param; an unknown name answers onError.
     */
    public void excute(final String name, final Object[] params) {
        // Read before the thread starts, so a params array that does not end with an
        // HttpResponseListener fails on the caller's thread.
        final HttpResponseListener listener = (HttpResponseListener) params[params.length - 1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                if ("getYouKuToken".equals(name)) {
                    get(params[1] + "/getYouKuToken?type=" + params[0], listener);
                } else {
                    listener.onError("unknown request: " + name);
                }
            }
        }).start();
    }

    private void get(String url, HttpResponseListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int code = conn.getResponseCode();
            // Any code but 200 ends here with onError, e.g. "HTTP 404".
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onError("HTTP " + code);
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The whole body is collected in memory and decoded as UTF-8 before the listener gets
            // it.
            listener.onSuccess(out.toString("UTF-8"));
        } catch (Exception e) {
            listener.onError(e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
