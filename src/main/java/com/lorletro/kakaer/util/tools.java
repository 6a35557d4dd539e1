package com.lorletro.kakaer.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;

public class tools {
    public static void recoverRound(Context context) {
        if (context == null) {
            Log.e("tools", "recoverRound context == null");
            return;
        }
        Log.e("tools", " do recoverRound context");
        AudioManager am_play = (AudioManager) context.getSystemService("audio");
        am_play.setSpeakerphoneOn(false);
        // Mode 0 is AudioManager.MODE_NORMAL, which, with the speakerphone off, resets audio
        // routing.
        am_play.setMode(0);
    }

    public static AlphaAnimation getAnimation(float fromAlpha, float toAlpha, long Duration, int Count) {
        AlphaAnimation mAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        mAnimation.setDuration(Duration);
        mAnimation.setRepeatCount(Count);
        // 2 is Animation.REVERSE, so each repeat runs backwards and the fade alternates direction.
        mAnimation.setRepeatMode(2);
        mAnimation.setFillAfter(true);
        return mAnimation;
    }
}
