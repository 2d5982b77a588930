/*
 * Shows one of a fixed set of app alerts, chosen by a string flag, and sends each button click
 * back to the screen that handles that flag. A caller creates the dialog through getInstance,
 * which stores the flag and an optional extra message in the fragment arguments. onCreateDialog
 * then reads them, picks string resource ids for the title, message and buttons, and builds an
 * AlertDialog. Most flags route their clicks to a fixed host activity, while the payment and
 * device-registration flags route them to the target fragment, chosen by its request code. Each
 * click calls that host's doPositiveClick or doNegativeClick with the flag.
 */
package evbevan.zroad.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * As a DialogFragment, the fragment manager owns the dialog and calls onCreateDialog again
 * whenever it recreates it, for example after a configuration change.
 */
public class AlertDialogFragment extends DialogFragment {

	/**
	 * This dialog's own flag, read from its arguments. It decides both the content and which host
	 * receives the button clicks.
	 */
	private String alertFlag;
	
	/**
	 * Extra text from the caller. Only the PAYMENT_INFO dialog uses it, placing it before the
	 * resource message.
	 */
	private String infoMessage;
	
	private Context context;
	
	/**
	 * String resource ids filled by the matching flag branch in onCreateDialog.
	 * alert_negative_button is set only by the flags that later get a negative button, and is zero
	 * on a fresh instance otherwise.
	 */
	private int alert_title;
	private int alert_message;
	private int alert_positive_button;
	private int alert_negative_button;
	
	/**
	 * Built only for PAYMENT_INFO. It replaces the resource message there because it joins the
	 * caller's text with the resource text.
	 */
	private String alert_message_string;

	/**
	 * Public callback fields filled by the two setters below. Each callback receives a flag string
	 * as its only argument.
	 */
	public OnAlertPaymentInfoResultListener onAlertPaymentInfoResultListener;
	public OnAlertDeviceRegisterInfoResultListener onAlertDeviceRegisterInfoResultListener;
	
	public interface OnAlertPaymentInfoResultListener {
		public void alertPaymentInfoResultListener(String alertFlag);
    }
	
	public interface OnAlertDeviceRegisterInfoResultListener {
		public void alertDeviceRegisterInfoResultListener(String alertFlag);
    }
	
	/**
	 * The builder is created inside whichever flag branch matches and stays null until one does.
	 * onCreateDialog therefore needs a flag from that list before it reaches setTitle.
	 */
	AlertDialog.Builder alert = null;
	
	public void setOnAlertPaymentInfoResultListener(OnAlertPaymentInfoResultListener onAlertPaymentInfoResultListener) {
		this.onAlertPaymentInfoResultListener = onAlertPaymentInfoResultListener;
	}
	
	public void setOnAlertDeviceRegisterInfoResultListener(OnAlertDeviceRegisterInfoResultListener onAlertDeviceRegisterInfoResultListener){
		this.onAlertDeviceRegisterInfoResultListener = onAlertDeviceRegisterInfoResultListener;
	}
	
	/**
	 * Every call returns a new dialog. Its flag and message are kept in its arguments, so each
	 * dialog keeps its own and Android restores them with it.
	 */
	public static AlertDialogFragment getInstance(String alertDialogFlag, Context context, String infoMessage ){
		AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putString("alertFlag", alertDialogFlag);
		arguments.putString("infoMessage", infoMessage);
		alertDialogFragment.setArguments(arguments);
		// The context goes into a plain field rather than the Bundle, so it is not among the
		// arguments saved with the fragment.
		alertDialogFragment.context = context;
		return alertDialogFragment;
	}
	
