/*
 * Drives OperateActivity through its buttons, checking icons, labels, stored settings, the
 * service's links and the frames the lamps record. Timing matters: startApp(2100) brings the
 * screen up before the second lamp connects, while 3000 to 6000 ms gives one to five lamps time to
 * connect.
 */
package com.lorletro.jiawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Lamp;

public class ControlScreenTest extends AppTest {

	@Test
	public void findsLampsAndConnectsGroupOne() {
		Lamp[] lamps = lamps(2);
		startApp(4000);
		assertTrue(phone.top() instanceof OperateActivity);
		// The second lamp to advertise takes slot 1, which is stored under isSavaDataA1.
		assertEquals(lamps[1].device.getAddress(), settings().getString("isSavaDataA1", null));
		assertEquals(R.drawable.ic_device2_h, icon(R.id.img_device2));
		assertTrue(phone.service.MyBluetoothGatts.containsKey(lamps[1].device.getAddress()));
		assertTrue(lamps[0].isConnected() && lamps[1].isConnected());
	}

	@Test
	public void tapSelectsALampConnectsItAndShowsItsName() {
		Lamp[] lamps = lamps(2);
		// Names are stored under "name" plus the address; writing one before launch makes the
		// screen show it.
		settings().edit().putString("name" + lamps[1].device.getAddress(), "Desk").commit();
		startApp(2100);
		assertFalse(lamps[1].isConnected());
		click(R.id.img_device2);
		assertEquals("Try to connect the device！", ShadowToast.getTextOfLatestToast());
		phone.run(100);
		assertTrue(lamps[1].isConnected());
		assertEquals("Desk", text(R.id.tx3));
		click(R.id.img_device1);
		assertEquals(R.drawable.ic_device1_n, icon(R.id.img_device1));
		// A name is stored only for the second lamp, so selecting the first shows the LAMP
		// fallback. A second tap on the first lamp deselects it and brings Desk back.
		assertEquals("LAMP", text(R.id.tx3));
		click(R.id.img_device1);
		assertEquals(R.drawable.ic_device1_h, icon(R.id.img_device1));
		assertEquals("Desk", text(R.id.tx3));
	}

	@Test
	public void brightnessRingDimsTheSelectedLamps() {
		Lamp[] lamps = lamps(2);
		startApp(4000);
		click(R.id.img_device1);
		click(R.id.img_brightness);
		assertEquals("BRIGHTNESS", text(R.id.tx2));
		setRing(50);
		assertEquals("%", text(R.id.tx_k));
		// The label shows progress 50, but the curve gives 10 + (50 - 16) * 0.625 = 31.25 percent
		// on the 16-to-56 slope. G and B therefore get 16000 * 0.3125 = 5000.
		assertEquals("50", text(R.id.tx_bright));
		assertColour(new int[] { 0, 0, 5000, 5000 }, lamps[0].lastFrame());
		assertNull(lamps[1].lastFrame());
	}

	@Test
	public void colourTemperatureRingMixesTheChannels() {
		Lamp[] lamps = lamps(1);
		startApp(3000);
		click(R.id.img_device1);
		click(R.id.img_ctt);
		assertEquals("COLOR TEMPERATURE", text(R.id.tx2));
		assertEquals(R.drawable.ic_btn_ctt_n, icon(R.id.img_ctt));
		setRing(50);
		assertEquals("K", text(R.id.tx_k));
		// 2700 + 23.12 * 50 = 3856 K. In this part of the range, W and G share 16000 between them.
		assertEquals("3856", text(R.id.tx_bright));
		assertColour(new int[] { 15009, 0, 991, 16000 }, lamps[0].lastFrame());
	}

	@Test
	public void allButtonSwitchesEveryConnectedLampOffAndOn() {
		Lamp[] lamps = lamps(2);
		startApp(4000);
		click(R.id.img_all);
		phone.run(50);
		// The first tap switches off every connected lamp, selected or not, and shows the null
		// icon. The second tap restores 0, 0, 16000, 16000.
		assertEquals(R.drawable.ic_btn_all_null, icon(R.id.img_all));
		for (Lamp lamp : lamps) {
			assertColour(new int[] { 0, 0, 0, 0 }, lamp.lastFrame());
		}
		click(R.id.img_all);
		phone.run(50);
		assertEquals(R.drawable.ic_btn_all, icon(R.id.img_all));
		for (Lamp lamp : lamps) {
			assertColour(new int[] { 0, 0, 16000, 16000 }, lamp.lastFrame());
		}
	}

	@Test
	public void rescanClearsTheSlotsAndFindsTheLampsAgain() {
		Lamp[] lamps = lamps(2);
		startApp(4000);
		click(R.id.img_research);
		assertEquals("Search......", dialogText());
		// A cleared slot holds the four-letter string null, both in the settings and in the
		// service's list.
		assertEquals("null", settings().getString("isSavaDataA0", null));
		assertEquals("null", phone.service.group1Devices.get(0));
		phone.run(500);
		// Rescanning drops the existing links within 500 ms; the slots refill and both lamps
		// reconnect within the next 8.5 s.
		assertFalse(lamps[0].isConnected());
		phone.run(8500);
		assertEquals(lamps[0].device.getAddress(), settings().getString("isSavaDataA0", null));
		assertTrue(lamps[0].isConnected() && lamps[1].isConnected());
	}

