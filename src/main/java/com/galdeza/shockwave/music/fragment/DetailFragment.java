/*
 * Base fragment for detail pages with an embedded MiniPlayer. Subclasses call init_player to
 * attach the player, which registers this fragment as its layout listener so it handles
 * full-screen and mini-mode switches. Full-screen switches go through the hosting
 * BaseFragmentActivity, hide the bottom comment bar while full, and size the player to the
 * display's shorter side. Lifecycle callbacks are forwarded to the player, and keyPress routes
 * back and volume keys, toggling between player_layout and the top view.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.model.live.ILiveProgramDetailPage;
import com.galdeza.shockwave.music.openfire.Constants;
import com.galdeza.shockwave.music.util.SystemTools;
import com.galdeza.shockwave.music.widget.media.MiniPlayer;
import com.galdeza.shockwave.music.widget.media.MiniPlayerLayoutListener;

public class DetailFragment extends BaseFragment implements MiniPlayerLayoutListener{
	
	protected View player_layout;
	protected MiniPlayer miniPlayer;
	protected RelativeLayout addcomment_layout_bottom;
	/**
	 * Whether the comment bar was visible when full screen began; restored when full screen ends.
	 */
	protected boolean edit_show = false;
	/**
	 * Top view visibility saved when the player layout is hidden, restored when it is shown again.
	 */
	boolean top_visibility = true;
	
	
	/**
	 * Attaches the player, then sets its controller layout to id; a null player is ignored.
	 */
	protected void init_player(MiniPlayer mCBHplayer, int id) {
		if (mCBHplayer != null) {
			init_player(mCBHplayer);
			mCBHplayer.setControllerLayout(id);
		}
	}
	
	
	
	protected void initRoomAuthor(ILiveProgramDetailPage page) {
		if (page.getAuthor() != null) {
			// The author's jid is chatroom + CHAT_ROOM_SERVER + "/" + nickname, set before the
			// player receives the author.
			page.getAuthor().setJid(page.getChatroom() + Constants.CHAT_ROOM_SERVER + "/" + page.getAuthor().getNickname());
		}
		if (miniPlayer != null) {
			miniPlayer.initRoomAuthor(page.getAuthor());
		}
	}
	
	
	protected void init_player(MiniPlayer mCBHplayer) {
		if(mCBHplayer!=null){
			miniPlayer = mCBHplayer;
			// Registering this fragment routes the player's changeScreen and changeMini calls
			// here.
			mCBHplayer.setMiniLayoutListener(this);
			mCBHplayer.getLayoutParams().height = MiniPlayer.getVideoHeight(getActivity());
		}
	}
	
	@Override
	public boolean changeScreen(MiniPlayer demoVideoView, boolean is_full,
			boolean reverse_landscape) {
		Context con = demoVideoView.getContext();
		boolean success = false;
		// Reports failure without changing any view when the player's context is not a
		// BaseFragmentActivity.
		if(con instanceof BaseFragmentActivity){
			changeViewsVisibility(con,is_full, reverse_landscape);
			success = true;
		}
		
		return success;
	}

	@Override
	public boolean changeMini(MiniPlayer demoVideoView, boolean container) {
		boolean success = false;
		if(miniPlayer != null && getTopView() != null){
			ViewGroup.LayoutParams vglp = miniPlayer.getLayoutParams();
			int temp_height = miniPlayer.getLayoutParams().height;
			// vglp is the player's own params object, so this grows it by 49dp in pixels when
			// container is true and shrinks it by the same amount otherwise.
			vglp.height = temp_height + ((container?1:-1) * SystemTools.dip2px(miniPlayer.getContext(), 49));
			
			getTopView().setVisibility(getTopView().getVisibility() == View.VISIBLE ?View.GONE:View.VISIBLE);
			success = true;
		}
		return success;
	}
	
	protected void changeViewsVisibility(Context context, boolean is_full,
			boolean reverse_landscape) {
		// Does nothing unless both the comment bar and the player exist.
		if(addcomment_layout_bottom != null && miniPlayer != null){
			((BaseFragmentActivity)context).switchChange(is_full,reverse_landscape);
			if(is_full){
				edit_show = addcomment_layout_bottom.getVisibility() == View.VISIBLE?true:false;
				addcomment_layout_bottom.setVisibility(View.GONE);
			}else{
				addcomment_layout_bottom.setVisibility(edit_show?View.VISIBLE:View.GONE);
			}
			// Full screen uses the smaller display dimension so the height fits either
			// orientation; otherwise the normal video height is restored.
			miniPlayer.getLayoutParams().height = !is_full
					?MiniPlayer.getVideoHeight(miniPlayer.getActivity())
							:Math.min(MiniPlayer.getDisplayWidth(getActivity()),MiniPlayer.getDisplayHeight(getActivity()));
			miniPlayer.setFull(is_full);
			miniPlayer.setControllerLayout(is_full?R.id.mediaplayer_controller_full:miniPlayer.getMini_layout_id());
		}
	}
	
	protected static void log(String msg) {
		Log.e("Granzon", " "+msg);
	}
	
	protected void start_player(Program pro) {
		if(miniPlayer != null)
			miniPlayer.init_video_path(pro);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(miniPlayer != null)
			miniPlayer.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(miniPlayer != null)
			miniPlayer.onResume();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(miniPlayer != null)
			miniPlayer.onDestory();
	}
	
	
	@Override
	public boolean keyPress(int keyCode, KeyEvent event) {
		boolean onPress = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK && miniPlayer != null){
			// the back key is always consumed while a player is attached
			onPress = true;
			// Acts only on key-up: a hidden player layout is shown again, otherwise the player
			// handles the back press.
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(player_layout.getVisibility() != View.VISIBLE){
					changePlayerLayout();
				}else{
					miniPlayer.backPress();
				}
			}
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			// Volume keys are not consumed; after release the player is only told to update its
			// volume.
			if(event.getAction() == KeyEvent.ACTION_UP && miniPlayer != null)
				miniPlayer.updateVolume();
			}
		return onPress;
	}
	
	
	/**
	 * Toggles player_layout between VISIBLE and GONE: hiding it saves and hides the top view,
	 * showing it restores the saved state. An INVISIBLE layout falls to default, leaving the top
	 * view alone, and becomes VISIBLE.
	 */
	protected void changePlayerLayout() {
		if(player_layout != null && getTopView()!=null){
			int player_visibility = player_layout.getVisibility();
			switch(player_visibility){
				case View.VISIBLE:
					top_visibility = getTopView().getVisibility() == View.VISIBLE?true:false;
						getTopView().setVisibility(View.GONE);
						break;
				case View.GONE:
						getTopView().setVisibility(top_visibility?View.VISIBLE:View.GONE);
						break;
				default:
			}
			player_layout.setVisibility(player_visibility == View.VISIBLE ?View.GONE:View.VISIBLE);
		}
		
		
	}

}
