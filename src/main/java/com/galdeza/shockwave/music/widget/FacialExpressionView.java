/*
 * Shows a grid of expression images and, when one is tapped, gives the listener a SpannableString.
 * Its text is the matching name with the first and last characters removed, and the whole text is
 * drawn as that image scaled to 16sp. resList and nameList are parallel arrays passed in at
 * construction, and init builds the grid from resList right away.
 */
package com.galdeza.shockwave.music.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.util.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacialExpressionView extends RelativeLayout implements AdapterView.OnItemClickListener{
	
	private GridView gridview;
	
	private int[] resList;
	private String[] nameList;
	private FacialExpressionViewClickListener listener;
	
	public FacialExpressionView(Context context,int[] resList,String[] nameList,FacialExpressionViewClickListener listener) {
		super(context);
		this.resList = resList;
		this.nameList = nameList;
		this.listener = listener;
		init();
	}

	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.grid1, this,true);
		gridview = (GridView) findViewById(R.id.facial_expression_view);
		// Each image resource goes into a map under the key image, which SimpleAdapter binds to
		// the R.id.image view of each cell.
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int res : resList) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", res);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), listItems,
				R.layout.singleexpression, new String[] { "image" },
				new int[] { R.id.image });
		gridview.setAdapter(simpleAdapter);

		gridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bitmap bitmap = null;
		// The modulo keeps the image index inside resList, but nameList is indexed directly, so it
		// needs at least as many entries as resList.
		bitmap = BitmapFactory.decodeResource(getResources(), resList[arg2 % resList.length]);
		int size = SystemTools.sp2px(getContext(), 16);
		ImageSpan imageSpan = new ImageSpan(getContext(), SystemTools.zoomImage(bitmap, size, size));
		// Each name needs at least two characters. A five-character name keeps its middle three,
		// and the span covers positions 0 to 3, which is the whole trimmed text.
		SpannableString spannableString = new SpannableString(nameList[arg2].substring(1,nameList[arg2].length()-1));
		spannableString.setSpan(imageSpan, 0, nameList[arg2].length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(listener!=null){
			listener.onItemClick(this, spannableString);
		}
	}

	public interface FacialExpressionViewClickListener{
		public void onItemClick(FacialExpressionView view, SpannableString spannableString);
	}
	
}
