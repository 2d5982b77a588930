/*
 * Shows a bottom sheet listing menu entries from resource arrays, each with an icon, a title and a
 * subtitle taken from the media or player info string. getInstance builds a new sheet and also
 * stores it in a static field. The item click handler reaches the listener through that field, so
 * clicks go to the listener of the most recently created sheet. A tap calls onBottomSheetListen
 * with 0 and the tapped position.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.interfaces.BottomSheetListener;
import kr.ixtevio.lib.zoneplayer.util.StringUtil;

/**
 * 더보기 바텀시트 클래스
 */
public class MoreBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "MoreBottomSheet";
    /**
     * Replaced on every getInstance call; the click handler in setupDialog reads the listener from
     * here rather than from the sheet it belongs to.
     */
    private static MoreBottomSheet instance;

    private String mMediaInfo, mPlayerInfo;
    private BottomSheetListener mBottomSheetListener;

    private ListView mListMore;

    /**
     * 인스턴스 생성
     */
    public static MoreBottomSheet getInstance(String mediaInfo, String playerInfo, BottomSheetListener bottomSheetListener) {
        instance = new MoreBottomSheet();
        instance.mMediaInfo = mediaInfo;
        instance.mPlayerInfo = playerInfo;
        instance.mBottomSheetListener = bottomSheetListener;

        return instance;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Builds the content view and hands it to the dialog; the adapter reads mMediaInfo and
        // mPlayerInfo each time a row binds.
        View contentView = View.inflate(getContext(), R.layout.bottomsheet_more, null);
        mListMore = contentView.findViewById(R.id.list_more);
        mListMore.setAdapter(new MoreAdapter(getContext()));
        mListMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (instance.mBottomSheetListener != null) {
                    // The first argument is always 0 here; the second is the tapped row's
                    // position.
                    instance.mBottomSheetListener.onBottomSheetListen(0, i);
                }
            }
        });
        dialog.setContentView(contentView);
    }

    /**
     * 더보기 바텀시트 리스트뷰 어댑터 클래스
     */
    private final class MoreAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        MoreAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count is the length of arr_more_menu, so arr_more_icon needs at least as
            // many entries for getView's lookup by position.
            return context.getResources().getIntArray(R.array.arr_more_menu).length;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed; rows are built from the resource arrays by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            ImageView ivIcon;
            TextView tvMenu, tvSub;

            // Child views are cached in a ViewHolder on first inflation and reused when a row is
            // recycled.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.row_more, parent, false);
                ivIcon = rowView.findViewById(R.id.row_icon);
                tvMenu = rowView.findViewById(R.id.row_title);
                tvSub = rowView.findViewById(R.id.row_sub);

                rowView.setTag(new ViewHolder(position, ivIcon, tvMenu, tvSub));
            } else {
                ViewHolder holder = (ViewHolder) rowView.getTag();
                ivIcon = holder.ivIcon;
                tvMenu = holder.tvMenu;
                tvSub = holder.tvSub;
            }

            // The typed array is obtained on every bind to look up the icon by position, and
            // recycled right after.
            TypedArray typedArray = context.getResources().obtainTypedArray(R.array.arr_more_icon);
            ivIcon.setImageDrawable(typedArray.getDrawable(position));
            typedArray.recycle();
            tvMenu.setText(context.getResources().getStringArray(R.array.arr_more_menu)[position]);

            // Row 1 shows the player info and every other row shows the media info; a blank string
            // leaves tvSub with whatever text it already had.
            if (position == 1) {
                if (StringUtil.isNotBlank(mPlayerInfo)) tvSub.setText(mPlayerInfo);
            } else {
                if (StringUtil.isNotBlank(mMediaInfo)) tvSub.setText(mMediaInfo);
            }

            return rowView;
        }

        /**
         * index records the position the row was first inflated for and is not updated when the
         * row is bound again.
         */
        private final class ViewHolder {
            int index;
            ImageView ivIcon;
            TextView tvMenu, tvSub;

            ViewHolder(int index, ImageView ivIcon, TextView tvMenu, TextView tvSub) {
                this.index = index;
                this.ivIcon = ivIcon;
                this.tvMenu = tvMenu;
                this.tvSub = tvSub;
            }
        }
    }

}
