/*
 * Offers two ways to run a GET. get uses HttpURLConnection with 10-second connect and read
 * timeouts, and get2 uses one shared OkHttp client. Both build the URL with withQuery, copy any
 * headers and read the whole body into bytes. Both log IO and runtime errors through Lib.log and
 * return null.
 */
package kr.ixtevio.lib.zoneplayer.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests of the player's reports. The params are added to the query as they are given:
 * callers encode the values that need it. Each answer is null when the request fails.
 */
public class HttpUtil {

    /**
     * Created eagerly when the class loads; every caller shares it and its OkHttp client.
     */
    private static final HttpUtil instance = new HttpUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        return instance;
    }

    public SimpleHttpResponse get(String url, Map<String, String> headers, Map<String, String> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getInputStream throws for an error status such as 404, so get returns null then
            // rather than a response carrying that code.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                return new SimpleHttpResponse(connection.getResponseCode(), out.toByteArray());
            } finally {
                // disconnect runs whether reading succeeded or threw.
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Lib.log("http get fail: " + url + " " + e);
            return null;
        }
    }

    public OkHttpResponse get2(String url, Map<String, String> headers, Map<String, String> params) {
        try {
            Request.Builder builder = new Request.Builder().url(withQuery(url, params));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                // Unlike get, any status reaches the caller, so a 500 comes back as an
                // OkHttpResponse with code 500 and its body; bytes() is read before the response
                // is closed.
                return new OkHttpResponse(response.code(), response.body() == null ? null : response.body().bytes());
            }
        } catch (IOException | RuntimeException e) {
            Lib.log("http get2 fail: " + url + " " + e);
            return null;
        }
    }

    static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // For example, url a?x=1 with {k=v} builds a?x=1&k=v&, and the final substring drops the
        // trailing ampersand to give a?x=1&k=v.
        StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values become empty (k=); pairs follow the map's iteration order.
            builder.append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue()).append('&');
        }
        return builder.substring(0, builder.length() - 1);
    }
}
