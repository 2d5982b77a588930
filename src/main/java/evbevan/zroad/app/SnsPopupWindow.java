/*
 * Offers the same share targets in a full-screen popup over an existing screen instead of a
 * separate activity. Constructing the object displays it at once: the constructor builds the
 * inflater and calls show. show inflates the layout, starts a bounce animation, opens the window
 * centered on the given view and attaches the touch listeners. Each listener acts on ACTION_UP by
 * calling gotoSns and then dismissing the popup; gotoSns matches installed send handlers by
 * package-name prefix alone.
 */
package evbevan.zroad.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.List;

public class SnsPopupWindow {
    /**
     * activity launches the intents; context supplies the inflater, the package manager, the
     * clipboard and the Library instances.
     */
    Context context;
    Activity activity;

    private LayoutInflater layoutInflater = null;
    private PopupWindow popupWindow = null;
    /**
     * Anchor whose window showAtLocation uses; inside the listeners the onTouch parameter also
     * named view hides this field.
     */
    private View view = null;

    ImageView cancelImageView;
    ImageView kakaoTalkImageView;
    ImageView faceBookImageView;
    ImageView smsImageView;
    ImageView linkCopyImageView;

    /**
     * pView must already be attached to a window, because show runs from here and showAtLocation
     * needs its window token.
     */
    public SnsPopupWindow(Activity pActivity,Context pContext,View pView){
        this.activity = pActivity;
        this.context = pContext;
        this.view = pView;
        layoutInflater = LayoutInflater.from(pContext);
        show();
    }

    /**
     * Each call inflates a fresh layout and creates a new PopupWindow, replacing popupWindow and
     * the five image fields.
     */
    public void show(){
        View popupView = layoutInflater.inflate(R.layout.share_popup_view,null);

        cancelImageView = popupView.findViewById(R.id.cancelImageView);
        kakaoTalkImageView = popupView.findViewById(R.id.kakaoTalkImageView);
        faceBookImageView = popupView.findViewById(R.id.faceBookImageView);
        smsImageView = popupView.findViewById(R.id.smsImageView);
        linkCopyImageView = popupView.findViewById(R.id.linkCopyImageView);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_bounce);
        popupView.setAnimation(animation);

        // MATCH_PARENT for both sizes makes the popup cover the screen, and the final true makes
        // it focusable so it receives key events such as Back.
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // A non-null background is what lets a PopupWindow dismiss on an outside touch or Back, so
        // it is set before showAtLocation.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Returning true for every action claims the gesture so ACTION_UP reaches this listener;
        // ACTION_DOWN and other actions do nothing.
        cancelImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    popupWindow.dismiss();

                }

                return true;
            }
        });

        kakaoTalkImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){

                    // The share runs before dismiss; the popup closes whether an app was started
                    // or only a message was shown.
                    gotoSns("com.kakao.talk");

                    popupWindow.dismiss();
                }

                return true;
            }
        });

        faceBookImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){

                    gotoSns("com.facebook.katana");

                    popupWindow.dismiss();


                }

                return true;
            }
        });

        smsImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    gotoSns("com.android.mms");

                    popupWindow.dismiss();

                }

                return true;
            }
        });

        linkCopyImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){

                    gotoSns("clipboard");

                    popupWindow.dismiss();

                }

                return true;
            }
        });
    }

    /**
     * Follows the activity's version but with no class-name test: the first resolved ACTION_SEND
     * handler whose package name starts with snsName is taken. For example,
     * gotoSns("com.android.mms") accepts only a handler under that package prefix, so a messaging
     * app under another package leads to the "SMS", "NO" message.
     */
    public void gotoSns(String snsName){
        Intent sendIntent = null;

        boolean isAppInstalled = false;

        // clipboard and unknown names skip the search; unknown names then match no branch below
        // and do nothing.
        if(snsName.equalsIgnoreCase("com.kakao.talk") || snsName.equalsIgnoreCase("com.facebook.katana") || snsName.equalsIgnoreCase("com.android.mms")) {

            sendIntent = new Intent();
            sendIntent.setAction(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT , "http://share.example");

            final PackageManager pm = context.getPackageManager();
            List< ResolveInfo > resList = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo res : resList)
                if (res.activityInfo.packageName.startsWith(snsName)) {
                    sendIntent.setClassName(res.activityInfo.packageName, res.activityInfo.name);
                    isAppInstalled = true;
                    break;
                }

        }

        if(snsName.equalsIgnoreCase("com.kakao.talk")){

            if(isAppInstalled)
                activity.startActivity(sendIntent);
            else
                new Library(context).showToastMessage("Share","KAKAOTALK","NO");

        }else if (snsName.equalsIgnoreCase("com.facebook.katana")){
            // Without the app, an ACTION_VIEW intent started from activity opens the link in the
            // web sharer page.
            if(isAppInstalled)
                activity.startActivity(sendIntent);
            else {
                Intent i2 = new Intent(Intent.ACTION_VIEW);
                i2.setData(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=http://share.example"));
                activity.startActivity(i2);
            }
        }else if(snsName.equalsIgnoreCase("com.android.mms")){

            if(isAppInstalled)
                activity.startActivity(sendIntent);
            else
                new Library(context).showToastMessage("Share","SMS","NO");

        }else if(snsName.equalsIgnoreCase("clipboard")) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text" , "http://share.example");
            clipboard.setPrimaryClip(clip);
            new Library(context).showToastMessage("Share","Clipboard","OK");
        }
    }
}
