/*
 * Shows a scrollable list of app and link entries under a title banner, with a centred spinner
 * until the first data arrives. When the view is shown, hadShow starts a background fetch; the
 * parsed FtWallList goes through adapterHandler to the main thread as STATE_INIT. There it is
 * stored, sorted and bound to MyAdapter, and a second thread then downloads each entry's icon,
 * posting STATE_UPDATE after each one. Row buttons open an installed app, start a download through
 * a service, or open a browser activity, and each path reports a task. Wall type 10 adds a points
 * label and an info panel, and needs resetViewByWallType called after setWallType and initContent.
 */
package com.brarelix.sdk.wall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarelix.sdk.base.cache.FtBitmapCache;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.task.FtTaskProcesser;
import com.brarelix.sdk.base.tool.FtTool;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.file.FtFileSd;
import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.tool.sys.FtPkg;
import com.brarelix.sdk.tool.view.FtViewHelper;
import com.brarelix.sdk.wall.data.FtWallContent;
import com.brarelix.sdk.wall.data.FtWallList;
import com.brarelix.sdk.wall.data.FtWallRequest;
import com.brarelix.sdk.wall.task.FtOfferTaskProcesser;
import com.brarelix.sdk.wall.task.FtWallTaskManager;
import com.brarelix.sdk.wall.task.FtWallTaskProcesser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FtWallListView extends FtJumpView {

	private static final String tag = FtWallListView.class.getSimpleName();

	public static final String downloadCachePath = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;

	/**
	 * Fixed ids set in initContent so that the RelativeLayout BELOW rules for the list and the
	 * info panel can refer to the banner.
	 */
	private int titlaBannerId;
	private int listId;

	/**
	 * Source of the adapter's rows; replaced on the main thread by STATE_INIT, and sortWallList
	 * reorders its list in place.
	 */
	private FtWallList wall;

	private FrameLayout titleBanner;
	private FrameLayout bottomBanner;
	/**
	 * Created only by resetViewByWallType for type 10 and null otherwise, which is why both button
	 * handlers null-check it.
	 */
	private FrameLayout offerInfoPanel;
	private ListView list;
	private ProgressBar gettingLabel;

	private TextView backBtn;
	private TextView title;
	private TextView userOffer;

	private MyAdapter adapter;
	/**
	 * Created lazily by the first startGetWallAd on the caller's looper; both worker threads post
	 * to it so that UI changes run there.
	 */
	private Handler adapterHandler;

	/**
	 * Asset bitmaps loaded and scaled in initContent and recycled in hadDismiss.
	 */
	private Bitmap downPic;
	private Bitmap openPic;
	private Bitmap sqPic;
	private Bitmap titleBg;
	private Bitmap defaultIcon;
	private Bitmap lineBg;

	private static final int STATE_INIT = 111;
	private static final int STATE_UPDATE = 112;

	/**
	 * Stays 0 until setWallType accepts 10, 11 or 12; the fetch thread turns 0 into 11 before
	 * building its request.
	 */
	private int wallType;

	public FtWallListView(Context context) {
		super(context);
	}

	public FtWallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FtWallListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initContent(Context context, AttributeSet attrs) {

		// Assets are scaled against a 960-pixel design height; for example, a 1920-high screen
		// gives a scale of 2.0 and a 480-high screen gives 0.5.
		int cr = FtDevice.getScreenHeight(context);
		int or = 960;

		downPic = FtBitmap.readBitmapFromAssets(getContext(), "ftwall", "wall_down.png");
		openPic = FtBitmap.readBitmapFromAssets(getContext(), "ftwall", "wall_open.png");
		sqPic = FtBitmap.readBitmapFromAssets(getContext(), "ftwall", "wall_sq.png");
		titleBg = FtBitmap.readBitmapFromAssets(getContext(), "ftwall", "wall_title_bg.jpg");
		defaultIcon = FtBitmap.readBitmapFromAssets(getContext(), "ftwall", "wall_default_icon.png");
		lineBg = FtBitmap.readBitmapFromAssets(getContext(), "ftwall", "wall_line_bg.jpg");

		if (cr != or) {
			float scale = (float) cr / or;
			downPic = FtBitmap.scaleBitmap(downPic, scale, true);
			openPic = FtBitmap.scaleBitmap(openPic, scale, true);
			sqPic = FtBitmap.scaleBitmap(sqPic, scale, true);
			titleBg = FtBitmap.scaleBitmap(titleBg, scale, true);
			defaultIcon = FtBitmap.scaleBitmap(defaultIcon, scale, true);
			lineBg = FtBitmap.scaleBitmap(lineBg, scale, true);
		}
		// The title and row backgrounds are then stretched to the full screen width; the null
		// checks skip any asset that yielded null.
		if (titleBg != null) {
			titleBg = FtBitmap.scaleBitmapWidth(titleBg, FtDevice.getScreenWidth(context), true);
		}
		if (lineBg != null) {
			lineBg = FtBitmap.scaleBitmapWidth(lineBg, FtDevice.getScreenWidth(context), true);
		}

		setPadding(0, 5, 0, 0);
		setBackgroundColor(0xFFE4F2FD);

		// init titleBanner
		titlaBannerId = 100;
		listId = 104;
		titleBanner = new FrameLayout(context);
		// The id must be in place before the list's BELOW rule at the end of this method refers to
		// it.
		titleBanner.setId(titlaBannerId);
		if (titleBg != null) {
			titleBanner.setBackgroundDrawable(new BitmapDrawable(getResources(), titleBg));
		}
		RelativeLayout.LayoutParams rltitle = null;

		// Must run after titleBanner is created and sqPic is loaded, since it adds children to the
		// banner and uses sqPic as the back button background.
		initTitle(context, attrs);
		rltitle = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rltitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(titleBanner, rltitle);

		// Centred spinner that the STATE_INIT and STATE_UPDATE handlers hide.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		gettingLabel = new ProgressBar(context);
		addView(gettingLabel, rlp);

		// init list
		View footerView = new View(context);
		// A one-pixel footer in the divider colour draws a line under the last row.
		footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		footerView.setBackgroundColor(0xFFDCDAE6);

		list = new ListView(context);
		list.setId(listId);
		list.addFooterView(footerView);
		list.setDivider(new ColorDrawable(0xFFDCDAE6));
		list.setDividerHeight(1);
		list.setVerticalFadingEdgeEnabled(false);
		list.setFocusable(false);
		list.setFocusableInTouchMode(false);

		adapter = new MyAdapter();
		list.setAdapter(adapter);

		// The width is the shorter screen side, so in landscape the list keeps its portrait width;
		// for example, 1280x720 gives 720.
		RelativeLayout.LayoutParams rllist = new RelativeLayout.LayoutParams(Math.min(FtDevice.getScreenWidth(context), FtDevice.getScreenHeight(context)),
				LayoutParams.WRAP_CONTENT);
		rllist.addRule(RelativeLayout.BELOW, titlaBannerId);
		addView(list, rllist);
	}

	private void initTitle(Context context, AttributeSet attrs) {

		// init title
		int bSize = 18;
		int sSize = 14;
		// Sizes are scaled from a 640-wide design with integer division; at width 1080, bSize is
		// 30 and sSize is 23, so the back button text size is 30*3/4 + 23*3/4 = 22 + 17 = 39.
		bSize = bSize * FtDevice.getScreenWidth(context) / 640;
		sSize = sSize * FtDevice.getScreenWidth(context) / 640;

		backBtn = new TextView(context);
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setText("返回");
		backBtn.setTextColor(0xFFFFFFFF);
		backBtn.setTextSize(bSize * 3 / 4 + sSize * 3 / 4);
		backBtn.setBackgroundDrawable(new BitmapDrawable(getResources(), sqPic));
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the info panel replaces the list, back restores the list and its title;
				// otherwise it asks jumpListener to dismiss this view.
				if (list != null && list.getVisibility() == View.GONE && offerInfoPanel != null && offerInfoPanel.getVisibility() == View.VISIBLE) {
					list.setVisibility(View.VISIBLE);
					offerInfoPanel.setVisibility(View.GONE);
					if (title != null) {
						title.setText("精品推荐");
					}
				} else {
					if (jumpListener != null) {
						jumpListener.onJumpViewDismiss(FtWallListView.this);
					}
				}
			}
		});
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Horizontal margin of one fiftieth of the screen width, for example 21 at width 1080.
		int pad = FtDevice.getScreenWidth(context) / 50;
		fl1.setMargins(pad, 0, pad, 0);

		titleBanner.addView(backBtn, fl1);

		title = new TextView(context);
		title.setText("精品推荐");
		title.setTextColor(0xFF466072);
		// Title size is width*30/640, for example 50 at width 1080.
		title.setTextSize(FtDevice.getScreenWidth(context) * 30 / 640);

		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		titleBanner.addView(title, fl2);

		userOffer = new TextView(context);
		userOffer.setTextColor(0xFF466072);
		userOffer.setGravity(Gravity.CENTER);
		userOffer.setTextSize(bSize);

		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		fl3.setMargins(5, 0, 5, 0);

		titleBanner.addView(userOffer, fl3);
	}

	/**
	 * Acts only when wallType is 10, so setWallType(10) must come first, and list must already
	 * exist from initContent; each call adds another panel and another footer.
	 */
	public void resetViewByWallType() {
		if (wallType == 10) {
			offerInfoPanel = new FrameLayout(getContext());
			offerInfoPanel.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rllist = new RelativeLayout.LayoutParams(Math.min(FtDevice.getScreenWidth(getContext()),
					FtDevice.getScreenHeight(getContext())), LayoutParams.WRAP_CONTENT);
			rllist.addRule(RelativeLayout.BELOW, titlaBannerId);
			// The panel takes the same slot as the list, below the banner, and is shown only while
			// the list is hidden.
			addView(offerInfoPanel, rllist);

			// init info
			offerInfoPanel.setBackgroundColor(0x00000000);

			ScrollView scroll = new ScrollView(getContext());
			scroll.setBackgroundColor(0x00000000);
			offerInfoPanel.addView(scroll, FtViewHelper.fflayout);

			TextView text = new TextView(getContext());
			scroll.addView(text);

			int padding = FtDevice.getScreenWidth(getContext()) / 10;
			text.setPadding(padding, padding, padding, padding);

			text.setText("1.免费下载安装并使用一次推荐的应用，即可获得对应的积分奖励。本产品内所有推荐应用均为官网提供的、经过严格测试的绿色优质免费应用，您可以放心安装使用。\n\n"
					+ "2.您在下载、安装和首次使用推荐应用的过程中，不要关闭当前应用；首次实际使用推荐应用的时间不低于1分钟，才能确保您返回到当前应用时能够获得积分。\n\n"
					+ "3.如果您安装的推荐应用需要免费注册、登录或者阅读许可协议等操作，通常您将在成功登录一次或实际使用一次主要功能后才能获得积分。\n\n"
					+ "4.只有安装您之前手机从未安装过的应用才能确保获得积分；获得积分后，未再次使用不可轻易删除新安装的推荐应用，否则您今后可能将无法获取更多免费积分。\n\n"
					+ "5.下载安装推荐应用时，如果遇到网络不通等原因导致安装完成未能立即获得积分，可选择下载其他应用，或隔日再试。\n\n" + "6.严禁任何色情违法应用使用此功能。");

			// Added as a list footer and kept hidden until a STATE_INIT or STATE_UPDATE message
			// makes it visible.
			bottomBanner = new FrameLayout(getContext());
			bottomBanner.setBackgroundColor(0xFF306080);

			TextView btn = new TextView(getContext());

			padding = FtDevice.getScreenWidth(getContext()) / 100;
			btn.setPadding(padding, padding, padding, padding);
			btn.setText("积分说明");
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (list != null && offerInfoPanel != null) {
						list.setVisibility(View.GONE);
						offerInfoPanel.setVisibility(View.VISIBLE);
						if (title != null) {
							title.setText("积分说明");
						}
					}
				}
			});
			FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			bottomBanner.addView(btn, fl1);

			bottomBanner.setVisibility(View.GONE);
			list.addFooterView(bottomBanner);
		}
	}

	/**
	 * Sorting right away pushes already installed apps to the end before the adapter redraws.
	 */
	public void setFtWallList(FtWallList wall) {
		this.wall = wall;
		sortWallList();
	}

	@Override
	protected void hadDismiss() {
		super.hadDismiss();
		FtBitmap.recyle(downPic);
		FtBitmap.recyle(openPic);
		FtBitmap.recyle(sqPic);
		FtBitmap.recyle(titleBg);
		FtBitmap.recyle(defaultIcon);
		FtBitmap.recyle(lineBg);
		if (wall != null) {
			List<FtWallContent> temp = wall.getList();
			if (temp != null && temp.size() > 0) {
				for (int i = 0; i < wall.getList().size(); i++) {
					FtWallContent content = wall.getList().get(i);
					if (content != null) {
						FtBitmap.recyle(content.getAdViewBitmap1());
					}
				}
			}
		}
	}

	/**
	 * Caches the child views of an FtWallLineView row so that a recycled row is rebound without
	 * looking them up again.
	 */
	private final class ViewHolder {
		ImageView icon;
		TextView btn;
		TextView title;
		TextView info;
		TextView size;
	}

	@Override
	protected void hadShow() {
		super.hadShow();
		startGetWallAd();
	}

	/**
	 * The handler is built once, but every call starts a new fetch thread.
	 */
	public void startGetWallAd() {
		if (adapterHandler == null) {
			adapterHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case STATE_INIT:
						// msg.obj is the list parsed by the fetch thread; if it is null, getCount
						// returns 0 and the list stays empty.
						setFtWallList((FtWallList) msg.obj);
						if (wallType == 10) {
							if (userOffer != null && wall != null && wall.getUserOffer() != null) {
								userOffer.setText(Html.fromHtml("<font color=\"#466072\">当前积分:</font><br/>" + "<font color=\"#f6ff00\">" + wall.getUserOffer()
										+ "</font>"));
							}
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (bottomBanner != null) {
							bottomBanner.setVisibility(View.VISIBLE);
						}
						// Icons are loaded only after the new list is installed, because
						// startPrepareIcon copies wall's list at the moment it is called.
						startPrepareIcon();
						if (gettingLabel != null) {
							gettingLabel.setVisibility(View.GONE);
						}
						break;

					// Sent once for each icon that loads, so the rows redraw with the new bitmap
					// set by setAdViewBitmap1.
					case STATE_UPDATE:

						if (wallType == 10) {
							if (userOffer != null && wall != null && wall.getUserOffer() != null) {
								userOffer.setText(Html.fromHtml("<font color=\"#466072\">当前积分:</font><br/>" + "<font color=\"#f6ff00\">" + wall.getUserOffer()
										+ "</font>"));
							}
						}

						if (bottomBanner != null) {
							bottomBanner.setVisibility(View.VISIBLE);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (gettingLabel != null) {
							gettingLabel.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
				}
			};
		}

		new Thread() {

			@Override
			public void run() {

				if (wallType == 0) {
					wallType = 11;
				}

				FtWallRequest req = new FtWallRequest(wallType);
				String data = FtHttp.getPostString(getContext(), req.getRequestUrl(), req.getRequestParams(getContext()).toString());
				FtWallList list = FtWallList.parserFtWallListByJson(getContext(), data);

				if (adapterHandler != null) {
					// Sending the parsed list through the handler keeps every view change on the
					// main thread.
					adapterHandler.obtainMessage(STATE_INIT, list).sendToTarget();
				}

				// process the remaining saved tasks
				ArrayList<FtTask> tasks = FtWallTaskManager.getAndClearAllTasks(getContext());
				if (tasks != null) {
					for (FtTask task : tasks) {
						FtTaskProcesser.processTask(getContext(), task, task.getTaskParams());
					}
					FtWallTaskManager.saveTasks(getContext(), tasks);
				}
			}
		}.start();
	}

	private void startPrepareIcon() {
		// A snapshot copy, so that sortWallList reordering on the main thread does not disturb
		// this loop; the entry objects are shared, so a bitmap set here appears in the adapter.
		final List<FtWallContent> items = wall != null && wall.getList() != null ? new ArrayList<FtWallContent>(wall.getList()) : null;
		new Thread() {
			@Override
			public void run() {
				// load, cache and scale the icon of each ad
				if (items != null && items.size() > 0) {
					for (int i = 0; i < items.size(); i++) {
						FtWallContent content = items.get(i);
						// Only http URLs are fetched; a cache hit skips the network, and the raw
						// bytes are cached only after they decode into a bitmap.
						if (content != null && FtUtil.isStringBeHttpUrl(content.getAdViewUrl1())) {
							Bitmap bitmap = FtBitmapCache.getBitmapFromCache(content.getAdViewUrl1());
							if (bitmap == null) {
								byte[] data = FtHttp.getData(getContext(), content.getAdViewUrl1());
								bitmap = FtBitmap.readBitmapFromByteArray(data);
								if (bitmap != null) {
									FtBitmapCache.saveBitmapToCache(content.getAdViewUrl1(), data);
								}
							}
							if (bitmap != null) {

								// Icons are fitted to three twentieths of the screen width, for
								// example 162 pixels at width 1080.
								if (bitmap.getWidth() != FtDevice.getScreenWidth(getContext()) * 3 / 20) {
									bitmap = FtBitmap.scaleBitmapToFitWidth(bitmap, FtDevice.getScreenWidth(getContext()) * 3 / 20, true);
								}
								content.setAdViewBitmap1(bitmap);

								if (adapterHandler != null) {
									adapterHandler.sendEmptyMessage(STATE_UPDATE);
								}
							}
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Rows map to wall's list by position, and getItem simply returns the position.
	 */
	public final class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return wall != null && wall.getList() != null ? wall.getList().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row view is built only when there is none to recycle; the click listener is
			// attached once, and the button's position tag is refreshed on every bind.
			if (convertView == null) {

				FtWallLineView temp = new FtWallLineView(getContext());
				temp.setWallType(wallType);
				convertView = temp;

				holder = new ViewHolder();
				convertView.setTag(holder);

				temp.setBackgroundDrawable(new BitmapDrawable(lineBg));

				holder.icon = temp.getIcon();
				holder.btn = temp.getBtn();
				holder.title = temp.getTitle();
				holder.info = temp.getInfo();
				holder.size = temp.getSize();

				// default icon
				holder.icon.setImageBitmap(defaultIcon);
				holder.btn.setTag(position);
				holder.btn.setOnClickListener(clickListener);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The bounds check skips binding when the list has shrunk since the row was requested.
			if (position >= 0 && position < wall.getList().size()) {

				holder.btn.setTag(position);

				FtWallContent content = wall.getList().get(position);

				if (content.getAdViewBitmap1() != null) {
					holder.icon.setImageBitmap(content.getAdViewBitmap1());
				} else {
					holder.icon.setImageBitmap(defaultIcon);
				}

				holder.title.setText(content.getAdViewParam1());
				holder.info.setText(content.getAdViewParam2());
				// The size line is filled only for entries whose click type is "2".
				if ("2".equals(content.getAdClickType())) {
					holder.size.setText(FtUtil.string("大小:" + content.getAdViewParam3()));
				} else {
					holder.size.setText("");
				}

				holder.btn.setTag(position);

				// An app that is not installed gets an install label on openPic: for type 10, the
				// points from AdClickParam3 are left-padded with spaces to four characters (50
				// becomes "  50"); other types get a plain download label.
				if (!content.isApkInstalled() && content.isApk()) {
					if (wallType == 10) {
						int num = (int) FtUtil.stringToFloat(content.getAdClickParam3(), 0);
						StringBuilder sb = new StringBuilder(num+"");
						while (sb.length() < 4) {
							sb.insert(0, " ");
						}
						holder.btn.setText(FtUtil.string("安装送\n",sb.toString(),"积分"));
					} else {
						holder.btn.setText("下载");
					}
					holder.btn.setTextColor(0xFFFFFFFF);
					holder.btn.setBackgroundDrawable(new BitmapDrawable(getResources(), openPic));
				} else {
					holder.btn.setText("打开");
					holder.btn.setTextColor(0xFFFFFFFF);
					holder.btn.setBackgroundDrawable(new BitmapDrawable(getResources(), downPic));
				}
			}

			return convertView;
		}
	};

	private final OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The button tag holds the row position, which is checked again against the current
			// list size because the list may have been re-sorted.
			if (v != null && v.getTag() != null && v.getTag() instanceof Integer && wall.getList() != null) {
				int tagInt = (Integer) v.getTag();
				if (tagInt >= 0 && tagInt < wall.getList().size()) {
					FtWallContent content = wall.getList().get(tagInt);
					if (content != null) {
						if (content.isApk()) {
							String packageName = content.getAdClickParam1();
							FtLog.d(tag, tagInt, " ", packageName);
							if (FtPkg.isAppInstalled(getContext(), packageName)) {

								// A task with cpatype(4) is reported only if the app actually
								// opened, and the wall type chooses which processer receives it.
								if (FtPkg.openApp(getContext(), packageName)) {

									if (wallType == 10) {
										// exist task process
										FtTask task = new FtTask("2", content.getAdClickStatUrl1(), FtTool.cpatype(4), 0);
										FtOfferTaskProcesser.tryToProcessTask(getContext(), task);
									} else {
										// exist task process
										FtTask task = new FtTask("2", content.getAdClickStatUrl1(), FtTool.cpatype(4), 0);
										FtWallTaskProcesser.tryToProcessTask(getContext(), task);
									}
								}

							} else if (FtFileSd.canSdWrite()) {

								// The first click reports cpatype(2), sends the download details
								// to the service class that matches the wall type, marks the entry
								// as downloading, and queues a second task to AdClickStatUrl3.
								if (!content.isDownloading()) {

									if (wallType == 10) {
										// exist task process
										FtTask task = new FtTask("2", content.getAdClickStatUrl1(), FtTool.cpatype(2), 0);
										FtOfferTaskProcesser.tryToProcessTask(getContext(), task);

										Bundle data = new Bundle();
										data.putString("downloadclickstat", content.getAdClickStatUrl1());
										data.putString("downloadpkgname", packageName);
										data.putString("downloadtitle", content.getAdViewParam1());
										data.putString("downloadurl", content.getAdClickUrl1());
										FtService.sendIntentToFtService(getContext(), data, FtServiceTaskOfferApkInstall.class);

									} else {
										// exist task process
										FtTask task = new FtTask("2", content.getAdClickStatUrl1(), FtTool.cpatype(2), 0);
										FtWallTaskProcesser.tryToProcessTask(getContext(), task);

										Bundle data = new Bundle();
										data.putString("downloadclickstat", content.getAdClickStatUrl1());
										data.putString("downloadpkgname", packageName);
										data.putString("downloadtitle", content.getAdViewParam1());
										data.putString("downloadurl", content.getAdClickUrl1());
										FtService.sendIntentToFtService(getContext(), data, FtServiceTaskWallApkInstall.class);
									}

									// This flag blocks repeat downloads until sortWallList clears
									// it the next time the window becomes visible.
									content.setDownloading(true);

									JSONObject object = new JSONObject();
									try {
										object.put("url", content.getAdClickStatUrl2());

										// The body combines stat URL 2 with the request parameters
										// for type 12 plus cpatype=10; if a put fails, the error
										// is logged and the task is still sent with whatever was
										// added.
										object.put(
												"content",
												FtWallRequest.getFtWallRequestParams(getContext(), 12)
														.append("&cpatype=10").toString());
									} catch (JSONException e) {
										FtLog.w(tag, e);
									}
									FtTask task = new FtTask("2", content.getAdClickStatUrl3(), object.toString(), 0);
									FtWallTaskProcesser.tryToProcessTask(getContext(), task, true);
								} else {
									Toast.makeText(getContext(), "应用正在下载，请不要重复点击", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getContext(), "sd卡不可用，下载失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							// Entries that are not apps open in the browser activity with their
							// target URL and click stat URL.
							Bundle data = new Bundle();
							data.putString("url", content.getAdClickUrl1());
							data.putString("clickstaturl", content.getAdClickStatUrl1());
							FtActivity.sendIntentToFtActivity(getContext(), data, FtActivityAdapterWallBrowser.class, 0);
						}
					}
				}
			}
		}
	};

	@Override
	protected boolean isFullScreenShow() {
		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		FtLog.d(tag, "onWindowVisibilityChanged:", visibility);
		super.onWindowVisibilityChanged(visibility);
		// Going visible again, for example after returning from an installer, rechecks install
		// state, so a newly installed app moves to the end and shows the open label.
		if (visibility == View.VISIBLE) {
			sortWallList();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears the downloading flags, sets the install state, then does a stable partition: non-app
	 * entries and apps not installed keep their order, installed apps move to the end, and null
	 * entries are dropped. For example, [A installed app, B link, C app] becomes [B, C, A].
	 */
	private void sortWallList() {
		if (wall != null && wall.getList() != null && wall.getList().size() > 0) {

			for (int i = 0; i < wall.getList().size(); i++) {
				FtWallContent content = wall.getList().get(i);
				if (content != null) {
					content.setDownloading(false);
					content.setApkInstalled(false);
					if (content.isApk() && FtPkg.isAppInstalled(getContext(), content.getAdClickParam1())) {
						content.setApkInstalled(true);
					}
				}
			}

			ArrayList<FtWallContent> stayList = new ArrayList<FtWallContent>();
			ArrayList<FtWallContent> moveList = new ArrayList<FtWallContent>();

			for (int i = 0; i < wall.getList().size(); i++) {
				FtWallContent content = wall.getList().get(i);
				if (content != null) {
					if (content.isApk()) {
						if (FtPkg.isAppInstalled(getContext(), content.getAdClickParam1())) {
							moveList.add(content);
						} else {
							stayList.add(content);
						}
					} else {
						stayList.add(content);
					}
				}
			}
			wall.getList().clear();
			wall.getList().addAll(stayList);
			wall.getList().addAll(moveList);
		}
	}

	public void setWallType(int type) {
		// Any other value is ignored and the previous type is kept.
		if (type == 12 || type == 11 || type == 10) {
			wallType = type;
		}
	}
}
