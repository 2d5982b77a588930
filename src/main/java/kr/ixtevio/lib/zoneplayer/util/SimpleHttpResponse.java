/*
 * An immutable pair of status code and body bytes. The array is stored and returned as given, so a
 * change to it is seen by every holder.
 */
package kr.ixtevio.lib.zoneplayer.util;

/**
 * The answer of HttpUtil.get: status code and body.
 */
public class SimpleHttpResponse {
    private final int httpResponseCode;
    private final byte[] httpResponseBody;

    public SimpleHttpResponse(int httpResponseCode, byte[] httpResponseBody) {
        this.httpResponseCode = httpResponseCode;
        this.httpResponseBody = httpResponseBody;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public byte[] getHttpResponseBody() {
        return httpResponseBody;
    }
}
