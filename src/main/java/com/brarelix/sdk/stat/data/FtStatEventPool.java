/*
 * Synchronized in-memory queue of events awaiting upload. readyToSend hands over a snapshot and
 * empties the queue. failToSend appends a failed batch back at the tail, after any events added in
 * the meantime.
 */
package com.brarelix.sdk.stat.data;

import java.util.ArrayList;
import java.util.LinkedList;

public class FtStatEventPool {
	
	private LinkedList<FtStatEvent> list;
	
	public FtStatEventPool(){
		list = new LinkedList<FtStatEvent>();
	}
	
	public synchronized void add(FtStatEvent e){
		if(e!=null) list.add(e);
	}
	
	public synchronized ArrayList<FtStatEvent> readyToSend(){
		ArrayList<FtStatEvent> result = null;
		if(list!=null){
			result = new ArrayList<FtStatEvent>(list.size());
			for(FtStatEvent e : list){
				result.add(e);
			}
			list.clear();
		}
		return result;
	}
	
	public synchronized void failToSend(ArrayList<FtStatEvent> list){
		if(this.list!=null && list!=null && list.size()!=0){
			for(FtStatEvent e : list){
				this.list.add(e);
			}
		}
	}
}
