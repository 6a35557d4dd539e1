/*
 * Checks two helpers in tools. recoverRound resets audio to normal mode with the speaker off, and
 * getAnimation returns a fade that runs back and forth.
 */
package com.lorletro.jiawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.media.AudioManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import com.lorletro.kakaer.util.tools;

import org.junit.Test;

public class ToolsTest extends AppTest {

	@Test
	public void recoverRoundResetsAudioRoutingAndTheAnimationFadesBackAndForth() {
		AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
		audio.setMode(AudioManager.MODE_IN_CALL);
		audio.setSpeakerphoneOn(true);
		tools.recoverRound(phone.app);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());

		AlphaAnimation fade = tools.getAnimation(0f, 1f, 400, 3);
		Transformation alpha = new Transformation();
		// The first call fixes the start time at 0. The fade reaches alpha 1 at 400 ms and is back
		// at 0 by 1200 ms.
		fade.getTransformation(0, alpha);
		fade.getTransformation(400, alpha);
		assertEquals(1f, alpha.getAlpha(), 0.01);
		fade.getTransformation(800, alpha);
		fade.getTransformation(1200, alpha);
		assertEquals(0f, alpha.getAlpha(), 0.01);
	}
}
