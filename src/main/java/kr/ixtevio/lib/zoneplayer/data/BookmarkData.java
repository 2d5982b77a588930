package kr.ixtevio.lib.zoneplayer.data;

/**
 * A bookmark of the playing content; startTime is in seconds.
 */
public class BookmarkData implements BaseInterface {
    public int index;
    public String title;
    /**
     * Seconds, held as text.
     */
    public String startTime;
}
