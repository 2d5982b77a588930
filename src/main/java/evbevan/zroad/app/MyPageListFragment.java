package evbevan.zroad.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A my-page tab: asks the server for the member's list through RequestJson and shows its rows.
 * Scrolled to its last row after a full page, it asks for the next page ("MORE") and adds it below.
 */
public abstract class MyPageListFragment extends Fragment {

	/** The rows a page holds, as Library's parameters ask for them. */
	static final int PAGE_SIZE = 30;

	/**
	 * loading holds back a second request until the listener answers. lastPageFull stays false
	 * until a full page arrives, so no MORE is sent before the first answer.
	 */
	private boolean loading = false;
	private boolean lastPageFull = false;
	private int rowsBefore = 0;

	/** Sends the tab's request: "UPDATE" for the first page, "MORE" for the one after the list's last row. */
	abstract void request(RequestJson requestJson, Library library, String mode);

	/** The rows of the tab's list in GlobalApplication. */
	abstract ArrayList<String> rows(GlobalApplication globalApplication);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ListView listView = new ListView(getContext());
		final GlobalApplication globalApplication = (GlobalApplication) getContext().getApplicationContext();
		final ArrayList<String> shownRows = new ArrayList<String>();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, shownRows);
		final RequestJson requestJson = new RequestJson(globalApplication);
		final Library library = new Library(globalApplication);
		requestJson.setOnRequestListResultListener(new RequestJson.OnRequestListResultListener() {
			@Override
			public void requestListResult(String sResult) {
				ArrayList<String> rows = rows(globalApplication);
				// A page is full when it added at least PAGE_SIZE rows: 30 rows before and 60
				// after allows MORE, while 45 after ends paging.
				lastPageFull = sResult.equalsIgnoreCase("OK") && rows.size() - rowsBefore >= PAGE_SIZE;
				shownRows.clear();
				// The shown list is rebuilt from rows(), not appended to, so rows() must hold
				// every page so far.
				shownRows.addAll(rows);
				adapter.notifyDataSetChanged();
				loading = false;
			}
		});
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the last row is on screen. This fires on every scroll event, and
				// loading stops repeats.
				if (!loading && lastPageFull && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loading = true;
					rowsBefore = shownRows.size();
					request(requestJson, library, "MORE");
				}
			}
		});
		loading = true;
		request(requestJson, library, "UPDATE");
		return listView;
	}
}
