package evbevan.zroad.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The my-page tab of the member's subscriptions.
 */
public class MyPageSubscribeFragment extends Fragment {

	public static MyPageSubscribeFragment newInstance(String param1, String param2) {
		MyPageSubscribeFragment fragment = new MyPageSubscribeFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}
}