	@Test
	public void switchingGroupsDropsTheOtherGroupAndConnectsThisOne() {
		Lamp[] lamps = lamps(5);
		// Five lamps fill slots 0 to 4. After the switch, lamps 0 to 3 are disconnected and lamp 4
		// is connected, so group 2 begins at slot 4.
		startApp(6000);
		click(R.id.img_group2);
		assertEquals("Waiting...", dialogText());
		phone.run(4500);
		assertEquals(R.drawable.ic_group2_disselect, icon(R.id.img_group2));
		assertEquals(R.drawable.ic_group1_null, icon(R.id.img_group1));
		for (int i = 0; i < 4; i++) {
			assertFalse(lamps[i].isConnected());
		}
		assertTrue(lamps[4].isConnected());
	}

	@Test
	public void switchingBackToGroupOneReconnectsItsLamps() {
		Lamp[] lamps = lamps(2);
		startApp(4000);
		click(R.id.img_group2);
		phone.run(500);
		assertFalse(lamps[0].isConnected());
		click(R.id.img_group1);
		phone.run(1500);
		assertEquals(R.drawable.ic_group1_disselect, icon(R.id.img_group1));
		assertTrue(lamps[0].isConnected() && lamps[1].isConnected());
	}

	@Test
	public void longPressOnTheGroupThenSaveStoresItsSelection() {
		lamps(2);
		startApp(4000);
		click(R.id.img_device2);
		view(R.id.img_group1).performLongClick();
		assertEquals(R.drawable.ic_group1_selected, icon(R.id.img_group1));
		click(R.id.img_save);
		assertEquals("OK", ShadowToast.getTextOfLatestToast());
		// Each default is the opposite of the expected value, so the checks prove that group10
		// (unselected, false) and group11 (selected, true) were actually written.
		assertFalse(settings().getBoolean("group10", true));
		assertTrue(settings().getBoolean("group11", false));
	}

	@Test
	public void longPressOnALampRenamesIt() {
		Lamp[] lamps = lamps(1);
		startApp(3000);
		click(R.id.img_device1);
		view(R.id.img_device1).performLongClick();
		enterName("Desk");
		assertEquals("Desk", settings().getString("name" + lamps[0].device.getAddress(), null));
		assertEquals("Desk", text(R.id.tx3));
	}

	@Test
	public void iconsFollowTheConnectionState() {
		Lamp[] lamps = lamps(2);
		startApp(2100);
		click(R.id.img_device2);
		assertEquals(R.drawable.ic_device2_h, icon(R.id.img_device2));
		// A tap on an unconnected lamp shows ic_device2_h. Once its link comes up, within 1.6 s,
		// the icon turns to ic_device2_n.
		phone.run(1600);
		assertTrue(lamps[1].isConnected());
		assertEquals(R.drawable.ic_device2_n, icon(R.id.img_device2));
	}

	@Test
	public void aDroppedLampIsShownAndReconnected() {
		Lamp[] lamps = lamps(1);
		startApp(3000);
		click(R.id.img_device1);
		assertEquals(R.drawable.ic_device1_n, icon(R.id.img_device1));
		lamps[0].drop();
		phone.run(10);
		assertEquals(R.drawable.ic_device1_h, icon(R.id.img_device1));
		// The dropped link leaves the service's map at once, and a new link is up within 400 ms.
		assertFalse(phone.service.MyBluetoothGatts.containsKey(lamps[0].device.getAddress()));
		phone.run(400);
		assertTrue(lamps[0].isConnected());
	}

	@Test
	public void status133KeepsTheLinkAndShowsItEmptyAnyOtherFailureRemovesIt() {
		Lamp[] lamps = lamps(2);
		startApp(4000);
		answer(lamps[0], 133);
		answer(lamps[1], 8);
		// Status 133 keeps the link in the map and status 8 removes it; the first lamp, kept under
		// 133, still shows ic_device1_null after 1.5 s.
		assertTrue(phone.service.MyBluetoothGatts.containsKey(lamps[0].device.getAddress()));
		assertFalse(phone.service.MyBluetoothGatts.containsKey(lamps[1].device.getAddress()));
		phone.run(1500);
		assertEquals(R.drawable.ic_device1_null, icon(R.id.img_device1));
	}

	/** The lamp's current link reports a failed connection state with this status. */
	private static void answer(Lamp lamp, int status) {
		List<BluetoothGatt> links = shadowOf(lamp.device).getBluetoothGatts();
		// The device may hold several links, and the last one is the link in use. Calling its
		// callback directly delivers the state change to the app.
		BluetoothGatt link = links.get(links.size() - 1);
		shadowOf(link).getGattCallback().onConnectionStateChange(link, status, BluetoothProfile.STATE_DISCONNECTED);
	}

	@Test
	public void backKeyStopsTheScanAndAsksForTheHomeScreen() {
		startApp(2500);
		OperateActivity operate = (OperateActivity) phone.top();
		// Back is consumed: the scan stops at once, and 50 ms later a home-screen intent has been
		// started while the screen is not finishing.
		assertTrue(operate.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(scans().isEmpty());
		phone.run(50);
		Intent home = phone.others.get(phone.others.size() - 1);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(operate.isFinishing());
	}
}
