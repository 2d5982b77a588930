package evbevan.zroad.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The video player screen; here only the host of its dialogs: with no program or content to
 * play it closes.
 */
public class VodPlayerActivity extends AppCompatActivity {

	public void doPositiveClick(String alertFlag) {
		// Any flag ending in "_NO_DATA" closes the player, since there is nothing to play; other
		// flags only close the dialog.
		if (alertFlag.endsWith("_NO_DATA")) {
			finish();
		}
	}
}
