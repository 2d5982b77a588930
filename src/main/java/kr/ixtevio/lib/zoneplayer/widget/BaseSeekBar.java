/*
 * Extends the platform SeekBar to draw extra markers over the bar: start and end arrows for a
 * repeat section, an upward arrow for a maximum time, and any number of bookmark markers. Each
 * marker is a Drawable whose bounds come from a progress value divided by getMax(). That progress
 * value is stored with the marker, so onSizeChanged can place every marker again for the new
 * width. setRepeatSection steps the repeat state through start, complete and cleared, returning a
 * result code each time, and every change calls invalidate() so onDraw paints the visible markers
 * after the normal bar.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.SeekBar;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BaseInterface;

public class BaseSeekBar extends SeekBar implements BaseInterface {
    /**
     * Pixel nudge added to each marker's x, scaled by rate; 2 after init, or CORRECTION times the
     * screen density after setCorrectionOffset.
     */
    private int correctionOffset;
    /**
     * Vertical shift read from the progress_mark_gap dimension: repeat arrows move down by it,
     * bookmark markers move up by it.
     */
    private int markGap;
    private final int THUMB_WIDTH = 62;
    private final int CORRECTION = 1;
    /**
     * onDraw and repaintCursor touch a marker drawable only while its flag is true, so in the
     * layout editor preview, where init is skipped and the drawables stay null, nothing extra is
     * drawn.
     */
    private boolean isViewStartCur;
    private boolean isViewEndCur;
    private Drawable startCur;
    private Drawable endCur;
    private boolean isMaxTimeCur;
    private Drawable maxTimeCur;
    /**
     * bookmarkCur and bookmarkProgress are parallel lists: entry i of one belongs to entry i of
     * the other. Adding, removing and resetting change both, which lets repaintCursor pair them by
     * index.
     */
    private ArrayList<Drawable> bookmarkCur;

    /**
     * repeatStart is the caller's position used for the duration check; the progress fields hold
     * the bar progress each marker was placed at, kept for re-placing on resize.
     */
    private long repeatStart, progressRepeatStart, progressRepeatEnd, progressMaxTime;
    private ArrayList<Integer> bookmarkProgress;
    /**
     * Shortest accepted repeat section, in the units of the positions passed to setRepeatSection;
     * a gap of exactly this size passes.
     */
    private final int MIN_REPEAT_DURATION = 3000;

    public final static int RESULT_CODE_TOO_SHORT_DURATION = -1;
    public final static int RESULT_CODE_EARLY_START_POSITION = -2;
    public final static int RESULT_CODE_STATE_SET_NONE = 1001;
    public final static int RESULT_CODE_STATE_SET_REPEAT_START = 1002;
    public final static int RESULT_CODE_STATE_SET_REPEAT_COMPLETE = 1003;

    public BaseSeekBar(Context context) {
        super(context);
        bookmarkCur = new ArrayList<Drawable>(20);
        bookmarkProgress = new ArrayList<Integer>(20);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public BaseSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bookmarkCur = new ArrayList<Drawable>(20);
        bookmarkProgress = new ArrayList<Integer>(20);
        if (!isInEditMode()) {
            init(context);
        }
    }

    public BaseSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bookmarkCur = new ArrayList<Drawable>(20);
        bookmarkProgress = new ArrayList<Integer>(20);
        if (!isInEditMode()) {
            init(context);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isViewStartCur) {
            startCur.draw(canvas);
        }

        if (isViewEndCur) {
            endCur.draw(canvas);
        }

        if (isMaxTimeCur) {
            maxTimeCur.draw(canvas);
        }

        for (Drawable marker : bookmarkCur) {
            marker.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        repaintCursor();
    }

    /**
     * 커스텀 시크바 초기 설정
     */
    private void init(Context context) {
        this.startCur = context.getResources().getDrawable(R.drawable.p_arrow_right_w_s);
        this.endCur = context.getResources().getDrawable(R.drawable.p_arrow_left_w_s);
        this.maxTimeCur = context.getResources().getDrawable(R.drawable.p_arrow_up_w_s);
        correctionOffset = 2;
        markGap = (int) context.getResources().getDimension(R.dimen.progress_mark_gap);
    }

    /**
     * For example, density 3.0 gives 3, while density 2.75 truncates to 2.
     */
    public void setCorrectionOffset(DisplayMetrics displayMetrics) {
        correctionOffset = (int) (CORRECTION * displayMetrics.density);
    }

    @SuppressLint("NewApi")
    private int getThumbWidth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getThumb().getIntrinsicWidth();
        } else {
            return THUMB_WIDTH;
        }
    }

    /**
     * x is the track width without padding times rate, plus the nudge times rate rounded up. For
     * example, width 1000 with 20 padding on each side, rate 0.5 and nudge 2 gives 480 + ceil(1.0)
     * = 481. The top edge is at markGap.
     */
    private void setRepeatCursor(Drawable cursor, float rate) {
        int fullWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        int adjWidth = cursor.getIntrinsicWidth();
        int height = cursor.getIntrinsicHeight();
        int offset = (int) (fullWidth * rate) + (int) Math.ceil(correctionOffset * rate);
        cursor.setBounds(offset, markGap, adjWidth + offset, height + markGap);
    }

    /**
     * Same x rule as setRepeatCursor, but the nudge is rounded to nearest and the marker is lifted
     * by markGap.
     */
    private void setBookmarkCurPos(Drawable cursor, float rate) {
        int fullWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        int adjWidth = cursor.getIntrinsicWidth();
        int height = cursor.getIntrinsicHeight();
        int offset = (int) (fullWidth * rate) + Math.round(correctionOffset * rate);
        cursor.setBounds(offset, -markGap, adjWidth + offset, height - markGap);
    }

    private void setMaxTimeCurPos(Drawable cursor, float rate) {
        int fullWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        int adjWidth = cursor.getIntrinsicWidth();
        int height = cursor.getIntrinsicHeight();
        int offset = (int) (fullWidth * rate) + Math.round(correctionOffset * rate);
        cursor.setBounds(offset, 0, adjWidth + offset, height);
    }

    /**
     * Clears all bookmarks and hides all markers. repeatStart is left as is, but with the start
     * arrow hidden the next setRepeatSection call begins a new section.
     */
    public void resetSeekBar() {
        bookmarkProgress.clear();
        bookmarkCur.clear();
        isViewStartCur = false;
        isViewEndCur = false;
        isMaxTimeCur = false;
        progressRepeatStart = 0;
        progressRepeatEnd = 0;
        progressMaxTime = 0;

        invalidate();
    }

    /**
     * Each bookmark gets its own drawable so it keeps its own bounds; a max of 0 gives rate 0
     * instead of dividing by zero.
     */
    public void addDrawBookmark(Context context, int progress) {
        int max = getMax();
        float rate = max > 0 ? ((float) progress / (float) max) : 0;
        Drawable marker = context.getResources().getDrawable(R.drawable.p_marker_w_s);
        setBookmarkCurPos(marker, rate);
        bookmarkCur.add(marker);
        bookmarkProgress.add(progress);
        invalidate();
    }

    public void removeDrawBookmark(int index) {
        bookmarkCur.remove(index);
        bookmarkProgress.remove(index);
        invalidate();
    }

    public void setMaxTimeCur(long maxTime) {
        int max = getMax();
        float rate = max > 0 ? ((float) maxTime / (float) max) : 0;
        progressMaxTime = maxTime;
        setMaxTimeCurPos(maxTimeCur, rate);
        isMaxTimeCur = true;
        invalidate();
    }

    /**
     * Moves the arrow without changing its flag, so it stays hidden unless setMaxTimeCur showed
     * it.
     */
    public void renewMaxTimeCur(int maxTime) {
        int max = getMax();
        float rate = max > 0 ? ((float) maxTime / (float) max) : 0;
        progressMaxTime = maxTime;
        setMaxTimeCurPos(maxTimeCur, rate);
        invalidate();
    }

    public void unsetMaxTimeCur() {
        progressMaxTime = -1;
        isMaxTimeCur = false;
        invalidate();
    }

    /**
     * The arrow's x and progressRepeatStart come from the bar's current progress, not from the
     * position given to setRepeatSection. The flag is toggled, and this runs only while it is
     * false, so the arrow becomes visible.
     */
    private void setRepeatStartCur() {
        int max = getMax();
        int progress = getProgress();
        float rate = max > 0 ? ((float) progress / (float) max) : 0;

        progressRepeatStart = progress;
        setRepeatCursor(startCur, rate);
        isViewStartCur = !isViewStartCur;
        invalidate();
    }

    private void setRepeatEndCur() {
        int max = getMax();
        int progress = getProgress();
        float rate = max > 0 ? ((float) progress / (float) max) : 0;

        progressRepeatEnd = progress;
        setRepeatCursor(endCur, rate);
        isViewEndCur = !isViewEndCur;

        invalidate();
    }

    private void cancelRepeatSection() {
        isViewStartCur = false;
        isViewEndCur = false;
        repeatStart = 0;
        invalidate();
    }

    /**
     * Each call advances a cycle: nothing set → start set (1002), start set → complete (1003) if
     * the end passes the checks, complete → cleared (1001). With repeatStart 10000, an end of 8000
     * gives -2, an end of 12000 gives -1 because 10000 > 9000, and an end of 13000 is accepted
     * because 10000 > 10000 is false. Rejected ends leave the state unchanged.
     */
    public int setRepeatSection(long startPosition) {
        /* 반복 시작 보일 때 */
        if (!isViewStartCur) {
            repeatStart = startPosition;
            setRepeatStartCur();
            return RESULT_CODE_STATE_SET_REPEAT_START;

        }
        /* 반복 시작, 종료 보일 때 */
        else if (isViewEndCur) {
            cancelRepeatSection();
            return RESULT_CODE_STATE_SET_NONE;

        } else {
            /* 반복 구간 기간이 설정보다 짧을 때 */
            if (repeatStart > (startPosition - MIN_REPEAT_DURATION)) {
                /* 시작 시간보다 앞선 종료 시간을 설정 했을 때 */
                if (repeatStart > (startPosition)) {
                    return RESULT_CODE_EARLY_START_POSITION;
                } else {
                    return RESULT_CODE_TOO_SHORT_DURATION;
                }
            }
            setRepeatEndCur();
            return RESULT_CODE_STATE_SET_REPEAT_COMPLETE;
        }
    }

    /**
     * Uses the same placement methods as the setters, with the current width and max.
     */
    private void repaintCursor() {
        float rate;
        int max = getMax();
        if (isViewStartCur) {
            rate = max > 0 ? ((float) progressRepeatStart / (float) max) : 0;
            setRepeatCursor(startCur, rate);
        }

        if (isViewEndCur) {
            rate = max > 0 ? ((float) progressRepeatEnd / (float) max) : 0;
            setRepeatCursor(endCur, rate);
        }

        if (isMaxTimeCur) {
            rate = max > 0 ? ((float) progressMaxTime / (float) max) : 0;
            setMaxTimeCurPos(maxTimeCur, rate);
        }

        for (int i = 0; i < bookmarkProgress.size(); i++) {
            rate = max > 0 ? ((float) bookmarkProgress.get(i) / (float) max) : 0;
            setBookmarkCurPos(bookmarkCur.get(i), rate);
        }

        invalidate();
    }

}
