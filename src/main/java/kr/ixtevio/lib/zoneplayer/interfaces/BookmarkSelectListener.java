/*
 * Callback for choosing a bookmark, given its position and data.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import kr.ixtevio.lib.zoneplayer.data.BookmarkData;

public interface BookmarkSelectListener {
    void onSelectedBookmark(Integer position, BookmarkData data);
}
