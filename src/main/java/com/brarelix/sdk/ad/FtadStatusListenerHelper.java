package com.brarelix.sdk.ad;

import com.brarelix.sdk.ad.data.FtadReceiveState;
import com.brarelix.sdk.ad.data.FtadShowState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 *	广告状态回调分发类，把事件转发给所有已注册的监听器。
 */
public class FtadStatusListenerHelper{

	/**
	 * Listeners are held weakly so that registering does not keep them alive; 20 is only the
	 * initial capacity, not a limit.
	 */
	private static final ArrayList<WeakReference<FtadStatusListener>> listeners 
									= new ArrayList<WeakReference<FtadStatusListener>>(20);

	/**
	 * Duplicates are found by identity, so the same instance is registered at most once.
	 */
	public static final void addFtadStatusListener(FtadStatusListener listener){
		boolean in = false;
		for(WeakReference<FtadStatusListener> wr : listeners){
			if(wr!=null && wr.get() == listener){
				in = true;
			}
		}
		if(!in){
			listeners.add(new WeakReference<FtadStatusListener>(listener));
		}
	}
	
	/**
	 * Matches by identity and removes only the first match.
	 */
	public static final void removeFtadStatusListener(FtadStatusListener listener){
		for(WeakReference<FtadStatusListener> wr : listeners){
			if(wr!=null && wr.get() == listener){
				listeners.remove(wr);
				// The loop must stop right after the removal, because the for-each iterator may
				// throw ConcurrentModificationException on its next step.
				break;
			}
		}
	}
	
	/**
	 * when when receive ad from server
	 * @param pid
	 */
	public static final void onReceiveAdSuccess(String pid){
		// The loops run over a copy, so a listener may add or remove listeners from inside a
		// callback.
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onReceiveAdSuccess(pid);
			}
		}
	}
	
	/**
	 * when receive ad from server failed 
	 * @param pid
	 * @param failType
	 */
	public static final void onReceiveAdFailad(String pid,FtadReceiveState failType){
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onReceiveAdFailad(pid, failType);
			}
		}
	}
	
	/**
	 * when ad clicked
	 * @param pid
	 */
	public static final void onClick(String pid){
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onClick(pid);
			}
		}
	}
	
	/**
	 * when show ad success
	 * @param pid
	 */
	public static final void onShowAdSuccess(String pid){
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onShowAdSuccess(pid);
			}
		}
	}
	
	/**
	 * when show ad failed
	 * @param pid
	 * @param failType
	 */
	public static final void onShowAdFailed(String pid,FtadShowState failType){
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onShowAdFailed(pid, failType);
			}
		}
	}

	/**
	 * when ad closed
	 * @param pid
	 */
	public static final void onAdClosed(String pid){
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onAdClosed(pid);
			}
		}
	}
	
	/**
	 * when full screen ad real show
	 * @param pid
	 */
	public static final void onAdFullScreenShow(String pid){
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onAdFullScreenShow(pid);
			}
		}
	}
	
	/**
	 * when full screen ad close
	 * @param pid
	 */
	public static final void onAdFullScreenClose(String pid){
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onAdFullScreenClose(pid);
			}
		}
	}
	
	/**
	 * when an ad final show success
	 * @param pid
	 * @param viewtype
	 */
	public static final void onAdView(String pid,int viewtype){
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onAdView(pid, viewtype);
			}
		}
	}
	
	/**
	 * when an ad is clicked
	 * @param pid
	 * @param clicktype
	 */
	public static final void onAdClick(String pid,int clicktype){
		for(WeakReference<FtadStatusListener> wr : new ArrayList<WeakReference<FtadStatusListener>>(listeners)){
			if(wr!=null && wr.get()!=null){
				wr.get().onAdClick(pid, clicktype);
			}
		}
	}
}
