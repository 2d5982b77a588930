/*
 * Shows one URL in a WebView that fills the fragment. newInstance stores the URL in the arguments
 * and onCreateView reads it back, so a recreated fragment loads the same page.
 */
package evbevan.zroad.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A menu's web page.
 */
public class UrlFragment extends DialogHostFragment {

	public static UrlFragment newInstance(String url) {
		UrlFragment urlFragment = new UrlFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		urlFragment.setArguments(bundle);
		return urlFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links loading in this WebView instead of an
		// external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("url"));
		return webView;
	}
}
