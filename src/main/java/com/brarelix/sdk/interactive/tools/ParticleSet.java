package com.brarelix.sdk.interactive.tools;

import java.util.ArrayList;

/**
 * The particles FtadParticleView draws.
 */
public class ParticleSet {

	private final ArrayList<Particle> particles = new ArrayList<Particle>();

	public ArrayList<Particle> getParticleSet() {
		return particles;
	}
}
