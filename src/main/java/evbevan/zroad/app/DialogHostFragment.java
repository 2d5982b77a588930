package evbevan.zroad.app;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * The AlertDialogFragment clicks of the menu page fragments (request codes 100-107): payment and
 * device registration open the billing pages for the member; a negative click or
 * DONE_REGISTER_DEVICE needs nothing beyond the dialog closing.
 */
public class DialogHostFragment extends Fragment {

	public void doPositiveClick(String alertFlag) {
		String url = null;
		// Flags are compared ignoring case. Any flag not named here opens nothing.
		if (alertFlag.equalsIgnoreCase("PAYMENT_INFO")) {
			url = Constant.paymentInfoPath;
		} else if (alertFlag.equalsIgnoreCase("REGISTER_DEVICE_INFO") || alertFlag.equalsIgnoreCase("REGISTER_DEVICE")) {
			url = Constant.registerDeviceInfoPath;
		}
		if (url != null) {
			String memId = ((GlobalApplication) getActivity().getApplicationContext()).getDataInfo().getMemId();
			// Uri.Builder encodes memId. An empty memId still sends mem_id with no value.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url).buildUpon().appendQueryParameter("mem_id", memId).build()));
		}
	}

	public void doNegativeClick(String alertFlag) {
	}
}
