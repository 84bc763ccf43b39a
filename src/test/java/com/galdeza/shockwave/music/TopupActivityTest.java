package com.galdeza.shockwave.music;

import static com.galdeza.shockwave.music.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TopupActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Test
	public void listsTheOffersAndAPaymentTheBillingRefusesIsReported() throws Exception {
		ShockwaveApp.appUser.setUid(2);
		TopupActivity activity = Robolectric.buildActivity(TopupActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.topup_list);
		waitUntil("offers listed", () -> list.getAdapter().getCount() == 3);

		ListAdapter offers = list.getAdapter();
		View row = offers.getView(1, null, list);
		assertEquals("  60中国币", ((TextView) row.findViewById(R.id.topup_title)).getText().toString());
		assertEquals("  ￥6", ((TextView) row.findViewById(R.id.topup_price)).getText().toString());

		row.findViewById(R.id.topup_pay).performClick();
		waitUntil("payment answered", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("充值失败无法扣费，订购未完成", ShadowToast.getTextOfLatestToast());
	}
}
