/*
 * Lets the user pick and reorder home-page columns in a drag-sortable list. onCreateView starts
 * ListAllCustomHomeList, which fetches the server list through HttpRequester, merges it into the
 * local custom-selection table, and shows the stored rows sorted by chaOrder, leaving out cid 768.
 * MultipleAdapter holds the working list: taps toggle each item's checked flag and drags move
 * items within that list. On pause, once a load has succeeded, the table is rewritten in the
 * adapter's current order and InsertRecord sends the checked cids to the server. mLoaded gates
 * that save, so an empty or unfinished load does not overwrite the stored order.
 */
package com.galdeza.shockwave.music.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.data.DatabaseHelper;
import com.galdeza.shockwave.music.model.CustomHome;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.widget.dslv.DragSortListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CustomHomeFragment extends BaseFragment {
	
	private DragSortListView listView;
	private MultipleAdapter mAdapter;
	/**
	 * Set only after a non-empty list reaches the adapter; while it is false, onPause saves
	 * nothing.
	 */
	private boolean mLoaded;
	
	public static CustomHomeFragment newInstance() {
		CustomHomeFragment fragment = new CustomHomeFragment();
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View v = inflater.inflate(R.layout.fragment_custom_home, container, false);
		 listView = (DragSortListView) v.findViewById(R.id.custom_listview);
		 // Starts with an empty list so the view can be shown before the background fetch
		 // finishes; onPostExecute replaces this adapter.
		 mAdapter = new MultipleAdapter(container.getContext(), new ArrayList<CustomHome>());
		 mLoaded = false;
         listView.setAdapter(mAdapter);
         listView.setOnItemClickListener(listOnItemClickListener);
         new ListAllCustomHomeList().execute();
		 return v;
	}
	
	  @Override
      public void onPause() {
              if(listView!=null && mLoaded){
                      DatabaseHelper dbHelper = new DatabaseHelper(listView.getContext());
                      try {
                              // Clears every stored row first so rows dropped from the adapter do
                              // not linger; the loop then rewrites each row with its list position
                              // as chaOrder, e.g. the third visible row gets 2.
                              if(dbHelper.getCustomSelectionDao().queryForAll().size() > 0){
                            	  	dbHelper.getCustomSelectionDao().delete(dbHelper.getCustomSelectionDao().queryForAll());
								}
                              for (int i = 0; i < mAdapter.getData().size(); i++) {
                            	  CustomHome o = mAdapter.getData().get(i);
                            	  o.setChaOrder(i);
                            	  dbHelper.getCustomSelectionDao().createIfNotExists(o);
                              }
                              
                              // Runs after the local save; it reads the checked items from
                              // mAdapter, not from the database.
                              new InsertRecord().execute();
                      } catch (SQLException e) {
                    	 Log.e("test", e.getMessage());
                      }
              }
              super.onPause();
      }
	
	   /**
	    * Background task that joins the cids of the checked items into a comma-separated string
	    * and posts it with the device's Wi-Fi MAC address.
	    */
	   private class InsertRecord extends MirageTask {

           @Override
           protected Object doInBackground(Object... params) {
           	
           	// Stays empty if the Wi-Fi service or its connection info cannot be read, and the
           	// record is still sent.
           	String macAddr = "";
			try {
				
			    WifiManager wifiMan = (WifiManager) getActivity().getSystemService(
			            Context.WIFI_SERVICE);
			    WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			    macAddr = wifiInfo.getMacAddress();
			} catch(Exception e) {
				Log.e("customhomefragment", "can't get mac address");
			}
			   
        	String index_order = "";
           	
           	// Checked items, in current list order, build a string such as "3,7,12," whose
           	// trailing comma is trimmed below; with nothing checked the string stays empty.
           	if(mAdapter.getData().size() > 0){
           		for(CustomHome ch: mAdapter.getData()){
           			if(ch.isChecked())
           				index_order += ch.getCid()+",";
           		}
           	}
           	
           	// drop the trailing comma
           	if(index_order.length() >1)
           		index_order = index_order.substring(0, index_order.length() - 1);

           	HttpRequester.insertCustomHomeRecord(index_order, macAddr);

               return null;
           }

       }
	

	/**
	 * When a message arrives, reloads every stored row in query order, without sorting by
	 * chaOrder, into a new adapter.
	 */
	private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
    		List<CustomHome> list = new ArrayList<CustomHome>();
            DatabaseHelper dbHelper = new DatabaseHelper(listView.getContext());
            try {
            	
            			list = dbHelper.getCustomSelectionDao().queryForAll();
            			Log.e("test list size", "size:" + list.size());
                   	    mAdapter = new MultipleAdapter(listView.getContext(),list);
                        listView.setAdapter(mAdapter);
            } catch (SQLException e) {
            	Log.e("read local db", "Error : " + e.getMessage());
            }
            
            
        }
    };
	
	
	/**
	 * Fetches the server column list off the main thread behind a progress dialog, then merges it
	 * into the local table in onPostExecute.
	 */
	class ListAllCustomHomeList extends AsyncTask<Void, Void, List<CustomHome>> {

        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                showLoadingProgressDialog();
        }

        @Override
        protected List<CustomHome> doInBackground(Void... params) {
                return HttpRequester.getCustomHomeList();
        }

        @Override
        protected void onPostExecute(List<CustomHome> result) {
        	List<CustomHome> local = new ArrayList<CustomHome>();
             DatabaseHelper dbHelper = new DatabaseHelper(listView.getContext());
            try {
            		// An empty server result skips the whole merge, so the stored table is shown
            		// unchanged.
            		if(result.size() > 0){
            				
            				// local counts the stored rows other than cid 768; that count is the
            				// base order for newly added entries.
            				local = dbHelper.getCustomSelectionDao()
            						.queryBuilder().where().ne("cid", "768").query();
            				
            				for(int i = 0; i< result.size(); i++){
            					CustomHome customHome = result.get(i);
            					if(customHome.getCid() == 768)
            						continue;
            					// Only cids not yet stored are inserted, so existing rows keep
            					// their stored order. A new row gets order local.size() + i + 1:
            					// with 5 stored rows, the server item at index 2 gets 8, placing
            					// new columns after the stored ones.
            					if(dbHelper.getCustomSelectionDao()
            							.queryForEq("cid", customHome.getCid()).size() <=0 ){
            						customHome.setChaOrder(local.size() + i+1);
            						dbHelper.getCustomSelectionDao().createIfNotExists(customHome);
            						}
            				}
            				
            				
            				// Second pass deletes every stored row whose cid no longer appears
            				// anywhere in the server result.
            				local = dbHelper.getCustomSelectionDao().queryForAll();
            				for(int i = 0; i< local.size(); i++){
            					CustomHome customHome = local.get(i);
            					boolean found = false;
            					for(CustomHome r : result){
            						if(r.getCid() == customHome.getCid()){
            							found = true;
            							break;
            						}
            					}
            					if(!found)
            						dbHelper.getCustomSelectionDao().deleteById(customHome.getCid());
            				}
			            			
						
            		}
            } catch (SQLException e) {
            	Log.e("read local db", "Error : " + e.getMessage());
            }
            
            // Reads the final list sorted ascending by chaOrder, again leaving out cid 768; if
            // this query fails, local keeps its earlier value.
            try {
            	local = dbHelper.getCustomSelectionDao()
    					.queryBuilder().orderBy("chaOrder", true).where().ne("cid", "768").query();
            } catch (Exception e) {
            	Log.e("read local db", "Error : " + e.getMessage());
            }
            dbHelper.close();

            dismissProgressDialog();
            // An empty list leaves the placeholder adapter and mLoaded false, and the failure
            // toast is shown only while the fragment is still attached.
            if (local.size() > 0) {
            	
            	mAdapter = new MultipleAdapter(listView.getContext(),local);
                listView.setAdapter(mAdapter);
                mLoaded = true;
            } else if(getActivity()!=null){
                    Toast.makeText(getActivity(), "加载数据失败!", Toast.LENGTH_SHORT).show();
            }

        }

	}
	
	
	/**
	 * Backs the list with a mutable CustomHome list; as the drop listener it reorders that same
	 * list, so getData returns the dragged order when onPause saves it.
	 */
	private class MultipleAdapter extends BaseAdapter implements DragSortListView.DropListener {

        private LayoutInflater mInflater;
        private List<CustomHome> mData;

        public MultipleAdapter(Context context, List<CustomHome> names) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData = names;
        }

        public int getCount() {
            return mData.size();
        }

        public CustomHome getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            // Ids are positions, so an item's id changes when rows are dragged.
            return position;
        }
        
        public List<CustomHome> getData(){
        	return mData;
        } 

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void setCheckedItem(int position) {
        	// Flips the model's checked flag, mirrors it in the list view's check state, then
        	// redraws.
        	boolean oldValue = mData.get(position).isChecked();
        	mData.get(position).setChecked(!oldValue);
        	listView.setItemChecked(position,!oldValue);
        	notifyDataSetChanged();
            
        }
        
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if(convertView != null){
            	v =convertView;
            }else{
            	v =mInflater.inflate(R.layout.list_item_checkable, parent, false);
            }
            
            // A recycled view is fully relabelled each time: id, text, colour and check state all
            // come from the item at this position, so nothing carries over from the row it showed
            // before.
            v.setId(mData.get(position).getCid());
            CheckedTextView ctv = (CheckedTextView) v.findViewById(R.id.text);
            ctv.setText(mData.get(position).getTitle());
            if (getItem(position).isChecked()) {
            	ctv.setTextColor(Color.parseColor("#0b60aa"));
            } else {
            	ctv.setTextColor(getResources().getColor(R.color.grayStart));
            }
            listView.setItemChecked(position, getItem(position).isChecked());
            
            return v;
        }

        @Override
        public void drop(int from, int to) {
            // Moves an item from index from to index to: on [A,B,C], from 0 to 2 removes A to get
            // [B,C], then inserts it at 2, giving [B,C,A].
            if (from != to) {
            	CustomHome data = mData.remove(from);
                mData.add(to, data);
                notifyDataSetChanged();
            }
        }
    }
	
    
    private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

            // the default column is toggled twice so its checked state stays unchanged
            if (mAdapter.getData().get(position).getCid() == 768) {
                mAdapter.setCheckedItem(position);
                mAdapter.setCheckedItem(position);
                Toast.makeText(parent.getContext(), "默认选项，不能取消！", Toast.LENGTH_SHORT).show();
            } else {
                // Any other row toggles once per tap, which changes what InsertRecord reports.
                mAdapter.setCheckedItem(position);
            }
            
        }

    };
}
