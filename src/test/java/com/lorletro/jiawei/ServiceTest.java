/*
 * Calls the Bluetooth service's public methods directly, without the screens. It gives the service
 * main-looper handlers and reads its lists, maps and broadcasts. MyBluetoothGatt links are also
 * built by hand to test the write queue.
 */
package com.lorletro.jiawei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.Lamp;
import standin.Phone;

public class ServiceTest extends AppTest {

	/** Scanning as the start screen starts it. */
	private BluetoothLeService scanning() {
		// The start screen gives the service a handler before scanning. Running 600 ms covers each
		// lamp's advertisements at 0 and 500 ms.
		phone.service.setHandler(new Handler(Looper.getMainLooper()));
		phone.service.openClcScan();
		phone.run(600);
		return phone.service;
	}

	/** The codes of the service's broadcasts from now on. */
	private List<Integer> broadcasts() {
		final List<Integer> broadcasts = new ArrayList<Integer>();
		phone.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -1 marks a broadcast that carries no code extra.
				broadcasts.add(intent.getIntExtra(BluetoothLeService.STR_PHOTOGRAPH, -1));
			}
		}, new IntentFilter("JiaweiBroadcast"));
		return broadcasts;
	}

	@Test
	public void publicCallsConnectEachScannedLampOnceStopAndRestartTheScanAndLinkAGroup() {
		Lamp[] lamps = lamps(2);
		BluetoothLeService service = scanning();
		List<Integer> broadcasts = broadcasts();
		service.connectGatt();
		phone.run(500);
		assertEquals(2, service.mConnectedDevices.size());
		for (Lamp lamp : lamps) {
			// Each lamp has exactly one GATT object, so it was connected only once; 500 ms later
			// none is left connected.
			assertEquals(1, shadowOf(lamp.device).getBluetoothGatts().size());
			assertFalse(lamp.isConnected());
		}
		assertTrue(broadcasts.contains(BluetoothLeService.INT_PHOTOGRAPH));
		service.stopLEService();
		assertTrue(scans().isEmpty());
		service.removeNum();
		phone.run(10);
		// removeNum restarts the scan within 10 ms after stopLEService ended it.
		assertFalse(scans().isEmpty());
		service.setOperateHandler(new Handler(Looper.getMainLooper()));
		service.linkGroup(1);
		phone.run(1200);
		assertTrue(lamps[0].isConnected() && lamps[1].isConnected());
	}

	@Test
	public void aRoundEndsWhenThisScansLampsAreReachedThoughAnEarlierOneIsSilent() {
		Lamp[] lamps = lamps(2);
		BluetoothLeService service = scanning();
		service.connectGatt();
		phone.run(500);
		// A link held outside the service stops lamp 0 from advertising. Even so, a new round 15 s
		// later must still finish and broadcast.
		link(lamps[0]);
		phone.run(15000);
		List<Integer> broadcasts = broadcasts();
		service.connectGatt();
		phone.run(100);
		assertTrue(broadcasts.contains(BluetoothLeService.INT_PHOTOGRAPH));
	}

	@Test
	public void destroyingTheServiceEndsTheScanAndTheLinks() {
		Lamp[] lamps = lamps(1);
		BluetoothLeService service = scanning();
		service.setOperateHandler(new Handler(Looper.getMainLooper()));
		service.linkGroup(1);
		phone.run(200);
		assertTrue(lamps[0].isConnected());
		// onDestroy is called directly; 20 s later the scan is off and the link made by linkGroup
		// is down.
		service.onDestroy();
		phone.run(20000);
		assertTrue(scans().isEmpty());
		assertFalse(lamps[0].isConnected());
	}

	@Test
	public void scanGivesANewLampTheFirstFreeSlotASavedLampItsOwnAndIgnoresOthers() {
		settings().edit().putString("isSavaDataA0", "00:11:22:33:44:A0").putString("isSavaDataA1", "00:11:22:33:44:A1")
				.commit();
		// The phone is rebuilt after the saved slots are written, replacing the one freshProcess
		// made.
		phone = new Phone(true);
		new Lamp(null, "00:11:22:33:44:B1");
		new Lamp("OTHER-1", "00:11:22:33:44:B2");
		new Lamp("MAXIMUX-A1", "00:11:22:33:44:A1");
		Lamp[] lamps = lamps(7);
		new Lamp("MAXIMUX-A0", "00:11:22:33:44:A0");
		BluetoothLeService service = scanning();
		// The unnamed lamp and the one with another name are ignored. A0 and A1 keep their saved
		// slots, though A1 advertises early and A0 last. The seven new lamps fill slots 2 to 7 in
		// order, so the seventh finds no free slot.
		String[] expected = { "00:11:22:33:44:A0", "00:11:22:33:44:A1", "", "", "", "", "", "" };
		for (int i = 2; i < 8; i++) {
			expected[i] = lamps[i - 2].device.getAddress();
		}
		assertArrayEquals(expected, service.group1Devices.toArray());
		for (int i = 0; i < 8; i++) {
			assertEquals(expected[i], settings().getString("isSavaDataA" + i, null));
		}
	}

	@Test
	public void writeQueueKeepsTenFramesAndSendsTheNextAfterEachCompletedWrite() {
		Lamp lamp = lamps(1)[0];
		String addr = lamp.device.getAddress();
		SceneColor scene = new SceneColor();
		scene.addr = addr;
		scene.w = 1000;
		// A tmpB of 50 halves W, so the first frame carries 1000 * 50 / 100 = 500.
		scene.tmpB = 50;
		phone.service.mSceneColors.put(addr, scene);
		MyBluetoothGatt link = link(lamp);
		for (int i = 1; i <= 12; i++) {
			// R is 0x10000 + i, so only its low 16 bits arrive: 0x10003 is sent as 3.
			link.addWriteQueue(i * 300, 0x10000 + i, 0, 0);
		}
		assertTrue(lamp.frames.isEmpty());
		phone.run(10);
		// There is one scene frame plus the last ten queued frames. Frames 1 and 2 were dropped,
		// so frame i sits at index i - 2.
		assertEquals(11, lamp.frames.size());
		assertArrayEquals(new int[] { 500, 0, 0, 0 }, colour(lamp.frames.get(0)));
		for (int i = 3; i <= 12; i++) {
			assertArrayEquals(new int[] { i * 300, i, 0, 0 }, colour(lamp.frames.get(i - 2)));
		}
		// A queued scene colour is sent once and then removed.
		assertFalse(phone.service.mSceneColors.containsKey(addr));
	}

	@Test
	public void aFrameQueuedBeforeTheLampIsReachedIsSentThenAndTheQueueGoesOn() {
		Lamp lamp = lamps(1)[0];
		MyBluetoothGatt link = link(lamp);
		link.addWriteQueue(300, 0, 0, 0);
		phone.run(10);
		assertArrayEquals(new int[] { 300, 0, 0, 0 }, colour(lamp.lastFrame()));
		link.addWriteQueue(600, 0, 0, 0);
		// Once the link is connected and idle, a queued frame goes out at once, without running
		// the clock.
		assertArrayEquals(new int[] { 600, 0, 0, 0 }, colour(lamp.lastFrame()));
	}

	private MyBluetoothGatt link(Lamp lamp) {
		MyBluetoothGatt link = new MyBluetoothGatt(phone.app, BluetoothAdapter.getDefaultAdapter(), phone.service,
				new Handler(Looper.getMainLooper()));
		link.connectGatt(lamp.device.getAddress());
		return link;
	}
}
