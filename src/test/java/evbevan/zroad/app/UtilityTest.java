/*
 * Checks the text filters and the banner date window of Utility under Robolectric. Each filter
 * either accepts the typed text or drops it and shows a toast. The banner check formats times
 * around now with the banner's own date format.
 */
package evbevan.zroad.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.text.SpannedString;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    private final Utility utility = new Utility(RuntimeEnvironment.getApplication());

    private static CharSequence type(InputFilter filter, String text) {
        // Offers the whole text as one insertion into an empty field; by the InputFilter contract,
        // null keeps the text as typed and "" drops it.
        return filter.filter(text, 0, text.length(), new SpannedString(""), 0, 0);
    }

    @Test
    public void inputFiltersRefuseWithTheirToasts() {
        assertNull(type(utility.filterInputCheck, "abc123"));
        // The underscore makes the whole insertion rejected, not just that character.
        assertEquals("", type(utility.filterInputCheck, "ab_1"));
        assertEquals("아이디는 영문 및 숫자만 가능합니다.", ShadowToast.getTextOfLatestToast());

        // Symbols pass this filter; only a space is refused.
        assertNull(type(utility.spaceFilterInputCheck, "pa$$"));
        assertEquals("", type(utility.spaceFilterInputCheck, "pa ss"));
        assertEquals("닉네임 및 비밀번호는 공백문자가 허용되지 않습니다.", ShadowToast.getTextOfLatestToast());

        assertNull(type(utility.noKoreanFilterInputCheck, "pass!"));
        assertEquals("", type(utility.noKoreanFilterInputCheck, "비번"));
        assertEquals("한글은 허용되지 않습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerDateWindowHoldsNowOnly() {
        SimpleDateFormat format = new SimpleDateFormat(Utility.BANNER_DATE_FORMAT, Locale.KOREA);
        long now = System.currentTimeMillis();
        String hourAgo = format.format(new Date(now - 3600000));
        String inHour = format.format(new Date(now + 3600000));
        String inDay = format.format(new Date(now + 86400000));

        // Only a window that spans now counts as valid.
        assertTrue(utility.validateBetweenDates(hourAgo, inHour));
        // A window that has not yet begun is refused.
        assertFalse(utility.validateBetweenDates(inHour, inDay));
        // A window of zero length an hour ago contains no present moment.
        assertFalse(utility.validateBetweenDates(hourAgo, hourAgo));
        // An empty start date is refused.
        assertFalse(utility.validateBetweenDates("", inHour));
    }
}
