/*
 * Entry screen with two text views that each fetch a list from the server named by
 * R.string.yinyue_server through HttpUtilYinyue.AsyncQH, one with billtype=1 and one with
 * billtype=2. A non-null response string is forwarded unparsed as the "response" extra to
 * Huiyuan3Activity, which parses it. A null response shows a network error dialog.
 */
package com.galdeza.shockwave.music;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galdeza.shockwave.music.fragment.HttpUtilYinyue;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;

public class HuiyuanActivity extends FragmentActivity {
	String response;
	private ProgressDialog dialog;
	TextView huiyuan_tv15;
	TextView huiyuan_tv2;
	private long requestTime;
	private ProgressDialog mProgress = null;
	private SubTopBarFragment subTopBarFragment;
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huiyuan);
		response=getIntent().getStringExtra("value");
		huiyuan_tv15=(TextView) findViewById(R.id.huiyuan_tv15);
		huiyuan_tv2=(TextView) findViewById(R.id.huiyuan_tv2);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("topic", "音乐会员");
		subTopBarFragment = new SubTopBarFragment();
		subTopBarFragment.setArguments(bundle);
		ft.add(R.id.content_fragment_top, subTopBarFragment);
		ft.commit();
		
		huiyuan_tv15.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Tiaozhuan("http://" + getString(R.string.yinyue_server) + "/lingyin/listgson.jsp?billtype=1", 1);
			}
		});
		huiyuan_tv2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Tiaozhuan("http://" + getString(R.string.yinyue_server) + "/lingyin/listgson.jsp?billtype=2", 2);
			}
		});
	}
	/**
	 * qufen only selects the intent; both 1 and 2 open Huiyuan3Activity, so the billtype
	 * difference reaches the next screen only through the response content.
	 */
	private void Tiaozhuan(String url,final int qufen){
		HttpUtilYinyue.AsyncQH(url, new HttpUtilYinyue.LTMOrderHandle() {			
			@Override
			public void HandleRet(String Ret) {
				// A null Ret is treated as a connection failure and no screen is opened.
				if(Ret != null){
					Intent intent = null; 
					if(qufen==1){
						intent=new Intent(HuiyuanActivity.this, Huiyuan3Activity.class);								
					}else if(qufen==2){
						intent=new Intent(HuiyuanActivity.this, Huiyuan3Activity.class);		
					}
					intent.putExtra("response", Ret);
					startActivity(intent);
				}else{
					showToast("网络连接错误");
				}
			}
		});		
	} 
	/**
	 * The message is shown in a dialog that stays until the user taps the confirm button.
	 */
	public void showToast(String ss){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle("温馨提示").setMessage(ss)
	    .setPositiveButton("确定", null).show();
	}
	interface ParameterCallback{  
        public void callback(String url);  
    } 
	interface ParameterCallbacks{  
        public void callback(String[] url);  
    }
}
