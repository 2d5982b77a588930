package kr.ixtevio.lib.zoneplayer.data;

/**
 * Told by IntentDataParser why a link could not be parsed: an error code, or a message from the
 * info server.
 */
public interface IntentDataParserListener {

    /**
     * Called instead of onParseMessage when there is only an error code.
     */
    void onParseFail(int errorCode);

    void onParseMessage(int code, String message);
}
