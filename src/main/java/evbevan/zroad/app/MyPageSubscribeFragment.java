/*
 * Supplies the subscription rows to the shared my-page list base. request asks the server for the
 * first or next page of the member's subscriptions, and rows turns GlobalApplication's
 * subscription list into the menu names shown.
 */
package evbevan.zroad.app;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The my-page tab of the member's subscriptions.
 */
public class MyPageSubscribeFragment extends MyPageListFragment {

	public static MyPageSubscribeFragment newInstance(String param1, String param2) {
		MyPageSubscribeFragment fragment = new MyPageSubscribeFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	void request(RequestJson requestJson, Library library, String mode) {
		// Only MORE asks for the page after the last subscription id. Any other mode sends an
		// empty id and the LIST kind, while the original mode still travels on to fetchData.
		boolean more = mode.equalsIgnoreCase("MORE");
		requestJson.requestWithParameterAndFetchData(Constant.subscribeListPath, "MyPageSubscribe", mode,
				library.getMySubscribeParameter("", "", more ? library.getLastSubscribeId() : "", more ? "MORE" : "LIST", ""), true);
	}

	@Override
	ArrayList<String> rows(GlobalApplication globalApplication) {
		ArrayList<String> rows = new ArrayList<String>();
		for (DataMyPageSubscribeList subscribe : globalApplication.getDataMyPageSubscribeArrayList()) {
			rows.add(subscribe.getMenuName());
		}
		return rows;
	}
}
