/*
 * Base for the screen and service tests. Before each test it clears the app's static state and
 * builds a new phone. It then offers helpers that launch the app and run its clock, read and click
 * views, touch the ring, decode colour frames and fill in the name dialog.
 */
package com.lorletro.jiawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorletro.kakaer.util.DeviceUUID;

import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Lamp;
import standin.Phone;

/**
 * Starts each test as a fresh process would: the app's static state cleared, a new phone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Phone phone;

	@Before
	public void freshProcess() {
		// These fields are static, so their values can carry over between tests in one JVM. They
		// are reset before the phone is built so that the launch starts from cleared state.
		OperateActivity.isLinkDevices = new boolean[8];
		OperateActivity.isGroupDevices = new boolean[8];
		OperateActivity.groupType = 0;
		DeviceUUID.sceneMod = 0;
		DeviceUUID.sceneType = 0;
		phone = new Phone(true);
	}

	/** Lamps named MAXIMUX-1.., advertising in this order, so that they take slots 0.. */
	protected static Lamp[] lamps(int count) {
		// Each Lamp starts advertising as soon as it is built. The address ends in 0 followed by i
		// + 1, so count must stay at 9 or below: lamps(3) gives ...:44:01 to ...:44:03.
		Lamp[] lamps = new Lamp[count];
		for (int i = 0; i < count; i++) {
			lamps[i] = new Lamp("MAXIMUX-" + (i + 1), "00:11:22:33:44:0" + (i + 1));
		}
		return lamps;
	}

	/** Launches the app and runs the clock for the given time; returns the screen that is up. */
	protected Activity startApp(long millis) {
		phone.launch(JiaweiMainActivity.class);
		// Launching only posts work on the main looper; screens change and lamps connect only as
		// run advances the clock.
		phone.run(millis);
		return phone.top();
	}

	protected View view(int id) {
		return phone.top().findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	protected void click(int id) {
		view(id).performClick();
	}

	/** The drawable resource that a view shows as its background. */
	protected int icon(int id) {
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Touches the ring at an angle measured clockwise from its bottom (left 90, top 180), at the
	 * given distance from its centre (the ring's radius is 84 px).
	 */
	protected void touchRing(double angle, double distance) {
		View ring = view(R.id.mypicker);
		// Screen y grows downward, so angle 0 lands below the centre and angle 90 at x = centre -
		// distance. Angle 180 at distance 84 is 84 px above the centre.
		float x = (float) (ring.getWidth() / 2 - distance * Math.sin(Math.toRadians(angle)));
		float y = (float) (ring.getHeight() / 2 + distance * Math.cos(Math.toRadians(angle)));
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		phone.run(50);
	}

	/** Touches the ring where the slider reads the given progress, 0 to 100. */
	protected void setRing(double progress) {
		// At 2.96 degrees per step, progress 0 to 100 maps onto 32 to 328 degrees, leaving a gap
		// around the bottom; setRing(50) touches 180, the top.
		touchRing(32 + 2.96 * progress, 84);
	}

	/** W, R, G, B of a frame, after checking its start and end bytes. */
	protected static int[] colour(byte[] frame) {
		assertNotNull("no frame", frame);
		assertEquals(10, frame.length);
		assertEquals(0x11, frame[0]);
		assertEquals(0x55, frame[9]);
		int[] wrgb = new int[4];
		for (int i = 0; i < 4; i++) {
			// The & 0xff stops a byte such as 0x80 from reading as -128: bytes 0x3E, 0x80 give 62
			// * 256 + 128 = 16000, the full level in these tests.
			wrgb[i] = (frame[1 + 2 * i] & 0xff) * 256 + (frame[2 + 2 * i] & 0xff);
		}
		return wrgb;
	}

	/** Checks a frame's W, R, G, B, each within 2 of the value expected (the ring's touch is not exact). */
	protected static void assertColour(int[] expected, byte[] frame) {
		int[] wrgb = colour(frame);
		for (int i = 0; i < 4; i++) {
			assertEquals("WRGB".charAt(i) + " of " + Arrays.toString(wrgb), expected[i], wrgb[i], 2);
		}
	}

	/** The LE scans that the phone has running. */
	protected static Set<BluetoothAdapter.LeScanCallback> scans() {
		return shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks();
	}

	protected SharedPreferences settings() {
		return phone.app.getSharedPreferences("Jiaweisetting", Context.MODE_PRIVATE);
	}

	/** The text of the search or waiting dialog. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails if the latest dialog was already dismissed, so the text read always comes from the
		// dialog that is up now.
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.tx_kongzhi)).getText().toString();
	}

	/** Types a name into the latest "Name :" dialog and confirms it. */
	protected void enterName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Name :", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.run(10);
	}
}
