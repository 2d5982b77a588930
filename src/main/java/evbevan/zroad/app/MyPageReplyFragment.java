package evbevan.zroad.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The my-page tab of the member's replies.
 */
public class MyPageReplyFragment extends Fragment {

	public static MyPageReplyFragment newInstance(String param1, String param2) {
		MyPageReplyFragment fragment = new MyPageReplyFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}
}
