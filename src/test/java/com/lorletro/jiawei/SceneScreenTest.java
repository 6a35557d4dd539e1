/*
 * Exercises the scenes screen reached from the control screen: when it opens, what tapping a scene
 * sends to the group's lamps, recording a scene from the current colour, renaming user labels and
 * parsing stored scene strings.
 */
package com.lorletro.jiawei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import standin.Lamp;

public class SceneScreenTest extends AppTest {

	/**
	 * This is the colour sent when nothing was recorded: G and B full, the same as the 2700 K mix
	 * at full brightness.
	 */
	private static final int[] DEFAULT = { 0, 0, 16000, 16000 };

	private void openScenes() {
		click(R.id.img_scene);
		phone.run(10);
	}

	@Test
	public void scenesOpenOnlyWhileTheGroupIsOnAndBackReturns() {
		lamps(1);
		startApp(3000);
		click(R.id.img_all);
		// With every lamp switched off, the scene button does nothing.
		openScenes();
		assertTrue(phone.top() instanceof OperateActivity);
		click(R.id.img_all);
		openScenes();
		assertTrue(phone.top() instanceof SceneActivity);
		assertEquals("user1", text(R.id.tx_user1));
		assertEquals(R.drawable.ic_btn_sleep_null, icon(R.id.ic_btn_sleep));
		click(R.id.ic_btn_back);
		phone.run(10);
		assertTrue(phone.top() instanceof OperateActivity);
	}

	@Test
	public void applyingASceneColoursTheGroupThenSwitchesToTheOtherGroup() {
		Lamp[] lamps = lamps(5);
		startApp(6000);
		openScenes();
		click(R.id.ic_btn_reading);
		assertEquals(R.drawable.ic_btn_reading, icon(R.id.ic_btn_reading));
		// The tapped scene's view id is kept as sceneId.
		assertEquals(R.id.ic_btn_reading, settings().getInt("sceneId", -1));
		assertEquals("Waiting...", dialogText());
		phone.run(100);
		for (int i = 0; i < 4; i++) {
			assertColour(DEFAULT, lamps[i].lastFrame());
		}
		// Lamps 0 to 3 form group 1 and get the colour within 100 ms. Lamp 4 gets nothing until
		// group 2 is connected, after which it gets the same colour.
		assertNull(lamps[4].lastFrame());
		assertEquals(2, OperateActivity.groupType);
		phone.run(5000);
		assertFalse(lamps[0].isConnected());
		assertTrue(lamps[4].isConnected());
		assertColour(DEFAULT, lamps[4].lastFrame());
	}

	@Test
	public void aSceneTappedBeforeTheServiceIsBoundIsAppliedOnceItIs() {
		Lamp[] lamps = lamps(1);
		startApp(3000);
		// This screen is built outside the phone's launch, so the tap lands before it has bound to
		// the service. The stored scene still reaches the lamp 100 ms later.
		SceneActivity scenes = Robolectric.buildActivity(SceneActivity.class).create().start().resume().get();
		scenes.findViewById(R.id.ic_btn_reading).performClick();
		assertEquals(R.id.ic_btn_reading, settings().getInt("sceneId", -1));
		phone.run(100);
		assertColour(DEFAULT, lamps[0].lastFrame());
	}

	@Test
	public void withoutBluetoothTheScenesScreenAsksForIt() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Robolectric.buildActivity(SceneActivity.class).setup();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(phone.app).getNextStartedActivity().getAction());
	}

	@Test
	public void aRecordedSceneStoresTheLampsColourAndApplyingItSendsIt() {
		Lamp[] lamps = lamps(1);
		startApp(3000);
		openScenes();
		click(R.id.ic_btn_work);
		// A long press on the selected scene returns to the control screen in recording mode,
		// shown by the save icon.
		view(R.id.ic_btn_work).performLongClick();
		phone.run(10);
		assertTrue(phone.top() instanceof OperateActivity);
		assertEquals(R.drawable.ic_btn_save_n, icon(R.id.img_save));
		click(R.id.img_device1);
		click(R.id.img_ctt);
		setRing(50);
		byte[] recorded = lamps[0].lastFrame();
		click(R.id.img_save);
		// The scene is kept under the address plus the scene's view id, in the format parsed
		// below. It starts with k and then 3856, the value from setRing(50) in colour-temperature
		// mode.
		assertTrue(settings().getString(lamps[0].device.getAddress() + R.id.ic_btn_work, "").startsWith("k3856"));
		// Moving the lamp away means that applying the scene must send the recorded frame again,
		// byte for byte.
		setRing(90);
		openScenes();
		click(R.id.ic_btn_work);
		phone.run(100);
		assertArrayEquals(recorded, lamps[0].lastFrame());
	}

	@Test
	public void userSceneLabelsCanBeRenamed() {
		startApp(2100);
		openScenes();
		click(R.id.tx_user2);
		enterName("Movie night");
		assertEquals("Movie night", text(R.id.tx_user2));
		assertEquals("Movie night", settings().getString("user2", null));
	}

	@Test
	public void sceneDataReadsBackTheStoredColourOrGivesTheDefault() {
		startApp(2100);
		openScenes();
		SceneActivity scenes = (SceneActivity) phone.top();
		// The key is the address plus the scene id. BB7 lacks g, b and tmpB, so, like the absent
		// CC7, it yields the whole default rather than a partial colour.
		settings().edit().putString("AA7", "k3856.0w15009.0r12.5g990.0b16000.0tmpB50.0")
				.putString("BB7", "k2700.0w5.0r0.0").commit();
		SceneColor stored = scenes.sceneDataToSceneColor("AA", 7);
		assertArrayEquals(new float[] { 3856, 15009, 12.5f, 990, 16000, 50 },
				new float[] { stored.k, stored.w, stored.r, stored.g, stored.b, stored.tmpB }, 0);
		for (String addr : new String[] { "BB", "CC" }) {
			SceneColor fallback = scenes.sceneDataToSceneColor(addr, 7);
			assertArrayEquals(new float[] { 2700, 0, 0, 16000, 16000, 100 },
					new float[] { fallback.k, fallback.w, fallback.r, fallback.g, fallback.b, fallback.tmpB }, 0);
		}
	}
}
