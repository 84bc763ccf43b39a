package com.galdeza.shockwave.music.widget.interactive;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.MyExpressionsPagerAdapter;
import com.galdeza.shockwave.music.model.Expressions;
import com.galdeza.shockwave.music.model.live.Menu;
import com.galdeza.shockwave.music.openfire.InformationTransferStation;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.ViewPageIndicator;
import com.galdeza.shockwave.music.widget.FacialExpressionView;
import com.galdeza.shockwave.music.widget.menu.MenuItem;
import com.galdeza.shockwave.music.widget.menu.MenuItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat input of a live room: text field with emoji panel, send, praise, and the room's menu (gift, products,
 * pages, calls). Messages and praise go to the room through the InformationTransferStation. While the
 * keyboard or a panel is open the room's notice bar is hidden.
 */
public class LiveInteractiveInputView extends RelativeLayout implements View.OnClickListener {

	private EditText mEdit;
	private View mFacePanel;
	private LinearLayout mMenuPanel;
	private View mMenuButton;
	private InformationTransferStation mStation;
	private LiveInteractiveView mLiveInteractiveView;
	private DetailedInteractShowGIFTListener mGiftListener;

	public LiveInteractiveInputView(Context context) {
		super(context);
		init();
	}

	public LiveInteractiveInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LiveInteractiveInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_live_interactive_input, this, true);
		mEdit = (EditText) findViewById(R.id.et_sendmessage);
		mFacePanel = findViewById(R.id.ll_facechoose);
		mMenuPanel = (LinearLayout) findViewById(R.id.input_menu_panel);
		mMenuButton = findViewById(R.id.btn_menu);
		mEdit.setOnClickListener(this);
		mMenuButton.setOnClickListener(this);
		findViewById(R.id.btn_face).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.img_btn_vote).setOnClickListener(this);

		FacialExpressionView.FacialExpressionViewClickListener faceListener = new FacialExpressionView.FacialExpressionViewClickListener() {
			@Override
			public void onItemClick(FacialExpressionView view, SpannableString sp) {
				mEdit.getText().insert(mEdit.getSelectionStart(), sp);
			}
		};
		ArrayList<FacialExpressionView> pages = new ArrayList<FacialExpressionView>();
		pages.add(new FacialExpressionView(getContext(), Expressions.expressionImgs, Expressions.expressionImgNames, faceListener));
		pages.add(new FacialExpressionView(getContext(), Expressions.expressionImgs1, Expressions.expressionImgNames1, faceListener));
		pages.add(new FacialExpressionView(getContext(), Expressions.expressionImgs2, Expressions.expressionImgNames2, faceListener));
		ViewPager pager = (ViewPager) findViewById(R.id.vp_contains);
		pager.setAdapter(new MyExpressionsPagerAdapter(pages));
		((ViewPageIndicator) findViewById(R.id.page_select)).setPage(pager);
	}

	public void setInfrInformation_transfer_station(InformationTransferStation station) {
		mStation = station;
	}

	public void setLiveInteractiveView(LiveInteractiveView view) {
		mLiveInteractiveView = view;
	}

	public void setDetailedInteractShowGIFTListener(DetailedInteractShowGIFTListener listener) {
		mGiftListener = listener;
	}

	/**
	 * The room's menu entries, shown behind the menu button (which shows only when there are entries).
	 */
	public void init_menu(List<Menu> menus) {
		mMenuPanel.removeAllViews();
		if (menus != null) {
			for (Menu menu : menus) {
				final MenuItem item = new MenuItem(menu);
				MenuItemView view = new MenuItemView(getContext());
				view.setMsg(item);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeAll();
						if (MenuItem.ITEM_GIFT.equals(item.getType())) {
							if (mGiftListener != null) {
								mGiftListener.show_gift();
							}
						} else {
							LiveInteractiveView.open(v.getContext(), item);
						}
					}
				});
				mMenuPanel.addView(view);
			}
		}
		mMenuButton.setVisibility(mMenuPanel.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The window was resized by the soft keyboard opening (true) or closing (false).
	 */
	public void update_soft_keyboard(boolean shown) {
		if (shown) {
			mFacePanel.setVisibility(View.GONE);
			mMenuPanel.setVisibility(View.GONE);
		}
		setNoticeBarShown(!shown && !panelOpen());
	}

	/**
	 * Closes the keyboard and both panels.
	 */
	public void closeAll() {
		hideKeyboard();
		mFacePanel.setVisibility(View.GONE);
		mMenuPanel.setVisibility(View.GONE);
		setNoticeBarShown(true);
	}

	/**
	 * Back key: closes an open panel and returns true; false when none was open.
	 */
	public boolean goBack() {
		if (panelOpen()) {
			closeAll();
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_face:
			hideKeyboard();
			mMenuPanel.setVisibility(View.GONE);
			mFacePanel.setVisibility(mFacePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			setNoticeBarShown(!panelOpen());
			break;
		case R.id.btn_menu:
			hideKeyboard();
			mFacePanel.setVisibility(View.GONE);
			mMenuPanel.setVisibility(mMenuPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			setNoticeBarShown(!panelOpen());
			break;
		case R.id.et_sendmessage:
			mFacePanel.setVisibility(View.GONE);
			mMenuPanel.setVisibility(View.GONE);
			break;
		case R.id.btn_send:
			String text = mEdit.getText().toString();
			if (text.length() == 0) {
				SystemTools.show_msg(getContext(), "不能发送空消息");
			} else if (mStation == null) {
				SystemTools.show_msg(getContext(), "正在连接请稍后...");
			} else {
				mStation.sendMsg("", text);
				mEdit.setText(null);
				closeAll();
			}
			break;
		case R.id.img_btn_vote:
			if (mStation != null) {
				mStation.sendPraise();
			}
			break;
		}
	}

	private boolean panelOpen() {
		return mFacePanel.getVisibility() == View.VISIBLE || mMenuPanel.getVisibility() == View.VISIBLE;
	}

	private void setNoticeBarShown(boolean shown) {
		if (mLiveInteractiveView != null) {
			mLiveInteractiveView.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
	}
}
