/*
 * Binds a caller-owned list of BookmarkData to rows that show each bookmark's start time. Taps on
 * a row or on its delete icon become callbacks carrying the row's position. Rows are reused
 * through a ViewHolder kept in the row's tag. On every bind the position is written into the
 * clickable views' tags, so the two shared click listeners can look the item up.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.BookmarkData;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkDeleteListener;
import kr.ixtevio.lib.zoneplayer.interfaces.BookmarkSelectListener;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class BookmarkAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the delete listener's receiver makes to this list show up here
     * after notifyDataSetChanged.
     */
    private ArrayList<BookmarkData> bookmarkList;
    private LayoutInflater inflater;

    private BookmarkSelectListener bookmarkSelectListener;
    private BookmarkDeleteListener bookmarkDeleteListener;

    public BookmarkAdapter(Context context, ArrayList<BookmarkData> bookmarkList) {
        this.bookmarkList = bookmarkList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnBookmarkSelectListener(BookmarkSelectListener listener) {
        bookmarkSelectListener = listener;
    }

    public void setOnBookmarkDeleteListener(BookmarkDeleteListener listener) {
        bookmarkDeleteListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return bookmarkList == null ? 0 : bookmarkList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end yields null instead of throwing.
        return getCount() > position ? bookmarkList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        View layoutRow;
        TextView tvBookmarkTime;
        ImageView ivBookmarkDel;

        // The three child views are looked up only when a row is first inflated; a recycled row
        // supplies them from its ViewHolder tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_bookmark, parent, false);
            layoutRow = rowView.findViewById(R.id.layout_row);
            tvBookmarkTime = rowView.findViewById(R.id.tv_bookmark_time);
            ivBookmarkDel = rowView.findViewById(R.id.iv_bookmark_del);
            rowView.setTag(new ViewHolder(layoutRow, tvBookmarkTime, ivBookmarkDel));
        } else {
            ViewHolder holder = (ViewHolder) rowView.getTag();
            layoutRow = holder.layoutRow;
            tvBookmarkTime = holder.tvBookmarkTime;
            ivBookmarkDel = holder.ivBookmarkDel;
        }

        // Set again on every bind because a recycled row may have shown a different position
        // before.
        layoutRow.setTag(position);
        layoutRow.setOnClickListener(selectListener);
        ivBookmarkDel.setTag(position);
        ivBookmarkDel.setOnClickListener(delListener);

        String startTime = ((BookmarkData) getItem(position)).startTime;

        // Start times are whole seconds in string form, so "90" becomes 90000 ms for formatting; a
        // non-numeric value is logged and shown as zero.
        int startTimeForMillis = 0;
        try {
            startTimeForMillis = Integer.parseInt(startTime) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        tvBookmarkTime.setText(Lib.getHourTimeFormat(startTimeForMillis));

        return rowView;
    }

    private View.OnClickListener selectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (bookmarkSelectListener != null) {
                // The position comes back from the tag set in getView.
                bookmarkSelectListener.onSelectedBookmark((Integer) v.getTag(), bookmarkList.get((Integer) v.getTag()));
            }
        }
    };

    private View.OnClickListener delListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bookmarkDeleteListener != null) {
                // The first argument is the list size before the receiver removes anything,
                // followed by the item and its position.
                bookmarkDeleteListener.onDeleteBookmark(bookmarkList.size(), bookmarkList.get((Integer) v.getTag()), (Integer) v.getTag());
            }
            // Runs after the callback, whether or not a listener is set, so any change it made to
            // the shared list is redrawn.
            notifyDataSetChanged();
        }
    };

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        View layoutRow;
        TextView tvBookmarkTime;
        ImageView ivBookmarkDel;

        ViewHolder(View layoutRow, TextView tvBookmarkTime, ImageView ivBookmarkDel) {
            this.layoutRow = layoutRow;
            this.tvBookmarkTime = tvBookmarkTime;
            this.ivBookmarkDel = ivBookmarkDel;
        }
    }

}
