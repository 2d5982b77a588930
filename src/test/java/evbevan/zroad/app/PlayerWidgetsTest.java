/*
 * Drives the player library's widgets, media-button receiver, file storage and bookmark list under
 * Robolectric's application context, and checks what they show and which listener calls they make.
 * Each listener appends a line to calls, and a test ends by comparing that list with the expected
 * strings, so the order of clicks and receives must match their order. JUnit 4 makes a fresh
 * instance for each test, so calls starts empty every time. The receiver's listener is static,
 * though, and its test clears it at the end.
 */
package evbevan.zroad.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.data.BookmarkSimpleList;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.gui.download.ContentFileManager;
import kr.ixtevio.lib.zoneplayer.widget.BaseSeekBar;
import kr.ixtevio.lib.zoneplayer.widget.BookmarkAdapter;
import kr.ixtevio.lib.zoneplayer.widget.IndexAdapter;
import kr.ixtevio.lib.zoneplayer.widget.MediaButtonIntentReceiver;
import kr.ixtevio.lib.zoneplayer.widget.MoreBottomSheet;

/** The player library's widgets, receiver and storage. */
public class PlayerWidgetsTest extends AppRun {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every listener callback in a test appends one line here, so the final assertion also checks
     * the order of the callbacks.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Reads a private cursor field of the seek bar by reflection and returns that drawable's
     * bounds; when the field holds a List, the first drawable in it is used.
     */
    private static Rect bounds(BaseSeekBar seekBar, String field) throws Exception {
        Field cursor = BaseSeekBar.class.getDeclaredField(field);
        cursor.setAccessible(true);
        Object value = cursor.get(seekBar);
        return (value instanceof List ? (Drawable) ((List<?>) value).get(0) : (Drawable) value).getBounds();
    }

    @Test
    public void seekBarRepeatSectionAndCursors() throws Exception {
        BaseSeekBar seekBar = new BaseSeekBar(context);
        // With no padding and a width of 1000 over a max of 100000, each 100 units of progress map
        // to one pixel, which keeps the expected lefts easy to check.
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setMax(100000);
        seekBar.layout(0, 0, 1000, 40);

        // The first call marks the start of the section at 10000.
        assertEquals(BaseSeekBar.RESULT_CODE_STATE_SET_REPEAT_START, seekBar.setRepeatSection(10000));
        // An end at 12000 is only 2000 after the start and is refused as too short.
        assertEquals(BaseSeekBar.RESULT_CODE_TOO_SHORT_DURATION, seekBar.setRepeatSection(12000));
        // An end before the start is refused.
        assertEquals(BaseSeekBar.RESULT_CODE_EARLY_START_POSITION, seekBar.setRepeatSection(9000));
        // An end 3000 after the start is accepted and completes the section.
        assertEquals(BaseSeekBar.RESULT_CODE_STATE_SET_REPEAT_COMPLETE, seekBar.setRepeatSection(13000));
        // A call after a completed section clears it, and the next call (30000) begins a new
        // start.
        assertEquals(BaseSeekBar.RESULT_CODE_STATE_SET_NONE, seekBar.setRepeatSection(20000));
        assertEquals(BaseSeekBar.RESULT_CODE_STATE_SET_REPEAT_START, seekBar.setRepeatSection(30000));

        seekBar.addDrawBookmark(context, 50000);
        // 50000 of 100000 over 1000 px is 500, and the cursor sits one pixel further at 501.
        assertEquals(501, bounds(seekBar, "bookmarkCur").left);
        seekBar.setMaxTimeCur(25000);
        assertEquals(251, bounds(seekBar, "maxTimeCur").left);
        // Laying out again at 2000 px moves both cursors to the new scale: 50000 gives 1001 and
        // 25000 gives 501, so positions are recomputed on layout, not fixed when added.
        seekBar.layout(0, 0, 2000, 40);
        assertEquals(1001, bounds(seekBar, "bookmarkCur").left);
        assertEquals(501, bounds(seekBar, "maxTimeCur").left);
    }

    /**
     * Only startTime is set; the adapters and the list are driven by it alone here.
     */
    private static BookmarkData bookmark(String startTime) {
        BookmarkData data = new BookmarkData();
        data.startTime = startTime;
        return data;
    }

