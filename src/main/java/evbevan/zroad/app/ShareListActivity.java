/*
 * Shows a screen of share targets and, when one is tapped, sends a fixed link to it and closes.
 * Each image's touch listener acts on ACTION_UP: it calls gotoSns with a package name, plus an
 * activity class prefix for SMS, and then finishes with a close animation. gotoSns builds a
 * plain-text ACTION_SEND intent and looks for a matching installed activity. It then launches that
 * activity, shows a message or opens a web page, and for the clipboard target it copies the link
 * instead.
 */
package evbevan.zroad.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class ShareListActivity extends AppCompatActivity {
    ImageView cancelImageView;
    ImageView kakaoTalkImageView;
    ImageView faceBookImageView;
    ImageView smsImageView;
    ImageView linkCopyImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_list);

        cancelImageView = findViewById(R.id.cancelImageView);
        kakaoTalkImageView = findViewById(R.id.kakaoTalkImageView);
        faceBookImageView = findViewById(R.id.faceBookImageView);
        smsImageView = findViewById(R.id.smsImageView);
        linkCopyImageView = findViewById(R.id.linkCopyImageView);

        // Returning true for every event, including ACTION_DOWN, claims the whole gesture, so the
        // later ACTION_UP that does the work is delivered here; ACTION_DOWN and any other action
        // do nothing.
        cancelImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){

                    finish();
                    // overridePendingTransition is called right after finish so the platform uses
                    // this animation pair for the closing transition instead of the default one.
                    overridePendingTransition(R.anim.activity_no_x_animation,R.anim.activity_share_list_close_scale);

                }

                return true;
            }
        });

        kakaoTalkImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){

                    gotoSns("com.kakao.talk","");

                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation,R.anim.activity_share_list_close_scale);

                }

                return true;
            }
        });

        faceBookImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){

                    gotoSns("com.facebook.katana","");

                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation,R.anim.activity_share_list_close_scale);

                }

                return true;
            }
        });

        smsImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){

                    // SMS also passes an activity class prefix, so gotoSns accepts a handler whose
                    // class name begins with it even when its package name does not begin with
                    // com.android.mms.
                    gotoSns("com.android.mms","com.android.mms.ui.ConversationComposer");

                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation,R.anim.activity_share_list_close_scale);

                }

                return true;
            }
        });

        linkCopyImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP){

                    // "clipboard" is not a package; gotoSns skips the activity search for it and
                    // copies the link instead.
                    gotoSns("clipboard","");

                    finish();
                    overridePendingTransition(R.anim.activity_no_x_animation,R.anim.activity_share_list_close_scale);
                }

                return true;
            }
        });
    }

    /**
     * Sends the fixed link to the target named by snsName; activityName is an optional class-name
     * prefix, and the empty string turns that test off. An snsName other than the four handled
     * values does nothing.
     */
    public void gotoSns(String snsName,String activityName){
        Intent sendIntent = null;

        boolean isAppInstalled = false;

        // Only the three app targets get an intent and an activity search; for any other name
        // sendIntent stays null and isAppInstalled stays false.
        if(snsName.equalsIgnoreCase("com.kakao.talk") || snsName.equalsIgnoreCase("com.facebook.katana") || snsName.equalsIgnoreCase("com.android.mms")) {

            sendIntent = new Intent();
            sendIntent.setAction(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT , "http://share.example");

            final PackageManager pm = getPackageManager();
            List< ResolveInfo > resList = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);


            // Takes the first resolved activity that matches, in query order, and sets it as an
            // explicit component so no chooser appears. The empty-string guard matters because
            // every name starts with "": without it, gotoSns("com.kakao.talk","") would take the
            // first share handler of any package.
            for (ResolveInfo res : resList)
                if (res.activityInfo.packageName.startsWith(snsName) || ( res.activityInfo.name.startsWith(activityName) && !activityName.equalsIgnoreCase("") )) {
                    sendIntent.setClassName(res.activityInfo.packageName, res.activityInfo.name);
                    isAppInstalled = true;
                    break;
                }

        }

        if(snsName.equalsIgnoreCase("com.kakao.talk")){

            // When no handler matched, Library.showToastMessage gets "Share", "KAKAOTALK", "NO"
            // and no activity is started.
            if(isAppInstalled)
                startActivity(sendIntent);
            else
                new Library(getApplicationContext()).showToastMessage("Share","KAKAOTALK","NO");

        }else if (snsName.equalsIgnoreCase("com.facebook.katana")){
            // Without a matching app this target still shares: an ACTION_VIEW intent opens the web
            // sharer page with the link as its u parameter.
            if(isAppInstalled)
                startActivity(sendIntent);
            else {
                Intent i2 = new Intent(Intent.ACTION_VIEW);
                i2.setData(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=http://share.example"));
                startActivity(i2);
            }
        }else if(snsName.equalsIgnoreCase("com.android.mms")){

            if(isAppInstalled)
                startActivity(sendIntent);
            else
                new Library(getApplicationContext()).showToastMessage("Share","SMS","NO");

        }else if(snsName.equalsIgnoreCase("clipboard")) {
            // Puts the link on the system clipboard as plain text labelled "Copied Text",
            // replacing the current clip, then reports "OK" through Library.
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text" , "http://share.example");
            clipboard.setPrimaryClip(clip);
            new Library(getApplicationContext()).showToastMessage("Share","Clipboard","OK");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
