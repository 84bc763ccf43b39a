package com.brarelix.sdk.interactive.tools;

import com.brarelix.sdk.interactive.view.FtadParticleView;

/**
 * Moves the view's particles every 40 ms until stopped.
 */
public class ParticleThread extends Thread {

	private final FtadParticleView view;
	private volatile boolean running = true;

	public ParticleThread(FtadParticleView view) {
		this.view = view;
	}

	public void stopParticle() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			synchronized (view.ps) {
				for (Particle p : view.ps.getParticleSet()) {
					p.move();
				}
			}
			try {
				sleep(40);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
