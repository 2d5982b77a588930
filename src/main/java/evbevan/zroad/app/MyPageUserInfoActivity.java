package evbevan.zroad.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The member's join and update screen; here only the host of its dialogs, whose clicks need
 * nothing beyond the dialog closing.
 */
public class MyPageUserInfoActivity extends AppCompatActivity {

	/**
	 * No alert flag needs anything beyond the dialog closing.
	 */
	public void doPositiveClick(String alertFlag) {
	}
}
