package com.galdeza.shockwave.music.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewTest {

	private static final AtomicInteger requests = new AtomicInteger();
	private static final String BASE = "http://localhost:" + Integer.getInteger("standin.port", 80);

	@BeforeClass
	public static void startServer() throws IOException {
		StandInServer.register("localhost", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.incrementAndGet();
				if (!exchange.getRequestURI().getPath().equals("/logo.png")) {
					exchange.sendResponseHeaders(404, -1);
					return;
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
				exchange.sendResponseHeaders(200, png.size());
				exchange.getResponseBody().write(png.toByteArray());
			}
		});
	}

	private static class Recorder implements AsyncImageView.OnImageViewLoadListener {
		Bitmap ended;
		Throwable failed;

		public void onLoadingStarted(AsyncImageView imageView) {
		}

		public void onLoadingEnded(AsyncImageView imageView, Bitmap image) {
			ended = image;
		}

		public void onLoadingFailed(AsyncImageView imageView, Throwable throwable) {
			failed = throwable;
		}

		public void onSetImage(AsyncImageView imageView, Bitmap image) {
		}

		void await() throws InterruptedException {
			for (int i = 0; i < 200 && ended == null && failed == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	@Test
	public void showsThePictureOfItsUrlAndKeepsItForOtherViews() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AsyncImageView first = new AsyncImageView(activity);
		Recorder recorder = new Recorder();
		first.setOnImageViewLoadListener(recorder);
		int before = requests.get();

		first.setUrl(BASE + "/logo.png");
		recorder.await();

		assertNotNull(recorder.ended);
		assertEquals(4, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
		AsyncImageView second = new AsyncImageView(activity);
		second.setUrl(BASE + "/logo.png");
		assertTrue(second.getDrawable() instanceof BitmapDrawable);
		assertEquals(before + 1, requests.get());
	}

	@Test
	public void keepsTheDefaultImageWhenThePictureCannotBeHad() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AsyncImageView view = new AsyncImageView(activity);
		Recorder recorder = new Recorder();
		view.setOnImageViewLoadListener(recorder);
		view.setDefaultImageResource(android.R.drawable.ic_menu_gallery);

		view.setUrl(BASE + "/missing.png");
		recorder.await();

		assertNotNull(recorder.failed);
		assertEquals(android.R.drawable.ic_menu_gallery, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
