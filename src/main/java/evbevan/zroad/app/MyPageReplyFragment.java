/*
 * Supplies MyPageListFragment with the reply tab's request and rows. Each page is fetched through
 * replyPath into GlobalApplication's my-page reply list, and each reply's text becomes one row.
 */
package evbevan.zroad.app;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The my-page tab of the member's replies.
 */
public class MyPageReplyFragment extends MyPageListFragment {

	/**
	 * Both parameters are ignored; the fragment gets an empty arguments bundle.
	 */
	public static MyPageReplyFragment newInstance(String param1, String param2) {
		MyPageReplyFragment fragment = new MyPageReplyFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	void request(RequestJson requestJson, Library library, String mode) {
		boolean more = mode.equalsIgnoreCase("MORE");
		// For "MORE" the last reply id from Library marks where the next page starts. For "UPDATE"
		// the id is "" and the list flag is "MYPAGE_LIST".
		requestJson.requestWithParameterAndFetchData(Constant.replyPath, "MyPageReply", mode,
				library.getReplyParameter("", "", more ? library.getLastReplyId("MyPage") : "", "", more ? "MORE" : "MYPAGE_LIST", ""), true);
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
