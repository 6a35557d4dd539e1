/*
 * Checks the ring's mappings on one selected lamp: brightness progress to percent, progress to
 * kelvin and W, R, G, B, and which touches count.
 */
package com.lorletro.jiawei;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.Lamp;

/**
 * The rules behind the ring: the brightness curve, the colour-temperature mix and which touches
 * count, seen in the frames that a selected lamp receives.
 */
public class RingTest extends AppTest {

	private Lamp lamp;

	private void selectLamp() {
		lamp = lamps(1)[0];
		startApp(3000);
		click(R.id.img_device1);
	}

	@Test
	public void brightnessCurveHasThreeSlopesBetweenOffAndFull() {
		selectLamp();
		double[][] progressToPercent = { { 0.3, 0 }, { 16, 10 }, { 56, 35 }, { 90, 75 }, { 99.8, 100 } };
		for (double[] point : progressToPercent) {
			setRing(point[0]);
			// Converts percent of full scale: 35 percent gives 16000 * 35 / 100 = 5600 on G and B.
			int level = (int) (16000 * point[1] / 100);
			assertColour(new int[] { 0, 0, level, level }, lamp.lastFrame());
		}
	}

	@Test
	public void colourTemperatureTradesWAgainstGThenRAgainstB() {
		selectLamp();
		click(R.id.img_ctt);
		Object[][] kelvinToWrgb = { { 2700, new int[] { 0, 0, 16000, 16000 } },
				{ 3000, new int[] { 3345, 0, 12655, 16000 } }, { 3856, new int[] { 15009, 0, 991, 16000 } },
				{ 4449, new int[] { 16000, 8000, 0, 8000 } }, { 4800, new int[] { 16000, 13136, 0, 2863 } } };
		for (Object[] point : kelvinToWrgb) {
			int kelvin = (Integer) point[0];
			// Inverts kelvin = 2700 + 23.12 * progress: 4449 K needs progress 75.65, which is an
			// angle of 32 + 2.96 * 75.65, about 256 degrees.
			setRing((kelvin - 2700) / 23.12);
			assertEquals("" + kelvin, text(R.id.tx_bright));
			assertColour((int[]) point[1], lamp.lastFrame());
		}
		setRing(100);
		assertEquals("5000", text(R.id.tx_bright));
		assertColour(new int[] { 16000, 16000, 0, 0 }, lamp.lastFrame());
	}

	@Test
	public void touchesOutsideTheRingOrInItsBottomGapAreIgnoredAndTheAngleIsClamped() {
		selectLamp();
		setRing(50);
		int frames = lamp.frames.size();
		// Distance 160 lies outside the radius of 84, and angles 10 and 345 fall in the bottom
		// gap. None of these sends a frame or moves the label.
		touchRing(100, 160);
		touchRing(10, 84);
		touchRing(345, 84);
		assertEquals("50", text(R.id.tx_bright));
		assertEquals(frames, lamp.frames.size());
		// Angles 30 and 335 lie just outside the arc's ends at 32 and 328, and they are clamped to
		// 0 and 100.
		touchRing(30, 84);
		assertEquals("0", text(R.id.tx_bright));
		touchRing(335, 84);
		assertEquals("100", text(R.id.tx_bright));
	}
}
