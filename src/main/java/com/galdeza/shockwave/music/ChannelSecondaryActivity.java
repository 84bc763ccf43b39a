/*
 * Browses one channel passed in the intent: a pager with three pages by sort order and a list of
 * the channel's sub-sections that can be shown or hidden. Choosing an order tab moves the pager,
 * and swiping the pager checks the matching tab. Choosing a section changes cid, and the page at
 * the current order index reloads with that cid and the order code. The state these paths share is
 * cid, other_id and order.
 */
package com.galdeza.shockwave.music;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galdeza.shockwave.music.adapter.ChannelSecondaryPagerAdapter;
import com.galdeza.shockwave.music.fragment.ChannelSecondaryPageFragment;
import com.galdeza.shockwave.music.model.Channel;

public class ChannelSecondaryActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private View channnel_sections_scroll;
	private RadioGroup channnel_sections;
	private ViewPager channel_secondary_pager;
	private RadioGroup channel_radio_group;
	private CheckBox text_sections;
	private ChannelSecondaryPagerAdapter mChannelSecondaryPagerAdapter;
	private Channel channel = null;
	private int cid = 0;	
	/**
	 * Index of the selected order tab, from 0 to 2, also used as the pager page to refresh.
	 */
	private int other_id = 0;//点击了最新 热门
	/**
	 * Order codes sent with each refresh; the positions match the three tabs and pages.
	 */
	private String[] orders = { "1", "2", "4" };
	private String order = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_secondary);
		initView();
		if (getIntent().hasExtra("channel")) {
			channel = (Channel) getIntent().getSerializableExtra("channel");
			initFragment(R.id.fragment_layout_top, getTopFragment(channel.getTitle()));
			cid = channel.getCid();
			// The adapter is created only when the intent carries a channel, starting from the
			// parent channel's cid.
			mChannelSecondaryPagerAdapter = new ChannelSecondaryPagerAdapter(getSupportFragmentManager(), cid);
			channel_secondary_pager.setAdapter(mChannelSecondaryPagerAdapter);
		}
		if (channel != null) {
			int id = 0;
			for (Channel item : channel.getChild()) {
				RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.radio_group_item_sections, channnel_sections, false);
				rb.setText(item.getTitle());
				// Section buttons get ids 0, 1, 2 and so on, so the checked id can index straight
				// into getChild() in the listener.
				rb.setId(id++);
				channnel_sections.addView(rb);
			}
		}
		// The first section is checked before the listener is attached, so this initial selection
		// starts no refresh.
		channnel_sections.check(0);
		channnel_sections.setOnCheckedChangeListener(this);
	}
	private void initView() {
		channnel_sections_scroll = (View) findViewById(R.id.list_channnel_sections_scroll);
		channnel_sections = (RadioGroup) findViewById(R.id.list_channnel_sections);
		channel_radio_group = (RadioGroup) findViewById(R.id.channel_radio_group);
		channel_radio_group.setOnCheckedChangeListener(this);
		text_sections = (CheckBox) findViewById(R.id.text_sections);
		text_sections.setOnCheckedChangeListener(this);
		channel_secondary_pager = (ViewPager) findViewById(R.id.channel_secondary_pager);
		// Keeps all three order pages alive when swiping between them.
		channel_secondary_pager.setOffscreenPageLimit(3);
		channel_secondary_pager.setOnPageChangeListener(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener; the fixed ids are the order tabs, and any other
		// id is treated as a section index.
		switch (checkedId) {
		case R.id.text_newest:
			other_id=0;
			order=orders[0];
			channel_secondary_pager.setCurrentItem(0);
			break;
		case R.id.text_hot:
			other_id=1;
			order=orders[1];
			channel_secondary_pager.setCurrentItem(1);
			break;
		case R.id.text_favor_common:
			other_id=2;
			order=orders[2];
			channel_secondary_pager.setCurrentItem(2);
			break;
		default:
			// Only ids inside the child list are used, and a refresh happens only when the cid
			// really changes. Example: with cid 5, checking a section whose cid is 8 sets cid to 8
			// and reloads page other_id with the current order.
			if (channel.getChild().size() > checkedId && checkedId >= 0) {
				if (cid != channel.getChild().get(checkedId).getCid()) {				
					cid = channel.getChild().get(checkedId).getCid();
					((ChannelSecondaryPageFragment)mChannelSecondaryPagerAdapter.getItem(other_id)).refeshListView(cid, order);//刷新当前页列表
				}
			}
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.text_sections:
			// The checkbox toggles the section list between visible and gone.
			if (isChecked) {
				channnel_sections_scroll.setVisibility(View.VISIBLE);
			} else {
				channnel_sections_scroll.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int index) {
	}

	@Override
	public void onPageScrolled(int index, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Checking the tab first fires the radio group listener, which updates other_id and order
	 * before the refresh runs; this relies on the tab at child index i matching page i.
	 */
	@Override
	public void onPageSelected(int index) {
		((RadioButton)channel_radio_group.getChildAt(index)).setChecked(true);
		((ChannelSecondaryPageFragment)mChannelSecondaryPagerAdapter.getItem(other_id)).refeshListView(cid, order);//刷新当前页列表
	}
}
