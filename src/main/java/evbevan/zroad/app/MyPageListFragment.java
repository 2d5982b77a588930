package evbevan.zroad.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * A my-page tab: asks the server for the member's list through RequestJson and shows its rows.
 */
public abstract class MyPageListFragment extends Fragment {

	/** Sends the tab's request. */
	abstract void request(RequestJson requestJson, Library library);

	/** The rows of the tab's list in GlobalApplication. */
	abstract ArrayList<String> rows(GlobalApplication globalApplication);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ListView listView = new ListView(getContext());
		final GlobalApplication globalApplication = (GlobalApplication) getContext().getApplicationContext();
		RequestJson requestJson = new RequestJson(globalApplication);
		requestJson.setOnRequestListResultListener(new RequestJson.OnRequestListResultListener() {
			@Override
			public void requestListResult(String sResult) {
				listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, rows(globalApplication)));
			}
		});
		request(requestJson, new Library(globalApplication));
		return listView;
	}
}
