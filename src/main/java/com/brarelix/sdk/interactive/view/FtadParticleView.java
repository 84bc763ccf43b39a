/*
 * Draws a particle set onto a translucent surface that sits above the window. start stores the set
 * and starts a ParticleDrawThread, bound to this view and its holder, and a ParticleThread. doDraw
 * reads the stored set, so start must have run first. Each frame doDraw clears the surface, paints
 * every particle as an oval and calls stop once all particles are out of view or have shrunk away.
 * The surface callbacks are empty.
 */
package com.brarelix.sdk.interactive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brarelix.sdk.interactive.tools.Particle;
import com.brarelix.sdk.interactive.tools.ParticleDrawThread;
import com.brarelix.sdk.interactive.tools.ParticleSet;
import com.brarelix.sdk.interactive.tools.ParticleThread;

import java.util.ArrayList;

public class FtadParticleView extends SurfaceView  implements SurfaceHolder.Callback
{
	private ParticleThread particleThread;
	public ParticleDrawThread dt;
	public ParticleSet ps;
	public static final int DIE_OUT_LINE = 30;
	
	public FtadParticleView(Context context) 
	{
		super(context);
		// A translucent format plus Z order on top lets the cleared areas of the surface show the
		// window beneath it.
		getHolder().setFormat(PixelFormat.TRANSLUCENT); 
		this.setZOrderOnTop(true);
		getHolder().addCallback(this);
		setFocusable(true);
	}
	/**
	 * Set by the first successful start call and never cleared, so later start calls, even after
	 * stop, return early.
	 */
	boolean start = false;
	public void start(ParticleSet particleSet)
	{
		if(particleSet==null)
		{
			return;
		}
		if(start)
		{
			return;
		}
		dt = new ParticleDrawThread(this, getHolder());
        // ps is assigned before either thread is started, so doDraw never sees it unset from those
        // threads.
        this.ps = particleSet;
        particleThread = new ParticleThread(this);
        if (!dt.isAlive())
        {
        	dt.start();
        }
        if (!particleThread.isAlive())
        {
        	particleThread.start();
        }
        start = true;
	}
	/**
	 * Only signals threads that are still running; ps and the start flag are left unchanged.
	 */
	public void stop()
	{
		if(dt.isAlive())
		{
			dt.stopDraw();
		}
		if(particleThread.isAlive())
		{
			particleThread.stopParticle();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) 
	{
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) 
	{
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) 
	{
		
	}
	public void doDraw(Canvas canvas)
	{
		// CLEAR mode wipes the previous frame to full transparency rather than painting over it.
		canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		ArrayList<Particle> particleList = ps.getParticleSet();
		Paint paint=new Paint();
		int counter = 0;
		for(Particle p : particleList)
		{
			paint.setColor(p.getColor());
			int tempX = p.getX();
			int tempY = p.getY();
			float tempR = p.getR();
			// (x, y) is the top-left of a box with side 2r; for example x=10, y=20, r=5 gives
			// RectF(10, 20, 20, 30).
			RectF oval = new RectF(tempX, tempY, tempX + tempR * 2, tempY + tempR * 2);
			canvas.drawOval(oval, paint);
			// count particles that left the view or shrank away
			if (tempX > getWidth() || tempX + tempR * 2 < 0 || tempY > getHeight() || tempY + tempR * 2 < 0 || p.getR()<=0.1)
			{		
				// For example, in a view 480 wide, x=490 counts, and so does x=-12 with r=5, since
				// -12+10 is below 0.
				counter++;
			}
		}
		// An empty list never triggers stop; the size check keeps 0 == 0 from counting as all
		// gone.
		if(particleList.size()>0&&counter==particleList.size())
		{
			stop();
		}
	}
}
