/*
 * Shows the comment list for the program id from the intent under a titled top bar, and on finish
 * hands the caller back the start_time it received.
 */
package com.galdeza.shockwave.music;

import android.content.Intent;
import android.os.Bundle;

import com.galdeza.shockwave.music.fragment.CommentListFragment;

public class CommentActivity extends BaseFragmentActivity {
    private int programId=0;
    private long start_time=0;

    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_base);
        // Both extras are optional; without programId the list is built for id 0.
        if (getIntent().hasExtra("programId")) {
        	programId=(Integer)getIntent().getSerializableExtra("programId");
		}
        if (getIntent().hasExtra("start_time")) {
        	start_time=(Long)getIntent().getSerializableExtra("start_time");
		}
		initFragment(R.id.fragment_layout_top, getTopFragment("评论列表"));
		initFragment(R.id.fragment_layout_main, CommentListFragment.newInstance(programId));
    }  
    
    @Override
    public void finish() {
    	// A result is set only when a non-zero start_time came in, and then the caller gets code
    	// 213 with that value unchanged.
    	if (start_time!=0) {
            Intent bIntent = new Intent();
            bIntent.putExtra("start_time", start_time);
    		setResult(213, bIntent);
		}
    	super.finish();
    }
}
