/*
 * Binds a list of IndexData to rows showing each entry's formatted start time and title, and
 * reports a tapped row's position and item to an IndexSelectListener. The list may be given at
 * construction or later through setIndexList. Rows are recycled with a ViewHolder in the row tag,
 * and each bind tags the row with its current position for the shared click listener.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.data.IndexData;
import kr.ixtevio.lib.zoneplayer.interfaces.IndexSelectListener;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class IndexAdapter extends BaseAdapter {

    private ArrayList<IndexData> indexDataArrayList;
    private LayoutInflater inflater;

    private IndexSelectListener indexSelectListener;

    /**
     * Without a list, getCount returns 0 until setIndexList supplies one.
     */
    public IndexAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public IndexAdapter(Context context, ArrayList<IndexData> indexDataArrayList) {
        this.indexDataArrayList = indexDataArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only swaps the reference; a displayed list shows the new data after notifyDataSetChanged or
     * its next rebind.
     */
    public void setIndexList(ArrayList<IndexData> indexDataArrayList) {
        this.indexDataArrayList = indexDataArrayList;
    }

    public void setOnIndexSelectListener(IndexSelectListener listener) {
        indexSelectListener = listener;
    }

    @Override
    public int getCount() {
        return indexDataArrayList == null ? 0 : indexDataArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end, and any position while the list is null, return null.
        return getCount() > position ? indexDataArrayList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        View layoutRow;
        TextView tvStartTime;
        TextView tvTitle;

        // Child views are looked up only for a newly inflated row; reused rows take them from the
        // ViewHolder tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row_index, parent, false);
            layoutRow = rowView.findViewById(R.id.layout_row);
            tvStartTime = rowView.findViewById(R.id.tv_start_time);
            tvTitle = rowView.findViewById(R.id.tv_index_title);
            rowView.setTag(new ViewHolder(layoutRow, tvStartTime, tvTitle));
        } else {
            ViewHolder holder = (ViewHolder) rowView.getTag();
            layoutRow = holder.layoutRow;
            tvStartTime = holder.tvStartTime;
            tvTitle = holder.tvTitle;
        }

        // Re-tagged on every bind because a recycled row may have held another position.
        layoutRow.setTag(position);
        layoutRow.setOnClickListener(selectListener);

        String startTime = ((IndexData) getItem(position)).startTime;
        String title = ((IndexData) getItem(position)).title;
        // Start times are whole seconds in string form, for example "125" becomes 125000 ms; a
        // non-numeric value is logged and shown as zero.
        int startTimeForMillis = 0;
        try {
            startTimeForMillis = Integer.parseInt(startTime) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        tvStartTime.setText(Lib.getHourTimeFormat(startTimeForMillis));
        tvTitle.setText(title);

        return rowView;
    }


    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (indexSelectListener != null) {
                // The item is read from the list at click time, using the position stored in the
                // tag.
                indexSelectListener.onSelectIndex((Integer) v.getTag(), indexDataArrayList.get((Integer) v.getTag()));
            }
        }
    };

    /**
     * Holds a row's child views so the lookups happen once per inflated row.
     */
    private class ViewHolder {
        View layoutRow;
        TextView tvStartTime;
        TextView tvTitle;

        ViewHolder(View layoutRow, TextView tvStartTime, TextView tvTitle) {
            this.layoutRow = layoutRow;
            this.tvStartTime = tvStartTime;
            this.tvTitle = tvTitle;
        }
    }
}
