/*
 * Plain holder for one lamp's scene colour: its address, colour temperature, W, R, G, B and
 * brightness, all public and unchecked.
 */
package com.lorletro.jiawei;

/**
 * One lamp's colour in one scene: colour temperature k, channels w, r, g, b and the
 * brightness percent tmpB.
 */
public class SceneColor {
	public String addr;
	public float k;
	public int w;
	public float r;
	public float g;
	public float b;
	/** -1 until a stored scene has been parsed. */
	public int tmpB = -1;
}
