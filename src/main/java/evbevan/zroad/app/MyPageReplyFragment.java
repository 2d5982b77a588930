package evbevan.zroad.app;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The my-page tab of the member's replies.
 */
public class MyPageReplyFragment extends MyPageListFragment {

	public static MyPageReplyFragment newInstance(String param1, String param2) {
		MyPageReplyFragment fragment = new MyPageReplyFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	void request(RequestJson requestJson, Library library) {
		requestJson.requestWithParameterAndFetchData(Constant.replyPath, "MyPageReply", "UPDATE", library.getReplyParameter("", "", "", "", "MYPAGE_LIST", ""), true);
	}

	@Override
	ArrayList<String> rows(GlobalApplication globalApplication) {
		ArrayList<String> rows = new ArrayList<String>();
		for (DataReplyList reply : globalApplication.getDataMyPageReplyArrayList()) {
			rows.add(reply.getContents());
		}
		return rows;
	}
}
