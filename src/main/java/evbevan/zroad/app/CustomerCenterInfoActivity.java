package evbevan.zroad.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page at the infoUrl of the bundle it is started with (terms, privacy), with a back
 * arrow.
 */
public class CustomerCenterInfoActivity extends AppCompatActivity {

	/** The extra that holds the bundle with infoUrl. */
	String informationExtra = "CUSTOMER_CENTER_INFORMATION";

	/**
	 * Requires the bundle under informationExtra with an infoUrl string; without the bundle the
	 * extra is null and getString throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_info);

		ImageView backArrowImageView = findViewById(R.id.backArrowImageView);
		backArrowImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView infoWebView = findViewById(R.id.infoWebView);
		// With a WebViewClient set, links clicked in the page load in this WebView and are not
		// handed to another app.
		infoWebView.setWebViewClient(new WebViewClient());
		infoWebView.loadUrl(getIntent().getBundleExtra(informationExtra).getString("infoUrl"));
	}
}
