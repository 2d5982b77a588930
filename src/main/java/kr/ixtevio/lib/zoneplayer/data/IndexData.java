package kr.ixtevio.lib.zoneplayer.data;

/**
 * An index (chapter) of the playing content; the times are in seconds.
 */
public class IndexData implements BaseInterface {
    public int index;
    public String title;
    public String startTime;
    /**
     * Seconds, held as text, like startTime.
     */
    public String endTime;
}
