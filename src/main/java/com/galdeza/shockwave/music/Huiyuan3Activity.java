/*
 * Shows a list of entries parsed from the JSON array in the "response" intent extra and routes
 * each tap by the entry's billType. An entry whose billType is "1" first goes through a background
 * subscription query with CPManagerInterface.queryCPMonth. A success code opens Huiyuan2Activity,
 * and any other non-null result starts the order flow in Dinggou. Any other entry opens
 * Huiyuan4Activity with its name and ids. The order button, the cancel button and the query all
 * pass the same fixed service id, and both background tasks share one progress dialog through
 * showProgressDialog and dismissProgressDialog.
 */
package com.galdeza.shockwave.music;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.galdeza.shockwave.music.adapter.HuiyuanAdapter;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;
import com.galdeza.shockwave.music.model.Yinyue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Huiyuan3Activity extends FragmentActivity{
	private SubTopBarFragment subTopBarFragment;
	/**
	 * Filled by initListAllYinyue before the adapter is built, and the adapter is given this same
	 * list, so a ListView position indexes straight into it.
	 */
	private List<Yinyue> yinyue=new ArrayList<Yinyue>();
	private HuiyuanAdapter adapter;
	private ListView downList;
	/**
	 * These fields hold the last tapped entry; myAsyncCX.onPostExecute reads name, zlId and qqId
	 * after the query returns, so they must be set before that task starts.
	 */
	private String name;
	private String zlId;
	private String qqId;
	private String clId;
	private String billType;
	private LinearLayout ll_monthly;
	private Button btn_sure;
	private Button btn_cancel;
	/**
	 * Created lazily and set back to null on dismiss, so each show after a dismiss builds a new
	 * dialog.
	 */
	ProgressDialog mProgressDialog;
	private String response;
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hy3);
		
		response=getIntent().getStringExtra("response");
		// Parsing has to come first because the adapter below and the billType check further down
		// both read the list it fills.
		initListAllYinyue(response);
		adapter=new HuiyuanAdapter(Huiyuan3Activity.this, yinyue);
		downList = (ListView) findViewById(R.id.huiyuan_listview);
		downList.setAdapter(adapter);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("topic", "音乐会员");
		subTopBarFragment = new SubTopBarFragment();
		subTopBarFragment.setArguments(bundle);
		ft.add(R.id.content_fragment_top, subTopBarFragment);
		ft.commit();
		
		ll_monthly=(LinearLayout) findViewById(R.id.ll_monthly);
		btn_sure=(Button) findViewById(R.id.btn_sure);
		btn_cancel=(Button) findViewById(R.id.btn_cancel);
		// Only the second entry's billType decides whether the order/cancel row is shown. With
		// fewer than two entries the row stays hidden.
		if(yinyue.size()>1 && yinyue.get(1).getBillType().equals("1")){//如果是包月的，显示订购/取消订购按钮
			ll_monthly.setVisibility(View.VISIBLE);
		}else{
			ll_monthly.setVisibility(View.GONE);
		}
		//订购按钮
		btn_sure.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Dinggou();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用取消订购
				new myAsyncQX().execute("600927020000005099");
			}
		});
		
		downList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The entry's fields are copied into the activity because the query result arrives
				// later, on another callback, and needs them.
				name=yinyue.get(position).getName();
				zlId=yinyue.get(position).getZlId();
				qqId=yinyue.get(position).getQqId();
				clId=yinyue.get(position).getClId();
				billType=yinyue.get(position).getBillType();
				// The constant-first comparison keeps a null billType on the non-monthly path.
				if("1".equals(billType)){//包月的。
					//调用查询接口
					new myAsyncCX().execute("600927020000005099");
				}else{//不是包月的。跳转到下一页。
					Intent intent=new Intent(Huiyuan3Activity.this, Huiyuan4Activity.class);
					// clId is forwarded only here; the already-subscribed path to Huiyuan2Activity
					// passes name, zlId and qqId only.
					intent.putExtra("name", name);intent.putExtra("zlId", zlId);intent.putExtra("qqId", qqId);intent.putExtra("clId", clId);
					startActivity(intent);
				}
				
			}
		});		
	}
	//订购
	private void Dinggou(){
		// Passes the fixed id and the string "1500" to openCpMonth; the result arrives in the
		// callback, and a null result shows nothing.
		CPManagerInterface.openCpMonth(this,"600927020000005099", "1500",
				new CMMusicCallback<OrderResult>() {									
					@Override
					public void operationResult(OrderResult res) {
						if (res != null) {							
							Toast.makeText(Huiyuan3Activity.this, res.getResMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	//解析json数据，并赋予yinyue集合
	private void initListAllYinyue(String strResult) {
		// Any JSONException, such as malformed text or one object missing a key, stops the loop
		// there; entries added before it stay, so the list can be partial or empty.
		try {
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// getString throws when a key is absent, so every object needs all seven keys from
				// id to clId.
				String id = jsonObj.getString("id");
				String name = jsonObj.getString("name");
				String singer = jsonObj.getString("singer");
				String zlId = jsonObj.getString("zlId");
				String qqId = jsonObj.getString("qqId");
				String billType = jsonObj.getString("billType");
				String clId = jsonObj.getString("clId");
				yinyue.add(new Yinyue(id,name,singer,zlId,qqId,billType,clId));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//显示正在加载
	void showProgressDialog(String tips) {
		// If a dialog already exists, only its message changes before it is shown again.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
		}
		mProgressDialog.setMessage(tips);
		mProgressDialog.show();
	}
	//关闭正在加载
	void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	/**	调查询接口	 */
	private class myAsyncCX extends AsyncTask<String, Void, QueryResult> {
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载...");
		}
		@Override
		protected com.cmsc.cmmusic.common.data.QueryResult doInBackground(
				String... paras) {
			com.cmsc.cmmusic.common.data.QueryResult qr = null;
			try {
				// This runs off the UI thread; any exception is printed and leaves qr null, which
				// onPostExecute reports as a network error.
				qr = CPManagerInterface.queryCPMonth(Huiyuan3Activity.this, paras[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qr;
		}
		@Override
		protected void onPostExecute(
				com.cmsc.cmmusic.common.data.QueryResult rsp) {
			// Dismissing first closes the dialog on every outcome below.
			dismissProgressDialog();
			if (rsp != null) {
				if(rsp.getResCode().equals("000000")){//已包月，直接跳转
					Intent intent=new Intent(Huiyuan3Activity.this, Huiyuan2Activity.class);
					intent.putExtra("name", name);intent.putExtra("zlId", zlId);intent.putExtra("qqId", qqId);startActivity(intent);
				}else{
					// Every non-null result whose code is not the success code, including
					// failures, leads to the order flow.
					Dinggou();
				}							
			} else {
				Toast.makeText(Huiyuan3Activity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**	调取消订购接口	 */
	private class myAsyncQX extends AsyncTask<String, Void, com.cmsc.cmmusic.common.data.Result> {
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在加载...");
		}
		@Override
		protected com.cmsc.cmmusic.common.data.Result doInBackground(
				String... paras) {
			com.cmsc.cmmusic.common.data.Result qr = null;
			try {
				// Any exception leaves qr null, so the user sees the network error toast instead
				// of a result message.
				qr = CPManagerInterface.cancelCPMonth(Huiyuan3Activity.this, paras[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qr;
		}
		@Override
		protected void onPostExecute(
				com.cmsc.cmmusic.common.data.Result rsp) {
			dismissProgressDialog();
			if (rsp != null) {
				if(rsp.getResCode().equals("000000")){
					Toast.makeText(Huiyuan3Activity.this, "取消成功", Toast.LENGTH_SHORT).show();
				}else{
					// The server message is appended so the toast shows why cancelling failed.
					Toast.makeText(Huiyuan3Activity.this, "取消失败"+rsp.getResMsg(), Toast.LENGTH_SHORT).show();
				}							
			} else {
				Toast.makeText(Huiyuan3Activity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
