/*
 * Loads one page of a ranking chart in the background; load_next marks whether it is a next-page
 * load.
 */
package com.galdeza.shockwave.music.task;

import com.galdeza.shockwave.music.model.ProgramList;
import com.galdeza.shockwave.music.util.HttpRequester;

public class LoadRankListTask extends MirageTask {

	private boolean load_next = false;


	public LoadRankListTask(TaskListener taskListener, boolean next) {
		super(taskListener);
		load_next = next;
	}
	public LoadRankListTask(TaskListener taskListener) {
		super(taskListener);
	}
	public boolean isLoadNext() {
		return load_next;
	}

	@Override
	protected ProgramList doInBackground(Object... params) {
        ProgramList programList = null;
		try {
            // params must be a chart id String then a page Integer; wrong types or count go to
            // onError and return null.
            String chart_id = (String)params[0];
            int pageIndex = (Integer) params[1];
			programList = HttpRequester.getRankingList(chart_id, pageIndex);
		} catch (Exception e) {
			this.onError(e);
		}
		return programList;
	}
}
