/*
 * Shows nine fixed rows under a titled top bar, and each row opens Huiyuan4Activity with extras
 * hard-coded in its listener. Every listener passes the same four keys, name, zlId, qqId and clId,
 * so the opened screen reads them by those keys. The top bar is added through a plain fragment
 * transaction, because this class extends FragmentActivity directly and not the shared base.
 * showToast here opens a dialog instead of a toast.
 */
package com.galdeza.shockwave.music;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.galdeza.shockwave.music.fragment.SubTopBarFragment;

public class CailingActivity extends FragmentActivity {
	/**
	 * The nine row views from the layout; each needs its id in activity_cailing or findViewById
	 * returns null and setting the listener fails.
	 */
	private LinearLayout cailing1;
	private LinearLayout cailing2;
	private LinearLayout cailing3;
	private LinearLayout cailing4;
	private LinearLayout cailing5;
	private LinearLayout cailing6;
	private LinearLayout cailing7;
	private LinearLayout cailing8;
	private LinearLayout cailing9;
	private SubTopBarFragment subTopBarFragment;
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cailing);
		cailing1= (LinearLayout) findViewById(R.id.cailing1);
		cailing2= (LinearLayout) findViewById(R.id.cailing2);
		cailing3= (LinearLayout) findViewById(R.id.cailing3);
		cailing4= (LinearLayout) findViewById(R.id.cailing4);
		cailing5= (LinearLayout) findViewById(R.id.cailing5);
		cailing6= (LinearLayout) findViewById(R.id.cailing6);
		cailing7 = (LinearLayout) findViewById(R.id.cailing7);
		cailing8 = (LinearLayout) findViewById(R.id.cailing8);
		cailing9 = (LinearLayout) findViewById(R.id.cailing9);
		// This activity builds its own transaction because it does not inherit initFragment or
		// getTopFragment.
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		// "topic" is the same argument key that the base activity's getTopFragment gives
		// SubTopBarFragment for its title.
		bundle.putString("topic", "热门单曲");
		subTopBarFragment =new SubTopBarFragment();
		subTopBarFragment.setArguments(bundle);
		fragmentTransaction.add(R.id.content_fragment_top, subTopBarFragment);
		fragmentTransaction.commit();
		// Each click starts a new Huiyuan4Activity on top of this one, and this screen stays on
		// the back stack.
		cailing1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CailingActivity.this, Huiyuan4Activity.class);
				// The song title travels as name, followed by three identifiers that the target
				// screen reads by key.
				intent.putExtra("name", "心跳");
				intent.putExtra("zlId", "027995c72f18b4395baf40930386e225");
				intent.putExtra("qqId", "600907000004805931");
				intent.putExtra("clId", "600907000004805929");
				CailingActivity.this.startActivity(intent);
			}
		});
		cailing2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CailingActivity.this, Huiyuan4Activity.class);
				intent.putExtra("name", "对的错");
				intent.putExtra("zlId", "6ef95f86125558c00f8346a3e45c79bf");
				intent.putExtra("qqId", "600907000004805935");
				intent.putExtra("clId", "600907000004805933");
				CailingActivity.this.startActivity(intent);
			}
		});
		cailing3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CailingActivity.this, Huiyuan4Activity.class);
				intent.putExtra("name", "我会好好的");
				intent.putExtra("zlId", "b34c15896a53355c77732a4ed5b23565");
				intent.putExtra("qqId", "600907000004805939");
				intent.putExtra("clId", "600907000004805937");
				CailingActivity.this.startActivity(intent);
			}
		});
		cailing4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CailingActivity.this, Huiyuan4Activity.class);
				intent.putExtra("name", "Can You Feel Me ");
				intent.putExtra("zlId", "c6f82e0941e6421f1da25761b7a9fa34");
				intent.putExtra("qqId", "600907000004805943");
				intent.putExtra("clId", "600907000004805941");
				CailingActivity.this.startActivity(intent);
			}
		});
		cailing5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CailingActivity.this, Huiyuan4Activity.class);
				intent.putExtra("name", "有多少爱可以重来");
				intent.putExtra("zlId", "f4a906a9d62a0c39d147355e813328df");
				intent.putExtra("qqId", "600907000005995328");
				intent.putExtra("clId", "600907000005995326");
				CailingActivity.this.startActivity(intent);
			}
		});
		cailing6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CailingActivity.this, Huiyuan4Activity.class);
				intent.putExtra("name", "朋友");
				intent.putExtra("zlId", "f4a906a9d62a0c39978b178cba6c5ac0");
				intent.putExtra("qqId", "600907000005995332");
				intent.putExtra("clId", "600907000005995330");
				CailingActivity.this.startActivity(intent);
			}
		});
		cailing7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CailingActivity.this, Huiyuan4Activity.class);
				intent.putExtra("name", "隔壁很伤心");
				intent.putExtra("zlId", "7d767b574606895d0ce6e60e55d7f12c");
				// From here on the qqId and clId extras repeat the pair given by row 6; only name
				// and zlId differ among rows 6 to 9.
				intent.putExtra("qqId", "600907000005995332");
				intent.putExtra("clId", "600907000005995330");
				CailingActivity.this.startActivity(intent);
			}
		});
		cailing8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CailingActivity.this, Huiyuan4Activity.class);
				intent.putExtra("name", "青苹果乐园");
				intent.putExtra("zlId", "580ec943e242dc46a48c783c3f25fb98");
				intent.putExtra("qqId", "600907000005995332");
				intent.putExtra("clId", "600907000005995330");
				CailingActivity.this.startActivity(intent);
			}
		});
		cailing9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CailingActivity.this, Huiyuan4Activity.class);
				intent.putExtra("name", "Let You Go");
				intent.putExtra("zlId", "b34c15896a53355c555a57e068e39352");
				intent.putExtra("qqId", "600907000005995332");
				intent.putExtra("clId", "600907000005995330");
				CailingActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Despite the name, it shows a modal AlertDialog with a fixed title; the single button has a
	 * null listener, so tapping it only closes the dialog.
	 */
	public void showToast(String str){
		new AlertDialog.Builder(this)
		.setTitle("温馨提示") 
		.setMessage(str) 
		.setPositiveButton("确定", null) 
		.show();
	}

}
