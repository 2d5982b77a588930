package kr.ixtevio.lib.zoneplayer.network;

import android.content.Context;

import java.util.Map;

import kr.ixtevio.lib.zoneplayer.util.HttpUtil;
import kr.ixtevio.lib.zoneplayer.util.SimpleHttpResponse;

/**
 * Fetches the player's info and DRM URLs.
 */
public class NetworkManager {

    /** Plain GETs need nothing of the context. */
    public NetworkManager(Context context) {
    }

    /**
     * The body of a GET of url as text, or null when the request fails.
     */
    public String httpGet(String url, Map<String, String> headers) {
        SimpleHttpResponse response = HttpUtil.getInstance().get(url, headers, null);
        // A failed request gives null. So does a status of 400 or more, since HttpUtil.get fails
        // then. The body is decoded with the platform's default charset.
        return response == null || response.getHttpResponseBody() == null ? null : new String(response.getHttpResponseBody());
    }
}