    @Test
    public void bookmarkAndIndexRowsShowTheirTimesAndCallBack() {
        ArrayList<BookmarkData> bookmarks = new ArrayList<>(Arrays.asList(bookmark("75"), bookmark("soon")));
        BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(context, bookmarks);
        bookmarkAdapter.setOnBookmarkSelectListener((position, data) -> calls.add("select " + position + " " + data.startTime));
        // The size reported is the list size before this listener removes the bookmark, so the
        // expected line is "delete 2 soon 1".
        bookmarkAdapter.setOnBookmarkDeleteListener((size, data, position) -> {
            calls.add("delete " + size + " " + data.startTime + " " + position);
            bookmarks.remove(data);
        });
        ViewGroup parent = new FrameLayout(context);
        View first = bookmarkAdapter.getView(0, null, parent);
        // A startTime of 75 seconds shows as 00:01:15.
        assertEquals("00:01:15", ((TextView) first.findViewById(R.id.tv_bookmark_time)).getText().toString());
        View second = bookmarkAdapter.getView(1, null, parent);
        // A startTime that is not a number shows as zero time instead of failing.
        assertEquals("00:00:00", ((TextView) second.findViewById(R.id.tv_bookmark_time)).getText().toString());
        // Clicks go to the row's inner views, so these ids are the targets the adapter wires its
        // listeners to.
        first.findViewById(R.id.layout_row).performClick();
        second.findViewById(R.id.iv_bookmark_del).performClick();
        // The delete refreshes the rows: a reused row shows the bookmark left and selects it.
        View reused = bookmarkAdapter.getView(0, second, parent);
        assertEquals("00:01:15", ((TextView) reused.findViewById(R.id.tv_bookmark_time)).getText().toString());
        reused.findViewById(R.id.layout_row).performClick();

        IndexData index = new IndexData();
        index.title = "말씀";
        index.startTime = "3725";
        // An index startTime of 3725 seconds is 1 h 2 min 5 s, shown as 01:02:05.
        IndexAdapter indexAdapter = new IndexAdapter(context, new ArrayList<>(Arrays.asList(index)));
        indexAdapter.setOnIndexSelectListener((position, data) -> calls.add("index " + position + " " + data.title));
        View row = indexAdapter.getView(0, null, parent);
        assertEquals("01:02:05", ((TextView) row.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("말씀", ((TextView) row.findViewById(R.id.tv_index_title)).getText().toString());
        // Passing the row back as convertView checks that a reused row still reports its click.
        indexAdapter.getView(0, row, parent).findViewById(R.id.layout_row).performClick();

        assertEquals(Arrays.asList("select 0 75", "delete 2 soon 1", "select 0 75", "index 0 말씀"), calls);
    }

    @Test
    public void moreBottomSheetListsItsRowsAndTellsTheTappedOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the sheet is shown, because the sheet's layout is inflated when
        // it is shown.
        activity.setTheme(R.style.AppTheme);
        MoreBottomSheet.getInstance("1.5배속", "반복 없음", (type, position) -> calls.add(type + " " + position))
                .show(activity.getSupportFragmentManager(), MoreBottomSheet.TAG);
        waitFor(() -> true);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_more);
        // The sheet always lists three rows; the two strings passed in only fill the subtitles.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("구간 반복", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        // Row 1 shows the second argument given to getInstance as its subtitle.
        assertEquals("반복 없음", ((TextView) row.findViewById(R.id.row_sub)).getText().toString());
        // The listener gets type 0 and the tapped position 1, hence "0 1".
        list.performItemClick(row, 1, 1);
        assertEquals(Arrays.asList("0 1"), calls);
    }

    @Test
    public void mediaButtonReceiverTellsUnplugAndKeys() {
        MediaButtonIntentReceiver.setHeadsetEventListener((action, state, keyCode, keyAction) -> calls.add(action + " " + keyCode + " " + keyAction));
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        // An unplug event shows a toast and reaches the listener with keyCode and keyAction both
        // 0.
        receiver.onReceive(context, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals("헤드셋이 분리되었습니다.", ShadowToast.getTextOfLatestToast());
        // ACTION_UP is 1 and KEYCODE_MEDIA_PLAY_PAUSE is 85, so the listener is expected to log
        // "85 1".
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        // The listener is static, so it is cleared here to keep this test's list out of later
        // tests.
        MediaButtonIntentReceiver.setHeadsetEventListener(null);
        assertEquals(Arrays.asList(AudioManager.ACTION_AUDIO_BECOMING_NOISY + " 0 0", Intent.ACTION_MEDIA_BUTTON + " 85 1"), calls);
    }

    @Test
    public void contentFilesLiveInTheAppStorage() {
        ContentFileManager files = ContentFileManager.getInstance(context);
        // The directory is created under the app's external files directory.
        File dir = files.makeSubDirectory("lecture", "7", "video");
        assertTrue(dir.isDirectory());
        assertTrue(dir.getPath().startsWith(context.getExternalFilesDir(null).getPath()));
        // The stored name is the base name, an underscore, the id, then the extension taken from
        // "x.mp4", so "sermon_7.mp4".
        File file = files.makeFile(dir, "sermon", "x.mp4", "7", false);
        assertEquals("sermon_7.mp4", file.getName());
        assertTrue(files.isFileExist(dir, "sermon_7.mp4"));
        // Deleting the subdirectory fails while it still holds a file, and the directory stays.
        assertFalse(files.deleteSubDirectory("lecture", "7"));
        assertTrue(dir.isDirectory());
        // With true, the name is taken from the last path segment of the URL without its
        // extension.
        assertEquals("sermon", files.parseFileName("http://cms.example/files/sermon.mp4", true));

        // This call leaves the directory in place while the file is still in it.
        files.deleteAllFiles("lecture", "7");
        assertTrue(dir.isDirectory());
        files.deleteFile(file.getPath());
        assertFalse(file.exists());
        // The file is removed first, so this time the directory can be deleted and then counts as
        // empty.
        files.deleteAllFiles("lecture", "7");
        assertTrue(files.deleteSubDirectory("lecture", "7"));
        assertTrue(files.isEmptyDirectory("lecture", "7"));
    }

    @Test
    public void bookmarkListRefusesADuplicateAndFindsItsBookmarks() {
        BookmarkSimpleList list = new BookmarkSimpleList();
        BookmarkData data = bookmark("75");
        BookmarkData next = bookmark("300");
        assertTrue(list.add(data));
        // Adding the same instance twice is refused, so the list keeps one copy.
        assertFalse(list.add(data));
        assertTrue(list.add(next));
        assertArrayEquals(new BookmarkData[]{data, next}, list.toArray());
        assertEquals(1, list.indexOf(next));
        // A different BookmarkData with the same startTime is not found, so lookups do not match
        // by startTime alone.
        assertEquals(-1, list.indexOf(bookmark("75")));
    }
}