	/**
	 * The title, message and button ids are picked from alertFlag, compared without regard to
	 * case. The button listeners read this dialog's alertFlag when clicked.
	 */
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		 // Arguments are set only by getInstance, so a dialog built with the bare constructor has
		 // none to read here. Reading the flag on each build refreshes the field that the click
		 // listeners check later.
		 alertFlag = getArguments().getString("alertFlag");
		 infoMessage = getArguments().getString("infoMessage");
		 // Each branch creates the builder from getActivity(), so the fragment must be attached to
		 // an activity when the dialog is built.
		 if( alertFlag.equalsIgnoreCase( "APP_VERSION" ) ){
			 alert_title = R.string.alert_version_title;
			 alert_message = R.string.alert_version_message;
			 alert_positive_button = R.string.alert_version_positive_button;
			 alert_negative_button = R.string.alert_version_negative_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "NETWORK_STATE" ) ){
			 alert_title = R.string.alert_network_state_title;
			 alert_message = R.string.alert_network_state_message;
			 alert_positive_button = R.string.alert_network_state_positive_button;
			 alert_negative_button = R.string.alert_network_state_negative_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "NETWORK_ERROR" ) ){
			 // NETWORK_ERROR leaves alert_negative_button unset because it is in the positive-only
			 // list further down.
			 alert_title = R.string.alert_network_error_title;
			 alert_message = R.string.alert_network_error_message;
			 alert_positive_button = R.string.alert_network_error_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "REPLY_INFO" ) 
				 ||
				 alertFlag.equalsIgnoreCase( "REPLY_INFO_VodPlayerActivity" )
				 ||
				 alertFlag.equalsIgnoreCase( "REPLY_INFO_VodHorizontalVerticalPlayerActivity" )){
			 // The three REPLY_INFO flags share one set of strings. Only the click routing tells
			 // them apart, sending each to a different activity.
			 alert_title = R.string.alert_reply_info_title;
			 alert_message = R.string.alert_reply_info_message;
			 alert_positive_button = R.string.alert_reply_info_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "LOGIN_ID" ) ){
			 alert_title = R.string.alert_login_id_title;
			 alert_message = R.string.alert_login_id_message;
			 alert_positive_button = R.string.alert_login_id_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "LOGIN_PASSWORD" ) ){
			 alert_title = R.string.alert_login_password_title;
			 alert_message = R.string.alert_login_password_message;
			 alert_positive_button = R.string.alert_login_password_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "NICKNAME_JOIN" )
				 ||
				 alertFlag.equalsIgnoreCase( "NICKNAME_UPDATE" )){
			 // NICKNAME_UPDATE reuses the join strings, so both nickname flags show the same text
			 // and differ only in the flag passed on click.
			 alert_title = R.string.alert_nickname_join_title;
			 alert_message = R.string.alert_nickname_join_message;
			 alert_positive_button = R.string.alert_nickname_join_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "USERID_VERIFY" ) ){
			 alert_title = R.string.alert_userid_verify_title;
			 alert_message = R.string.alert_userid_verify_message;
			 alert_positive_button = R.string.alert_userid_verify_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "USERID_VERIFY_OK" ) ){
			 alert_title = R.string.alert_userid_verify_ok_title;
			 alert_message = R.string.alert_userid_verify_ok_message;
			 alert_positive_button = R.string.alert_userid_verify_ok_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "USERID_JOIN" ) ){
			 alert_title = R.string.alert_userid_join_title;
			 alert_message = R.string.alert_userid_join_message;
			 alert_positive_button = R.string.alert_userid_join_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "USERPASSWORD_JOIN" ) ){
			 alert_title = R.string.alert_userpassword_join_title;
			 alert_message = R.string.alert_userpassword_join_message;
			 alert_positive_button = R.string.alert_userpassword_join_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "USERPASSWORD_UPDATE" ) ){
			 alert_title = R.string.alert_userpassword_update_title;
			 alert_message = R.string.alert_userpassword_update_message;
			 alert_positive_button = R.string.alert_userpassword_update_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "USERPASSWORD_NEW_UPDATE" ) ){
			 alert_title = R.string.alert_userpassword_new_update_title;
			 alert_message = R.string.alert_userpassword_new_update_message;
			 alert_positive_button = R.string.alert_userpassword_new_update_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "AOD_PROGRAM_NO_DATA" ) ){
			 alert_title = R.string.alert_aod_program_no_data_title;
			 alert_message = R.string.alert_aod_program_no_data_message;
			 alert_positive_button = R.string.alert_aod_program_no_data_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "VOD_PROGRAM_NO_DATA" ) ){
			 alert_title = R.string.alert_vod_program_no_data_title;
			 alert_message = R.string.alert_vod_program_no_data_message;
			 alert_positive_button = R.string.alert_vod_program_no_data_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "AOD_CONTENT_NO_DATA" ) ){
			 alert_title = R.string.alert_aod_content_no_data_title;
			 alert_message = R.string.alert_aod_content_no_data_message;
			 alert_positive_button = R.string.alert_aod_content_no_data_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "VOD_CONTENT_NO_DATA" ) ){
			 alert_title = R.string.alert_vod_content_no_data_title;
			 alert_message = R.string.alert_vod_content_no_data_message;
			 alert_positive_button = R.string.alert_vod_content_no_data_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA" ) ){
			 // VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA and VOD_HYPER_LINK_CONTENT_NO_DATA reuse
			 // the VOD_CONTENT_NO_DATA strings. Their clicks go to different activities.
			 alert_title = R.string.alert_vod_content_no_data_title;
			 alert_message = R.string.alert_vod_content_no_data_message;
			 alert_positive_button = R.string.alert_vod_content_no_data_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "VOD_HYPER_LINK_CONTENT_NO_DATA" ) ){
			 alert_title = R.string.alert_vod_content_no_data_title;
			 alert_message = R.string.alert_vod_content_no_data_message;
			 alert_positive_button = R.string.alert_vod_content_no_data_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "PAYMENT_INFO" ) ){
			 alert_title = R.string.alert_payment_info_title;
			 alert_message = R.string.alert_payment_info_message;
			 // The message is the caller's text, one space, then the resource text. For an
			 // infoMessage of "Plan A" it reads "Plan A " followed by the resource string. A null
			 // infoMessage becomes the word null through string concatenation.
			 alert_message_string = infoMessage + " " + getResources().getString(R.string.alert_payment_info_message);
			 alert_positive_button = R.string.alert_payment_info_positive_button;
			 alert_negative_button = R.string.alert_payment_info_negative_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "REGISTER_DEVICE_INFO" ) ){
			 // Both device-registration prompts set a negative button id, since they fall outside
			 // the positive-only list.
			 alert_title = R.string.alert_register_device_info_title;
			 alert_message = R.string.alert_register_device_info_message;
			 alert_positive_button = R.string.alert_register_device_info_positive_button;
			 alert_negative_button = R.string.alert_register_device_info_negative_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "REGISTER_DEVICE" ) ){
			 alert_title = R.string.alert_register_device_title;
			 alert_message = R.string.alert_register_device_message;
			 alert_positive_button = R.string.alert_register_device_positive_button;
			 alert_negative_button = R.string.alert_register_device_negative_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } else if( alertFlag.equalsIgnoreCase( "DONE_REGISTER_DEVICE" ) ){
			 // DONE_REGISTER_DEVICE sets no negative id because it appears in the positive-only
			 // list.
			 alert_title = R.string.alert_done_register_device_title;
			 alert_message = R.string.alert_done_register_device_message;
			 alert_positive_button = R.string.alert_done_register_device_positive_button;
			 alert = new AlertDialog.Builder(getActivity());
		 } 
		 // The int overload of setTitle takes a string resource id, which every branch above sets.
		 alert.setTitle(alert_title);
		 
		 // PAYMENT_INFO uses the String overload of setMessage because its text is built at run
		 // time. Every other flag passes a resource id through the int overload.
		 if( alertFlag.equalsIgnoreCase( "PAYMENT_INFO" ) ){
			 alert.setMessage(alert_message_string);
		 } else {
			 alert.setMessage(alert_message);
		 }
		 
		 // The listener is an inner class, so at click time it reads this fragment's alertFlag
		 // field rather than a copy taken when the dialog was built.
		 alert.setPositiveButton(alert_positive_button,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	// Each flag here casts getActivity() to the one activity class that
	                    	// handles it, so the dialog must be shown from that activity or the
	                    	// cast throws ClassCastException. These branches pass a literal flag,
	                    	// so the host sees the upper-case spelling even when the caller used
	                    	// another case. A new flag needs a branch here as well as above.
	                    	if( alertFlag.equalsIgnoreCase( "APP_VERSION" ) ){
	                    		((IntroActivity) getActivity()).doPositiveClick("APP_VERSION");
	                    	} else if( alertFlag.equalsIgnoreCase( "NETWORK_STATE" ) ){
	                    		((IntroActivity) getActivity()).doPositiveClick("NETWORK_STATE");
	                    	} else if( alertFlag.equalsIgnoreCase( "NETWORK_ERROR" ) ){
	                    		((IntroActivity) getActivity()).doPositiveClick("NETWORK_ERROR");
	                    	} else if( alertFlag.equalsIgnoreCase( "REPLY_INFO" ) ){
	                    		((MainActivity) getActivity()).doPositiveClick("REPLY_INFO");
	                    	} else if( alertFlag.equalsIgnoreCase( "REPLY_INFO_VodPlayerActivity" ) ){
	                    		((VodPlayerActivity) getActivity()).doPositiveClick("REPLY_INFO_VodPlayerActivity");
	                    	} else if( alertFlag.equalsIgnoreCase( "REPLY_INFO_VodHorizontalVerticalPlayerActivity" ) ){
	                    		((VodHorizontalVerticalPlayerActivity) getActivity()).doPositiveClick("REPLY_INFO_VodHorizontalVerticalPlayerActivity");
	                    	} else if( alertFlag.equalsIgnoreCase( "NICKNAME_JOIN" ) ){
	                    		((MyPageUserInfoActivity) getActivity()).doPositiveClick("NICKNAME_JOIN");
	                    	} else if( alertFlag.equalsIgnoreCase( "NICKNAME_UPDATE" ) ){
	                    		((MyPageUserInfoActivity) getActivity()).doPositiveClick("NICKNAME_UPDATE");
	                    	} else if( alertFlag.equalsIgnoreCase( "USERID_VERIFY" ) ){
	                    		((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERID_VERIFY");
	                    	} else if( alertFlag.equalsIgnoreCase( "USERID_VERIFY_OK" ) ){
	                    		((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERID_VERIFY_OK");
	                    	} else if( alertFlag.equalsIgnoreCase( "LOGIN_ID" ) ){
	                    		((LoginActivity) getActivity()).doPositiveClick("LOGIN_ID");
	                    	} else if( alertFlag.equalsIgnoreCase( "LOGIN_PASSWORD" ) ){
	                    		((LoginActivity) getActivity()).doPositiveClick("LOGIN_PASSWORD");
	                    	} else if( alertFlag.equalsIgnoreCase( "USERID_JOIN" ) ){
	                    		((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERID_JOIN");
	                    	} else if( alertFlag.equalsIgnoreCase( "USERPASSWORD_JOIN" ) ){
	                    		((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERPASSWORD_JOIN");
	                    	} else if( alertFlag.equalsIgnoreCase( "USERPASSWORD_UPDATE" ) ){
	                    		((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERPASSWORD_UPDATE");
	                    	} else if( alertFlag.equalsIgnoreCase( "USERPASSWORD_NEW_UPDATE" ) ){
	                    		((MyPageUserInfoActivity) getActivity()).doPositiveClick("USERPASSWORD_NEW_UPDATE");
	                    	} else if( alertFlag.equalsIgnoreCase( "AOD_PROGRAM_NO_DATA" ) ){
	                    		((MainActivity) getActivity()).doPositiveClick("AOD_PROGRAM_NO_DATA");
	                    	} else if( alertFlag.equalsIgnoreCase( "VOD_PROGRAM_NO_DATA" ) ){
	                    		((VodPlayerActivity) getActivity()).doPositiveClick("VOD_PROGRAM_NO_DATA");
	                    	} else if( alertFlag.equalsIgnoreCase( "AOD_CONTENT_NO_DATA" ) ){
	                    		((MainActivity) getActivity()).doPositiveClick("AOD_CONTENT_NO_DATA");
	                    	} else if( alertFlag.equalsIgnoreCase( "VOD_CONTENT_NO_DATA" ) ){
	                    		((VodPlayerActivity) getActivity()).doPositiveClick("VOD_CONTENT_NO_DATA");
	                    	} else if( alertFlag.equalsIgnoreCase( "VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA" ) ){
	                    		((VodHorizontalVerticalPlayerActivity) getActivity()).doPositiveClick("VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA");
	                    	} else if( alertFlag.equalsIgnoreCase( "VOD_HYPER_LINK_CONTENT_NO_DATA" ) ){
	                    		((VodHyperLinkPlayerActivity) getActivity()).doPositiveClick("VOD_HYPER_LINK_CONTENT_NO_DATA");
	                    	} else if( alertFlag.equalsIgnoreCase( "PAYMENT_INFO" ) 
	                    			||
	                    			alertFlag.equalsIgnoreCase( "REGISTER_DEVICE_INFO" )
	                    			||
	                    			alertFlag.equalsIgnoreCase( "REGISTER_DEVICE" )
	                    			||
	                    			alertFlag.equalsIgnoreCase( "DONE_REGISTER_DEVICE" ) ){
	                    		// The payment and device flags report to the target fragment
	                    		// instead of the activity. The caller sets the target with a
	                    		// request code from 100 to 107, and each code names one fragment
	                    		// class. For example, code 102 casts the target to VodHomeFragment
	                    		// and calls its doPositiveClick. Any other code makes the click do
	                    		// nothing. Here the flag is passed as the caller gave it, keeping
	                    		// its case.
	                    		if( getTargetRequestCode() == 100 ){
	                    			((LeftMenuFragment) getTargetFragment()).doPositiveClick(alertFlag);
	                    		} else if( getTargetRequestCode() == 101 ){
	                    			((AodHomeFragment) getTargetFragment()).doPositiveClick(alertFlag);
	                    		} else if( getTargetRequestCode() == 102 ){
	                    			((VodHomeFragment) getTargetFragment()).doPositiveClick(alertFlag);
	                    		} else if( getTargetRequestCode() == 103 ){
	                    			((BoardFragment) getTargetFragment()).doPositiveClick(alertFlag);
	                    		} else if( getTargetRequestCode() == 104 ){
	                    			((UrlFragment) getTargetFragment()).doPositiveClick(alertFlag);
	                    		} else if( getTargetRequestCode() == 105 ){
	                    			((ScheduleFragment) getTargetFragment()).doPositiveClick(alertFlag);
	                    		} else if( getTargetRequestCode() == 106 ){
	                    			((CategoryUrlFragment) getTargetFragment()).doPositiveClick(alertFlag);
	                    		} else if( getTargetRequestCode() == 107 ){
	                    			((TabMenuFragment) getTargetFragment()).doPositiveClick(alertFlag);
	                    		}
	                    	}
	                    }
	                });
		 // This list names every flag whose dialog has only a positive button. Any flag not listed
		 // here gets a negative button built from alert_negative_button. A new two-button flag
		 // must therefore set alert_negative_button in the branch above, or the negative button
		 // has no text id.
		 if( alertFlag.equalsIgnoreCase( "NETWORK_ERROR" ) 
				 ||
				 alertFlag.equalsIgnoreCase( "REPLY_INFO" )
				 ||
				 alertFlag.equalsIgnoreCase( "REPLY_INFO_VodPlayerActivity" )
				 ||
				 alertFlag.equalsIgnoreCase( "REPLY_INFO_VodHorizontalVerticalPlayerActivity" )
				 ||
				 alertFlag.equalsIgnoreCase( "NICKNAME_JOIN" )
				 ||
				 alertFlag.equalsIgnoreCase( "USERID_VERIFY" )
				 ||
				 alertFlag.equalsIgnoreCase( "USERID_VERIFY_OK" )
				 ||
				 alertFlag.equalsIgnoreCase( "LOGIN_ID" )
				 ||
				 alertFlag.equalsIgnoreCase( "LOGIN_PASSWORD" )
				 ||
				 alertFlag.equalsIgnoreCase( "USERID_JOIN" )
				 ||
				 alertFlag.equalsIgnoreCase( "USERPASSWORD_JOIN" )
				 ||
				 alertFlag.equalsIgnoreCase( "NICKNAME_UPDATE" )
				 ||
				 alertFlag.equalsIgnoreCase( "USERPASSWORD_UPDATE" )
				 ||
				 alertFlag.equalsIgnoreCase( "USERPASSWORD_NEW_UPDATE" )
				 ||
				 alertFlag.equalsIgnoreCase( "AOD_PROGRAM_NO_DATA" )
				 ||
				 alertFlag.equalsIgnoreCase( "VOD_PROGRAM_NO_DATA" )
				 ||
				 alertFlag.equalsIgnoreCase( "AOD_CONTENT_NO_DATA" )
				 ||
				 alertFlag.equalsIgnoreCase( "VOD_CONTENT_NO_DATA" )
				 ||
				 alertFlag.equalsIgnoreCase( "VOD_HORIZONTAL_VERTICAL_CONTENT_NO_DATA" )
				 ||
				 alertFlag.equalsIgnoreCase( "VOD_HYPER_LINK_CONTENT_NO_DATA" )
                 ||
                 alertFlag.equalsIgnoreCase( "DONE_REGISTER_DEVICE" ) ){
		 } else {
			 // Only APP_VERSION, NETWORK_STATE, PAYMENT_INFO, REGISTER_DEVICE_INFO and
			 // REGISTER_DEVICE reach this branch, and each of them set alert_negative_button
			 // above.
			 alert.setNegativeButton(alert_negative_button,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	// The two intro flags go to IntroActivity's doNegativeClick. The
		                    	// three payment and device flags go to the target fragment, using
		                    	// the same request-code table as the positive button.
		                    	if( alertFlag.equalsIgnoreCase( "APP_VERSION" ) ){
		                    		((IntroActivity) getActivity()).doNegativeClick("APP_VERSION");
		                    	} else if( alertFlag.equalsIgnoreCase( "NETWORK_STATE" ) ){
		                    		((IntroActivity) getActivity()).doNegativeClick("NETWORK_STATE");
		                    	} else if( alertFlag.equalsIgnoreCase( "PAYMENT_INFO" ) 
		                    			||
		                    			alertFlag.equalsIgnoreCase( "REGISTER_DEVICE_INFO" )
		                    			||
		                    			alertFlag.equalsIgnoreCase( "REGISTER_DEVICE" ) ){
		                    		// Codes 100 to 107 map to the same fragment classes as in the
		                    		// positive listener, so adding a host fragment means updating
		                    		// both tables. A code outside that range makes the click do
		                    		// nothing.
		                    		if( getTargetRequestCode() == 100 ){
		                    			((LeftMenuFragment) getTargetFragment()).doNegativeClick(alertFlag);
		                    		} else if( getTargetRequestCode() == 101 ){
		                    			((AodHomeFragment) getTargetFragment()).doNegativeClick(alertFlag);
		                    		} else if( getTargetRequestCode() == 102 ){
		                    			((VodHomeFragment) getTargetFragment()).doNegativeClick(alertFlag);
		                    		} else if( getTargetRequestCode() == 103 ){
		                    			((BoardFragment) getTargetFragment()).doNegativeClick(alertFlag);
		                    		} else if( getTargetRequestCode() == 104 ){
		                    			((UrlFragment) getTargetFragment()).doNegativeClick(alertFlag);
		                    		} else if( getTargetRequestCode() == 105 ){
		                    			((ScheduleFragment) getTargetFragment()).doNegativeClick(alertFlag);
		                    		} else if( getTargetRequestCode() == 106 ){
		                    			((CategoryUrlFragment) getTargetFragment()).doNegativeClick(alertFlag);
		                    		} else if( getTargetRequestCode() == 107 ){
		                    			((TabMenuFragment) getTargetFragment()).doNegativeClick(alertFlag);
		                    		}
		                    	} 
		                    }
		                });
		 }
	        
	        // The dialog is created each time the fragment builds it. The content comes from its
	        // arguments.
	        return alert.create();
	    }
}
