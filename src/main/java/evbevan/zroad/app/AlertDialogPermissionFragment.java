/*
 * Builds a two-button permission notice whose button labels and click reports depend on a flag
 * string, either "PERMISSION" or "CUSTOMIZED_PERMISSION". The static factory puts the flag and
 * message into the fragment arguments, and onCreateDialog reads them back, picks the string
 * resources for both buttons, then builds the dialog. Each button passes the same flag back to the
 * host through doPositiveClick or doNegativeClick. The host activity therefore has to be a
 * MainActivity.
 */
package evbevan.zroad.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/*
 * 
 * PURPOSE: 동적 권한체크
 * 
 */
public class AlertDialogPermissionFragment extends DialogFragment {
    /**
     * Builder for the dialog, created in onCreateDialog once the flag has chosen the button
     * labels.
     */
    AlertDialog.Builder alert = null;
    private String alertFlag;
    private Context context;
    private String message;
    private int alert_positive_button;
    private int alert_negative_button;

    // 대화상자마다 새로 만든다. 플래그와 메시지는 arguments에 두어 시스템이 다시 만들 때도 남는다.
    public static AlertDialogPermissionFragment getInstance(String alertFlag, Context context, String message) {
        AlertDialogPermissionFragment alertDialogPermissionFragment = new AlertDialogPermissionFragment();
        Bundle arguments = new Bundle();
        arguments.putString("alertFlag", alertFlag);
        arguments.putString("message", message);
        alertDialogPermissionFragment.setArguments(arguments);
        // The context is kept only in a field and not in the arguments, so a fragment the system
        // recreates has this field unset.
        alertDialogPermissionFragment.context = context;

        return alertDialogPermissionFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both values are read from the arguments on every dialog build, so the flag fields are
        // set before either button listener can run.
        alertFlag = getArguments().getString("alertFlag");
        message = getArguments().getString("message");
        // The flag is matched ignoring case, so "permission" takes the same branch as
        // "PERMISSION".
        if (alertFlag.equalsIgnoreCase("PERMISSION")) {
            alert_positive_button = R.string.alert_default_permission_positive_button;
            alert_negative_button = R.string.alert_default_permission_negative_button;

            alert = new AlertDialog.Builder(getActivity());
        } else if (alertFlag.equalsIgnoreCase("CUSTOMIZED_PERMISSION")) {
            alert_positive_button = R.string.alert_customized_permission_positive_button;
            alert_negative_button = R.string.alert_customized_permission_negative_button;

            alert = new AlertDialog.Builder(getActivity());
        }
        // The title is a fixed literal, while the button labels come from string resources chosen
        // above.
        alert.setTitle("권한 알림");   //제목
        alert.setMessage(message);

        // '예' 버튼이 클릭되면
        alert.setPositiveButton(alert_positive_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The listener reads the alertFlag field at click time and forwards the matching
                // flag constant to the host activity.
                if (alertFlag.equalsIgnoreCase("PERMISSION")) {
                    ((MainActivity) getActivity()).doPositiveClick("PERMISSION");
                } else if (alertFlag.equalsIgnoreCase("CUSTOMIZED_PERMISSION")) {
                    ((MainActivity) getActivity()).doPositiveClick("CUSTOMIZED_PERMISSION");
                }
            }
        });
        // '아니오' 버튼이 클릭되면
        alert.setNegativeButton(alert_negative_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Same flag dispatch as the positive button, but to the host's negative handler.
                if (alertFlag.equalsIgnoreCase("PERMISSION")) {
                    ((MainActivity) getActivity()).doNegativeClick("PERMISSION");
                } else if (alertFlag.equalsIgnoreCase("CUSTOMIZED_PERMISSION")) {
                    ((MainActivity) getActivity()).doNegativeClick("CUSTOMIZED_PERMISSION");
                }
            }
        });
        //만들어진 경고창 생성
        return alert.create();
    }

}
