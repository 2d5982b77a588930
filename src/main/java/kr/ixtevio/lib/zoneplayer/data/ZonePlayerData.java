package kr.ixtevio.lib.zoneplayer.data;

import java.util.ArrayList;

/**
 * What a player link gives: the content to play and the LMS, auth and DRM settings of its site.
 * The times are seconds as the info server writes them; studyTime and progressTime are numeric
 * strings, and mNormalTime / mRateTime the played seconds, plain and speed-weighted.
 */
public class ZonePlayerData implements BaseInterface {
    public String siteID;
    public String userID;
    public String prevData;
    public String nextData;
    public String mrl;
    public String playTitle;
    public String fileID;
    public String reqVersion;

    public String lmsURL;
    public String lmsTime;
    public String playCurTime;
    /**
     * These start at "0" rather than null, so a fresh object already holds numeric strings.
     */
    public String studyTime = "0";
    public String progressTime = "0";
    public String extInfo;

    public String authUrl;
    public String authTime;
    public String authKey;
    public String drmURL;
    public String drmTime;

    /**
     * Floats, so fractional seconds add up; mRateTime weights each second by the playback speed.
     */
    public float mNormalTime;
    public float mRateTime;

    /**
     * The lists start empty and are never null until reassigned.
     */
    public ArrayList<SubtitlesData> arrayListSubtitles = new ArrayList<>();
    public ArrayList<BookmarkData> arrayListBookmark = new ArrayList<>();
    public ArrayList<IndexData> arrayListIndex = new ArrayList<>();
}
