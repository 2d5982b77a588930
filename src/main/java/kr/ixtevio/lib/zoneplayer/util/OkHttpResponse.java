package kr.ixtevio.lib.zoneplayer.util;

/**
 * The answer of HttpUtil.get2 (made with OkHttp): status code and body.
 */
public class OkHttpResponse extends SimpleHttpResponse {

    /**
     * Same fields as SimpleHttpResponse; the subtype only shows that OkHttp made it.
     */
    public OkHttpResponse(int httpResponseCode, byte[] httpResponseBody) {
        super(httpResponseCode, httpResponseBody);
    }
}
