package com.galdeza.shockwave.music.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** WeChat hands its answer to a share to the app's callback screen, which says it and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	private static Intent answer(int errCode) {
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(BaseResp.EXTRA_ERR_CODE, errCode);
	}

	@Test
	public void aShareAnswerIsToldAndTheScreenCloses() {
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class,
				answer(BaseResp.ErrCode.ERR_OK)).setup();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());

		controller.newIntent(answer(BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
	}
}
