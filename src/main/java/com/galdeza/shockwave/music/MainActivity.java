package com.galdeza.shockwave.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galdeza.shockwave.music.fragment.CenterFragment;
import com.galdeza.shockwave.music.fragment.ChannelFragment;
import com.galdeza.shockwave.music.fragment.HomeFragment;
import com.galdeza.shockwave.music.fragment.LiveFragment;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;
import com.galdeza.shockwave.music.util.Processor;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面: 首页, 频道, 直播, 用户中心四个标签; 标题栏的按钮进入搜索
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		SubTopBarFragment.OnExtraImgBtnOnClickListener {
	private static final Map<String, Fragment> tabs = new HashMap<String, Fragment>();
	private static final String[] names = { "Home", "Channel", "Live", "Center" };
	private static final int[] buttons = { R.id.tab_home, R.id.tab_channel, R.id.tab_live, R.id.tab_center };

	public static Fragment getTabFragment(String name) {
		return tabs.get(name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);
		initFragment(R.id.fragment_layout_top, getTopFragment(getString(R.string.app_name)));
		FragmentTransaction transaction = fragment_manager.beginTransaction();
		Fragment[] fragments = { new HomeFragment(), new ChannelFragment(), new LiveFragment(), new CenterFragment() };
		for (int i = 0; i < names.length; i++) {
			tabs.put(names[i], fragments[i]);
			transaction.add(R.id.fragment_layout_main, fragments[i]).hide(fragments[i]);
		}
		transaction.commit();
		RadioGroup group = (RadioGroup) findViewById(R.id.main_tabs);
		group.setOnCheckedChangeListener(this);
		group.check(R.id.tab_home);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((TextView) getTopView().findViewById(R.id.img_btn_extra)).setText("搜索");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = fragment_manager.beginTransaction();
		for (int i = 0; i < names.length; i++) {
			Fragment fragment = tabs.get(names[i]);
			if (buttons[i] == checkedId) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
		}
		transaction.commit();
	}

	@Override
	public void OnExtraImgBtnOnClick() {
		startActivity(new Intent(this, SearchActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 首页进入主播申请前先登录 (Processor toanchorpage)
		if (requestCode == 202 && ShockwaveApp.appUser.getUid() != 0) {
			Processor.toWwebView(this);
		}
	}

	@Override
	protected void onDestroy() {
		tabs.clear();
		super.onDestroy();
	}
}
