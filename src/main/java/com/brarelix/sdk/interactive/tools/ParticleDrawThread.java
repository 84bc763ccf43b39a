package com.brarelix.sdk.interactive.tools;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.brarelix.sdk.interactive.view.FtadParticleView;

/**
 * Draws the view's particles on its surface every 40 ms until stopped.
 */
public class ParticleDrawThread extends Thread {

	private final FtadParticleView view;
	private final SurfaceHolder holder;
	private volatile boolean running = true;

	public ParticleDrawThread(FtadParticleView view, SurfaceHolder holder) {
		this.view = view;
		this.holder = holder;
	}

	public void stopDraw() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					synchronized (view.ps) {
						view.doDraw(canvas);
					}
				} finally {
					holder.unlockCanvasAndPost(canvas);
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
