package com.galdeza.shockwave.music;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.ExclusiveManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.galdeza.shockwave.music.adapter.TopupAdapter;
import com.galdeza.shockwave.music.model.RechargePage;
import com.galdeza.shockwave.music.model.Topup;
import com.galdeza.shockwave.music.util.HttpRequester;

/**
 * 充值: the coin top-up offers for the signed-in user; each pay button orders its offer through
 * the China Mobile billing SDK.
 */
public class TopupActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = TopupActivity.class.getSimpleName();
	private TopupAdapter adapter;
	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup);
		initFragment(R.id.fragment_layout_top, getTopFragment("充值"));
		ListView list = (ListView) findViewById(R.id.topup_list);
		empty = (TextView) findViewById(android.R.id.empty);
		empty.setText(R.string.string_loading);
		list.setEmptyView(empty);
		list.setAdapter(adapter = new TopupAdapter(this));
		new LoadRechargeTask().execute();
	}

	/** A pay button; its tag is the row. */
	@Override
	public void onClick(View v) {
		Topup item = adapter.getItem((Integer) v.getTag());
		ExclusiveManagerInterface.exclusiveOnce(this, item.getTitle(), null, new CMMusicCallback<OrderResult>() {
			@Override
			public void operationResult(OrderResult result) {
				if (result != null && "000000".equals(result.getResCode())) {
					showToast("充值成功");
					new LoadRechargeTask().execute();
				} else {
					showToast("充值失败" + (result != null ? result.getResMsg() : ""));
				}
			}
		});
	}

	private class LoadRechargeTask extends AsyncTask<Void, Void, RechargePage> {
		@Override
		protected RechargePage doInBackground(Void... params) {
			try {
				return HttpRequester.readRechargePage(ShockwaveApp.appUser.getUid());
			} catch (Exception e) {
				Log.e(TAG, "readRechargePage failed: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(RechargePage result) {
			if (result != null && "0".equals(result.getErrorCode())) {
				adapter.refreshData(result.getTopups());
			} else {
				empty.setText(result != null ? result.getErrorMessage() : getString(R.string.error_network));
			}
		}
	}
}
