/*
 * Shows a search page below a top bar and, in the background, fetches the hint keywords and their
 * description for it. toSearch stacks a result fragment for a key over the search page. The top
 * bar's back button calls goBack.
 */
package com.galdeza.shockwave.music;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.galdeza.shockwave.music.fragment.SearchFragment;
import com.galdeza.shockwave.music.fragment.SearchResultFragment;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;
import com.galdeza.shockwave.music.util.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseFragmentActivity {

	private static final String TAG = SearchActivity.class.getSimpleName();
	SearchFragment searchFragment;
	SubTopBarFragment topBarFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		// getTopFragment returns a general fragment; the cast assumes it is a SubTopBarFragment so
		// its back listener can be set before it is attached.
		topBarFragment = (SubTopBarFragment) getTopFragment("搜索");
		topBarFragment.setOnBackImgBtnClickListener(new SubTopBarFragment.OnBackImgBtnOnclickListener() {
			
			@Override
			public void OnBackImgBtnOnClick() {
				goBack();
			}
		});
		initFragment(R.id.fragment_layout_top, topBarFragment);
		
		searchFragment = SearchFragment.newInstance();
		initFragment(R.id.fragment_layout_main, searchFragment);
		// Started after searchFragment is created, so the result handler has a fragment to fill.
		new getSearchInfo().execute();
	}

	/*
	 * 显示关键字的搜索结果页
	 */
	public void toSearch(String key) {
		// The result fragment is added over the search page instead of replacing it.
		addFragment(R.id.fragment_layout_main,SearchResultFragment.newInstance(key));
	}
	

	class getSearchInfo extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			return HttpRequester.LoadSearchPageInfo();
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty response is treated as a network failure and shows a toast. Otherwise the
			// "keyword" and "keyword_description" fields are passed to the fragment; a parse error
			// or a missing field is only logged.
			if (result.length() > 0) {
				try {
					JSONObject json = new JSONObject(result);
					String keywords = json.getString("keyword");
					String description = json.getString("keyword_description");
					if (searchFragment != null) {
						searchFragment.setInfo(keywords, description);
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			} else {
				showToast(R.string.error_network);
			}
		}
	}

}
