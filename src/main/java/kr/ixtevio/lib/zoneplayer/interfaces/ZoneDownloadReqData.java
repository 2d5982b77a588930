/*
 * A plain public-field holder with no behaviour, grouping site and user, file and quality,
 * certificate window, course and lecture details, and LMS and DRM settings.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.data.SubtitlesData;

/**
 * One content of a download link, as IntentDataParser reads it from the info server.
 */
public class ZoneDownloadReqData {
    public String siteID;
    public String userID;
    public String siteName;
    public String userKey;

    public String fileName;
    public String downURL;
    public String videoQuality;
    public String videoQualityName;
    public String flag;
    public byte isCert;
    public long certStartTime;
    public long certEndTime;

    public String courseID;
    public String courseName;
    public int courseSeq;
    public String courseImageURL;
    public String lectureID;
    public String lectureName;
    public int lectureSeq;
    public String teacherName;
    public String durationTime;
    public String etcInfo;

    public String lmsURL;
    public String lmsTime;
    public String playCurTime;
    public String progressTime;
    public String extInfo;
    public String drmURL;
    public String drmTime;

    /**
     * Subtitles, bookmark and index data held as JSON strings, separate from the typed lists
     * below.
     */
    public String jsonStringSubtitles;
    public String jsonStringBookmark;
    public String jsonStringIndex;

    /**
     * These start as empty lists rather than null, so they can be appended to straight away.
     */
    public ArrayList<SubtitlesData> arrayListSubtitles = new ArrayList<>();
    public ArrayList<BookmarkData> arrayListBookmark = new ArrayList<>();
    public ArrayList<IndexData> arrayListIndex = new ArrayList<>();
}
