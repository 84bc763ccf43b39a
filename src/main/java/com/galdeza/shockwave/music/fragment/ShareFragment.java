/*
 * Shows an action panel for one program with share, favorite and download buttons. The program
 * arrives through the fragment arguments and is read in onCreateView. initView sets the favorite
 * and download icons from ProgramService state, and it shows the download button only when the
 * host is DetailProgramsActivity. Share opens ShareActivity with the program's fields. Favorite
 * toggles the stored state. Download inserts a download record when none exists and broadcasts it
 * to DownloadService. Cancel, or a click on the root view, calls goBack on the host. Share and
 * favorite clicks are also sent to the analytics tool.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.analistic.GaldezaAnalisticTool;
import com.vellavik.analistic.GaldezaOperType;
import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.DetailProgramsActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.data.Download;
import com.galdeza.shockwave.music.data.ProgramService;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.service.DownloadService;
import com.galdeza.shockwave.music.sns.weibo.ShareActivity;
import com.galdeza.shockwave.music.task.InsertDownloadTask;
import com.galdeza.shockwave.music.task.TaskListener;
import com.galdeza.shockwave.music.util.DBToolsDownload;
import com.galdeza.shockwave.music.util.SystemTools;

public class ShareFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG=ShareFragment.class.getSimpleName();
	private ImageView b_1, b_2, b_3;
	private TextView n_3;
	private Program program;

	public static ShareFragment newInstance(Program program) {
		return newInstance(program, false);
	}

	public static ShareFragment newInstance(Program program, boolean live) {
		ShareFragment share = new ShareFragment();
		// Kept in the arguments, so a sheet the system re-creates still has its program.
		Bundle args = new Bundle();
		args.putSerializable("program", program);
		share.setArguments(args);
		return share;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are always set by newInstance, and program may still be null. initView guards
		// against a null program, but onClick uses it unchecked.
		program = (Program) getArguments().getSerializable("program");
		View view = inflater.inflate(R.layout.fragment_share, container, false);
		initView(view);
		return view;
	}

	private void initView(View v) {
		Log.d(TAG, "初始化界面");
		b_1 = (ImageView) v.findViewById(R.id.b_1);
		b_2 = (ImageView) v.findViewById(R.id.b_2);
		b_3 = (ImageView) v.findViewById(R.id.b_3);
		n_3 = (TextView) v.findViewById(R.id.n_3);
		b_1.setOnClickListener(this);
		b_2.setOnClickListener(this);
		b_3.setOnClickListener(this);
		// rv_1 gets its own listener that does nothing, so taps on it are consumed there and don't
		// reach the root view, whose click goes back.
		v.findViewById(R.id.rv_1).setOnClickListener(this);
		v.findViewById(R.id.cancel).setOnClickListener(this);
		v.setOnClickListener(this);

		if (program != null) {
			ProgramService programService = program.getProgramService(v.getContext());
			// The icon starts out matching whether the program is already a favorite.
			if (programService.getFavState()) {
				b_2.setImageResource(R.drawable.kz_shouc);
			} else {
				b_2.setImageResource(R.drawable.btn_favorites);
			}
		}

		// The download button and its label stay in the layout's default state unless the host is
		// DetailProgramsActivity.
		if (v.getContext() instanceof DetailProgramsActivity) {
			b_3.setVisibility(View.VISIBLE);
			n_3.setVisibility(View.VISIBLE);
			if (program != null) {
				ProgramService ps = program.getProgramService(v.getContext());
				if (ps.getDownState()) {
					b_3.setImageResource(R.drawable.mc_btn_download_selected);
				} else {
					b_3.setImageResource(R.drawable.mc_btn_download_off);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent share_intent;
		switch (v.getId()) {
			case R.id.rv_1:// 空白
				break;
			case R.id.b_1:// 分享
				share_intent = new Intent(v.getContext(), ShareActivity.class);
				share_intent.putExtra("ProgramId", program.getId());
				share_intent.putExtra("ProgramTitle", program.getTitle());
				share_intent.putExtra("ProgramImage", program.getImage());
				
				// ProgramType is 1 for live and 0 otherwise, and programLive carries the same
				// choice as a boolean.
				if(program.getLive()){
					share_intent.putExtra("ProgramType", 1);
					share_intent.putExtra("programLive", true);
				}else{
					share_intent.putExtra("ProgramType", 0);
					share_intent.putExtra("programLive", false);
				}
				startActivity(share_intent);
				GaldezaAnalisticTool.getInstance().trackUserOperate(program.getId(),GaldezaOperType.SHARE,"share");
				break;
			case R.id.b_2:// 收藏
				// Reads the current state, then adds or removes the favorite and sets the icon to
				// the new state.
				if (!new ProgramService(v.getContext(), program).getFavState()) {
					new ProgramService(v.getContext(), program).add2Favorite(null);
					b_2.setImageResource(R.drawable.kz_shouc);
				} else {
					new ProgramService(v.getContext(), program).removeFavorite();
					b_2.setImageResource(R.drawable.btn_favorites);
				}
				GaldezaAnalisticTool.getInstance().trackUserOperate(program.getId(),GaldezaOperType.FAVORITE,"favorite");
				break;
			case R.id.b_3:// 下载
				DBToolsDownload dbTool = new DBToolsDownload(v.getContext());
				Download download = dbTool.getDownloadItem(program.getId());
				// Only inserts when no row exists for this program id. The icon is marked selected
				// either way.
				if (download == null) {// 下载表中不存在
					new ProgramInsertDownloadTask(this).execute(program);
				}
				b_3.setImageResource(R.drawable.mc_btn_download_selected);
				break;
			case R.id.cancel:// 取消
				((BaseFragmentActivity) v.getContext()).goBack();
				break;
			default:
				((BaseFragmentActivity) v.getContext()).goBack();
				break;
		}
	}

	public class ProgramInsertDownloadTask extends InsertDownloadTask {

		public ProgramInsertDownloadTask(TaskListener taskListener) {
			super(taskListener);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {// 发送下载广播
				SystemTools.send_broadcast(ShareFragment.this.getContext(), DownloadService.ReceiverStatus.DOWNLOAD, (Download) result);
			}
		}
	}

}
