/*
 * Receives broadcasts for audio becoming noisy and for media button presses, and forwards both to
 * one listener held in a static field. For media buttons the KeyEvent's key code and action are
 * passed on. When audio becomes noisy and a listener is set, a toast is shown and 0 is passed for
 * both. The "state" extra is read for every broadcast and defaults to 0.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import kr.ixtevio.lib.zoneplayer.util.Lib;

/**
 * 이어폰 키컨트롤 이벤트 수신
 */
public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {

    /**
     * Static because the system may create a new receiver object for each broadcast; while it is
     * null, events are dropped.
     */
    private static HeadsetEventListener mListener;

    public static void setHeadsetEventListener(HeadsetEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        int state = intent.getIntExtra("state", 0);

        // 헤드셋 분리 시
        if (intentAction.equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            if (mListener != null) {
                Lib.toaster(context, "헤드셋이 분리되었습니다.");
                mListener.onMediaButtonTabbed(intentAction, state, 0, 0);
            }

        }

        // 이어폰 플래그
        else if (intentAction.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {

        }

        // 이어폰 버튼
        else if (intentAction.equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
            // Both key-down and key-up events are forwarded; the listener tells them apart by
            // action.
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            int keyCode = keyEvent.getKeyCode();
            int action = keyEvent.getAction();

            if (mListener != null) {
                mListener.onMediaButtonTabbed(intentAction, state, keyCode, action);
            }
        }
    }

    /**
     * 이어폰 이벤트 콜백
     */
    public interface HeadsetEventListener {

        void onMediaButtonTabbed(String intentAction, int state, int keyCode, int action);
    }

}
