package com.galdeza.shockwave.music.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.CommentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.adapter.MediaPlayerADListAdapter;
import com.galdeza.shockwave.music.adapter.MediaPlayerListAdapter;
import com.galdeza.shockwave.music.client.ad.AdVideoView;
import com.galdeza.shockwave.music.client.ad.GaldezaShopAd;
import com.galdeza.shockwave.music.client.ad.RelatedAdOrNot;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.model.live.ChatroomAuthor;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.view.ADImgView;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.galdeza.shockwave.music.widget.TouchView;
import com.vellavik.analistic.GaldezaAnalisticTool;

import java.util.List;

/**
 * Video player of the detail screens. It plays a programme (live: its m3u8 stream, else its mp4) after the
 * cached "pre" video ad, under one of three controllers (full, tiny, i_tiny: play/pause, progress, full
 * screen). Horizontal drags seek, vertical drags set the volume, a tap shows or hides the controller and,
 * small, the screen's title bar. Pausing shows the pause ad; at the end of a programme come the "last" ad and
 * a list of related programmes (or ads) with the end banner: a related programme is played through the
 * host activity's startVideo.
 */
public class MiniPlayer extends RelativeLayout implements View.OnClickListener, TouchView.TouchListener, MiniAdPlayerListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = MiniPlayer.class.getSimpleName();
	private static final String AVATAR_URL = "http://api.example/TVPLive/readHDUserAvatarByNick.action?plat=x&dev=a&uid=";
	private static final int CONTROLLER_HIDE_DELAY = 5000;

	/** Set by TrackMiniPlayer.onlyFullScreen: the player never leaves full screen. */
	protected boolean onlyFull = false;

	private final Handler mHandler = new Handler();
	private VideoView mVideo;
	private AdVideoView mAdVideo;
	private View mLoading;
	private TextView mInfo;
	private RelativeLayout mPauseAd;
	private View mEnd;
	private ListView mEndList;
	private RelativeLayout mEndAd;
	private View mController;
	private int mMiniLayoutId = R.id.mediaplayer_controller_tiny;
	private MiniPlayerLayoutListener mLayoutListener;
	private ChatroomAuthor mAuthor;
	private Program mProgram;
	private boolean mFull;
	private boolean mExpanded;
	private boolean mPrepared;
	private boolean mPlaying;
	private boolean mResumePlaying;
	private int mPosition;
	private int mSeekTarget = -1;

	private final Runnable mProgressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			mHandler.postDelayed(this, 1000);
		}
	};

	private final Runnable mControllerHider = new Runnable() {
		@Override
		public void run() {
			if (mController != null) {
				mController.setVisibility(View.GONE);
			}
		}
	};

	private final Runnable mInfoHider = new Runnable() {
		@Override
		public void run() {
			mInfo.setVisibility(View.GONE);
		}
	};

	public MiniPlayer(Context context) {
		super(context);
		init();
	}

	public MiniPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_mini_player, this, true);
		setBackgroundColor(0xff000000);
		mVideo = (VideoView) findViewById(R.id.mediaplayer_video);
		mVideo.setOnPreparedListener(this);
		mVideo.setOnCompletionListener(this);
		mVideo.setOnErrorListener(this);
		mAdVideo = (AdVideoView) findViewById(R.id.mediaplayer_ad_video);
		mLoading = findViewById(R.id.mediaplayer_loading);
		mInfo = (TextView) findViewById(R.id.mediaplayer_info);
		mPauseAd = (RelativeLayout) findViewById(R.id.mediaplayer_pause_ad);
		mEnd = findViewById(R.id.mediaplayer_end);
		mEndList = (ListView) findViewById(R.id.mediaplayer_end_list);
		mEndAd = (RelativeLayout) findViewById(R.id.mediaplayer_end_ad);
		((TouchView) findViewById(R.id.mediaplayer_touch)).setTouchListener(this);
		int[] controllers = { R.id.mediaplayer_controller_full, R.id.mediaplayer_controller_tiny, R.id.mediaplayer_controller_i_tiny };
		for (int id : controllers) {
			View controller = findViewById(id);
			for (int button : new int[] { R.id.mediaplayer_play, R.id.mediaplayer_screen, R.id.mediaplayer_back, R.id.mediaplayer_author, R.id.mediaplayer_comment }) {
				View view = controller.findViewById(button);
				if (view != null) {
					view.setOnClickListener(this);
				}
			}
			SeekBar seek = (SeekBar) controller.findViewById(R.id.mediaplayer_seek);
			if (seek != null) {
				seek.setOnSeekBarChangeListener(mSeekListener);
			}
		}
		setControllerLayout(mMiniLayoutId);
	}

	/** Height of the small player: 10/16 of the shorter screen side. */
	public static int getVideoHeight(Context context) {
		return (int) (Math.min(getDisplayWidth(context), getDisplayHeight(context)) * 10 / 16f);
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public Activity getActivity() {
		return (Activity) getContext();
	}

	public void setMiniLayoutListener(MiniPlayerLayoutListener listener) {
		mLayoutListener = listener;
	}

	/**
	 * Shows the controller with this id (R.id.mediaplayer_controller_full, _tiny or _i_tiny). A controller
	 * other than the full one becomes the one used when the player is small.
	 */
	public void setControllerLayout(int id) {
		if (id != R.id.mediaplayer_controller_full) {
			mMiniLayoutId = id;
		}
		for (int other : new int[] { R.id.mediaplayer_controller_full, R.id.mediaplayer_controller_tiny, R.id.mediaplayer_controller_i_tiny }) {
			findViewById(other).setVisibility(other == id ? View.VISIBLE : View.GONE);
		}
		mController = findViewById(id);
		View screen = mController.findViewById(R.id.mediaplayer_screen);
		if (screen != null) {
			screen.setVisibility(onlyFull ? View.GONE : View.VISIBLE);
		}
		showAuthor();
		updateProgress();
		showController();
	}

	public int getMini_layout_id() {
		return mMiniLayoutId;
	}

	public void setFull(boolean full) {
		mFull = full;
		if (!full) {
			mExpanded = false;
		}
	}

	/**
	 * The host of a live room: its picture on the i_tiny controller opens its profile.
	 */
	public void initRoomAuthor(ChatroomAuthor author) {
		mAuthor = author;
		showAuthor();
	}

	private void showAuthor() {
		AsyncImageView avatar = (AsyncImageView) mController.findViewById(R.id.mediaplayer_author);
		if (avatar != null && mAuthor != null) {
			avatar.setVisibility(View.VISIBLE);
			avatar.setUrl(AVATAR_URL + mAuthor.getUid());
		}
	}

	/**
	 * Plays the programme (after the "pre" ad, if one is cached).
	 */
	public void init_video_path(Program program) {
		mProgram = program;
		mPrepared = false;
		mPlaying = false;
		mResumePlaying = true;
		mPosition = 0;
		mEnd.setVisibility(View.GONE);
		mPauseAd.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		mVideo.stopPlayback();
		TextView title = (TextView) findViewById(R.id.mediaplayer_controller_full).findViewById(R.id.mediaplayer_title);
		title.setText(program.getTitle());
		updateProgress();
		mAdVideo.removeAd();
		mAdVideo.setVisibility(View.VISIBLE);
		mAdVideo.showAd(AdVideoView.ad_type_pre, this);
	}

	/** The position to go on from when the player is next resumed (CommentActivity's answer). */
	public void resumeAt(int position) {
		mPosition = position;
	}

	private String getPath(Program program) {
		return program.getLive() || program.getHdType() > 0 ? program.getM3u8() : program.getMp4();
	}

	private boolean isLive() {
		return mProgram != null && (mProgram.getLive() || mProgram.getHdType() > 0);
	}

	@Override
	public void onAdPlayerStart(String adType) {
		mLoading.setVisibility(View.GONE);
	}

	@Override
	public void onAdPlayerStop(String adType) {
		mAdVideo.removeAd();
		mAdVideo.setVisibility(View.GONE);
		if (mProgram == null) {
			return;
		}
		if (AdVideoView.ad_type_pre.equals(adType)) {
			mLoading.setVisibility(View.VISIBLE);
			mVideo.setVideoURI(Uri.parse(getPath(mProgram)));
			mVideo.requestFocus();
		} else {
			showEnd();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		mLoading.setVisibility(View.GONE);
		if (mPosition > 0) {
			mVideo.seekTo(mPosition);
		}
		if (mResumePlaying) {
			play();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlaying = false;
		mPosition = 0;
		mHandler.removeCallbacks(mProgressUpdater);
		GaldezaAnalisticTool.getInstance().trackCompletePlayVideo();
		updatePlayButton();
		if (!isLive()) {
			mAdVideo.setVisibility(View.VISIBLE);
			mAdVideo.showAd(AdVideoView.ad_type_last, this);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "cannot play " + (mProgram == null ? "" : getPath(mProgram)) + " (" + what + "," + extra + ")");
		mPlaying = false;
		mLoading.setVisibility(View.GONE);
		updatePlayButton();
		SystemTools.show_msg(getContext(), "视频无法播放，请稍后再次尝试！");
		return true;
	}

	private void play() {
		mPauseAd.setVisibility(View.GONE);
		mEnd.setVisibility(View.GONE);
		mVideo.start();
		mPlaying = true;
		GaldezaAnalisticTool.getInstance().trackStartPlayVideo(mProgram.getId());
		updatePlayButton();
		mHandler.removeCallbacks(mProgressUpdater);
		mHandler.post(mProgressUpdater);
	}

	private void pause() {
		mPosition = mVideo.getCurrentPosition();
		mVideo.pause();
		mPlaying = false;
		GaldezaAnalisticTool.getInstance().trackPauseOrStopWithoutComplete();
		mHandler.removeCallbacks(mProgressUpdater);
		updatePlayButton();
	}

	public void onPause() {
		mResumePlaying = mPlaying || !mPrepared;
		if (mAdVideo.getVisibility() == View.VISIBLE) {
			mAdVideo.pause();
		}
		if (mPlaying) {
			pause();
		}
	}

	public void onResume() {
		if (mAdVideo.getVisibility() == View.VISIBLE) {
			mAdVideo.start();
		}
		if (mPrepared && mResumePlaying && !mPlaying) {
			mVideo.seekTo(mPosition);
			mVideo.start();
			mPlaying = true;
			GaldezaAnalisticTool.getInstance().trackResumePlayVideo();
			updatePlayButton();
			mHandler.post(mProgressUpdater);
		}
	}

	public void onDestory() {
		if (mPlaying) {
			GaldezaAnalisticTool.getInstance().trackPauseOrStopWithoutComplete();
		}
		mPlaying = false;
		mHandler.removeCallbacksAndMessages(null);
		mAdVideo.removeAd();
		mVideo.stopPlayback();
	}

	/**
	 * Back key: a full-screen player turns small; otherwise the screen goes back.
	 */
	public void backPress() {
		if (mFull && !onlyFull) {
			changeScreen(false);
		} else if (getContext() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) getContext()).goBack();
		} else {
			getActivity().finish();
		}
	}

	/**
	 * A volume key was used: shows the new volume.
	 */
	public void updateVolume() {
		AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		showInfo("音量 " + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}

	private void changeScreen(boolean full) {
		if (mLayoutListener == null || !mLayoutListener.changeScreen(this, full, false)) {
			setFull(full);
			setControllerLayout(full ? R.id.mediaplayer_controller_full : mMiniLayoutId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mediaplayer_play:
			if (mPlaying) {
				pause();
				showPauseAd();
			} else if (mPrepared) {
				play();
			}
			break;
		case R.id.mediaplayer_screen:
			changeScreen(!mFull);
			break;
		case R.id.mediaplayer_back:
			backPress();
			break;
		case R.id.mediaplayer_comment:
			if (mProgram != null) {
				getActivity().startActivityForResult(new Intent(getContext(), CommentActivity.class).putExtra("programId", mProgram.getId())
						.putExtra("start_time", (long) getPlayCurProgress()), 213);
			}
			break;
		case R.id.mediaplayer_author:
			if (mAuthor != null && getContext() instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) getContext()).toAuthorProfile(mAuthor, mProgram == null ? 0 : mProgram.getId());
			}
			break;
		}
		showController();
	}

	private void showController() {
		mController.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mControllerHider);
		mHandler.postDelayed(mControllerHider, CONTROLLER_HIDE_DELAY);
	}

	private void showInfo(String text) {
		mInfo.setText(text);
		mInfo.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mInfoHider);
		mHandler.postDelayed(mInfoHider, 1500);
	}

	private void updatePlayButton() {
		TextView play = (TextView) mController.findViewById(R.id.mediaplayer_play);
		play.setText(mPlaying ? "暂停" : "播放");
	}

	private void updateProgress() {
		updatePlayButton();
		SeekBar seek = (SeekBar) mController.findViewById(R.id.mediaplayer_seek);
		TextView time = (TextView) mController.findViewById(R.id.mediaplayer_time);
		int duration = mPrepared && !isLive() ? mVideo.getDuration() : 0;
		int position = mPrepared ? mVideo.getCurrentPosition() : 0;
		if (seek != null) {
			seek.setEnabled(duration > 0);
			seek.setMax(Math.max(duration, 0));
			seek.setProgress(duration > 0 ? position : 0);
		}
		if (time != null) {
			time.setText(isLive() ? "直播" : formatTime(position) + "/" + formatTime(duration));
		}
	}

	private static String formatTime(int millis) {
		int seconds = Math.max(millis, 0) / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser && mPrepared) {
				mVideo.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(mControllerHider);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			showController();
		}
	};

	private void showPauseAd() {
		if (mPauseAd.getChildCount() == 0) {
			mPauseAd.addView(new ADImgView(getContext()).setParent(new LinearLayout(getContext()), ADImgView.id_video_pause_ad));
		}
		mPauseAd.setVisibility(View.VISIBLE);
	}

	// TouchView: drags on the picture.

	@Override
	public void updateDown() {
		mSeekTarget = -1;
	}

	@Override
	public int getPlayMaxProgress() {
		return mPrepared && !isLive() ? Math.max(mVideo.getDuration(), 0) : 0;
	}

	@Override
	public int getPlayCurProgress() {
		return mPrepared ? mVideo.getCurrentPosition() : 0;
	}

	@Override
	public void updateVolumeProgress() {
		updateVolume();
	}

	@Override
	public void updatePlayMove(int newProgress) {
		if (getPlayMaxProgress() > 0) {
			mSeekTarget = newProgress;
			showInfo(formatTime(newProgress) + "/" + formatTime(getPlayMaxProgress()));
		}
	}

	@Override
	public void updatePlayUp() {
		if (mSeekTarget >= 0) {
			mVideo.seekTo(mSeekTarget);
			mPosition = mSeekTarget;
			mSeekTarget = -1;
			updateProgress();
		}
	}

	@Override
	public void hideTopView() {
		if (mController.getVisibility() == View.VISIBLE) {
			mHandler.removeCallbacks(mControllerHider);
			mController.setVisibility(View.GONE);
		} else {
			showController();
		}
		if (!mFull && mLayoutListener != null && mLayoutListener.changeMini(this, !mExpanded)) {
			mExpanded = !mExpanded;
		}
	}

	// End of a programme: related programmes or ads.

	private void showEnd() {
		mEnd.setVisibility(View.VISIBLE);
		if (mEndAd.getChildCount() == 0) {
			mEndAd.addView(new ADImgView(getContext()).setParent(new LinearLayout(getContext()), ADImgView.id_video_end_ad));
		}
		mEndList.setAdapter(null);
		new RelatedTask().execute(mProgram.getId());
	}

	private final OnClickListener mRelatedClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Program program = ((MediaPlayerListAdapter.ProgramItemCache) v.getTag()).getItem();
			((BaseFragmentActivity) getContext()).startVideo(program);
		}
	};

	private final OnClickListener mAdClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			((GaldezaShopAd) v.getTag()).userClick(v.getContext());
		}
	};

	/**
	 * Asks whether the programme is followed by ads or by related programmes and loads them.
	 */
	private class RelatedTask extends AsyncTask<Integer, Void, List<?>> {
		private boolean ads;

		@Override
		protected List<?> doInBackground(Integer... params) {
			try {
				RelatedAdOrNot relate = HttpRequester.isRelatedProgramsOrAds(params[0]);
				ads = relate != null && relate.isAdv() && relate.getAdvId() != null;
				return ads ? HttpRequester.getRelatedAdById(relate.getAdvId()).getRelated() : HttpRequester.getRelatedProgramsByID(params[0]).getRelated();
			} catch (Exception e) {
				Log.e(TAG, "related: " + e.getMessage());
				return null;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<?> result) {
			if (result == null || mEnd.getVisibility() != View.VISIBLE) {
				return;
			}
			if (ads) {
				MediaPlayerADListAdapter adapter = new MediaPlayerADListAdapter(getContext(), mAdClick);
				adapter.refresh((List<GaldezaShopAd>) result);
				mEndList.setAdapter(adapter);
			} else if (getContext() instanceof BaseFragmentActivity) {
				MediaPlayerListAdapter adapter = new MediaPlayerListAdapter(mRelatedClick);
				adapter.refreshItems(result);
				mEndList.setAdapter(adapter);
			}
		}
	}
}
