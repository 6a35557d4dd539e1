/*
 * Checks the start screen. With Bluetooth off, it toasts, asks for Bluetooth and closes after
 * about a second. With Bluetooth on, it scans and hands over to the control screen. It also checks
 * the options menu.
 */
package com.lorletro.jiawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;

public class StartScreenTest extends AppTest {

	@Test
	public void bluetoothOffAsksForItAndCloses() {
		phone = new Phone(false);
		Activity start = phone.launch(JiaweiMainActivity.class);
		assertEquals("Please turn on Bluetooth!", ShadowToast.getTextOfLatestToast());
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, phone.others.get(0).getAction());
		phone.run(900);
		// The screen is still open at 900 ms and gone by 1100 ms.
		assertFalse(start.isFinishing());
		phone.run(200);
		assertNull(phone.top());
	}

	@Test
	public void bluetoothOnScansAndOpensTheControlScreen() {
		Activity start = phone.launch(JiaweiMainActivity.class);
		phone.run(100);
		assertFalse(scans().isEmpty());
		assertTrue(phone.top() instanceof JiaweiMainActivity);
		phone.run(2000);
		// By 2100 ms the start screen is destroyed, and the control screen shows its initial
		// state: 100 percent, slot 8 empty, group 1 not selected.
		assertTrue(start.isDestroyed());
		assertTrue(phone.top() instanceof OperateActivity);
		assertEquals("100", text(R.id.tx_bright));
		assertEquals("%", text(R.id.tx_k));
		assertEquals(R.drawable.ic_device8_null, icon(R.id.img_device8));
		assertEquals(R.drawable.ic_group1_disselect, icon(R.id.img_group1));
	}

	@Test
	public void optionsMenuHasSettings() {
		Activity start = phone.launch(JiaweiMainActivity.class);
		Menu menu = new RoboMenu(start);
		assertTrue(start.onCreateOptionsMenu(menu));
		MenuItem settings = menu.findItem(R.id.action_settings);
		assertEquals("Settings", settings.getTitle().toString());
		// The menu is a RoboMenu, so only inflation and the handler's return value are checked.
		assertTrue(start.onOptionsItemSelected(settings));
	}
}
