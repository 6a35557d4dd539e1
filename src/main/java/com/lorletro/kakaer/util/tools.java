/*
 * Two stateless static helpers: one turns the speakerphone off and puts audio back in normal mode,
 * the other builds a reversing alpha fade.
 */
package com.lorletro.kakaer.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class tools {
    public static void recoverRound(Context context) {
        // A null context only logs an error and returns, leaving audio settings untouched.
        if (context == null) {
            Log.e("tools", "recoverRound context == null");
            return;
        }
        Log.e("tools", " do recoverRound context");
        AudioManager am_play = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am_play.setSpeakerphoneOn(false);
        // With the speakerphone off, the normal mode resets audio routing.
        am_play.setMode(AudioManager.MODE_NORMAL);
    }

    public static AlphaAnimation getAnimation(float fromAlpha, float toAlpha, long Duration, int Count) {
        AlphaAnimation mAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        mAnimation.setDuration(Duration);
        // Count is extra plays after the first; e.g. 2 runs from→to, to→from, from→to.
        mAnimation.setRepeatCount(Count);
        // Each repeat runs backwards, so the fade alternates direction.
        mAnimation.setRepeatMode(Animation.REVERSE);
        // Fill-after keeps the final alpha once the animation ends instead of snapping back.
        mAnimation.setFillAfter(true);
        return mAnimation;
    }
}
