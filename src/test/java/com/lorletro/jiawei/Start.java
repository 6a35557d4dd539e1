/*
 * Polls in 500 ms steps, at most 30 of them (15 s), then waits 2 s more. It therefore still
 * reports and saves a screenshot even if the lamps never connect.
 */
package com.lorletro.jiawei;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Lamp;
import standin.Phone;

/**
 * The start (README): launches the app as the phone's launcher would, with Bluetooth on and two
 * stand-in lamps advertising, runs the clock until the control screen is up and group 1's lamps
 * are connected, prints what is up and writes a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Phone phone = new Phone(true);
		Lamp[] lamps = { new Lamp("MAXIMUX-01", "00:11:22:33:44:01"), new Lamp("MAXIMUX-02", "00:11:22:33:44:02") };
		phone.launch(JiaweiMainActivity.class);
		System.out.println("Screen up: " + phone.top().getClass().getSimpleName());
		for (int t = 0; t < 30 && !(phone.top() instanceof OperateActivity && lamps[0].isConnected()
				&& lamps[1].isConnected()); t++) {
			phone.run(500);
		}
		phone.run(2000);
		Activity screen = phone.top();
		System.out.println("Screen up: " + screen.getClass().getSimpleName());
		for (Lamp lamp : lamps) {
			String addr = lamp.device.getAddress();
			// indexOf gives -1 for a lamp that holds no slot in group1Devices.
			System.out.println(lamp.device.getName() + " (" + addr + "): slot " + phone.service.group1Devices.indexOf(addr)
					+ ", " + (lamp.isConnected() ? "connected" : "not connected"));
		}
		// Free slots are counted by the string null that marks an empty slot.
		System.out.println("Free slots: " + Collections.frequency(phone.service.group1Devices, "null"));
		View root = screen.getWindow().getDecorView();
		// NATIVE graphics mode makes this draw produce real pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory must already exist: FileOutputStream does not create it and throws
		// if it is missing.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
