package com.brarelix.sdk.interactive.tools;

/**
 * One dot of a particle burst: position, radius, colour and speed.
 */
public class Particle {

	private float x;
	private float y;
	private float r;
	private final int color;
	private final float vx;
	private final float vy;

	public Particle(float x, float y, float r, int color, float vx, float vy) {
		this.x = x;
		this.y = y;
		this.r = r;
		this.color = color;
		this.vx = vx;
		this.vy = vy;
	}

	/** One step: moves by its speed and shrinks a little. */
	void move() {
		x += vx;
		y += vy;
		r = Math.max(0f, r - 0.2f);
	}

	public int getX() {
		return (int) x;
	}

	public int getY() {
		return (int) y;
	}

	public float getR() {
		return r;
	}

	public int getColor() {
		return color;
	}
}
