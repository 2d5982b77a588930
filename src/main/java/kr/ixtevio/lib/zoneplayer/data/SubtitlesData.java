package kr.ixtevio.lib.zoneplayer.data;

/**
 * One subtitles file of the playing content.
 */
public class SubtitlesData implements BaseInterface {
    public int subtitlesID;
    public String subtitlesURL;
    public String subtitlesPath;
    /**
     * The charset name to read the subtitles file with.
     */
    public String subtitlesCharSet;
}
