/*
 * Process-wide registry that passes player start and pause events to every registered
 * PlayerStatusListener. Listeners are held through weak references, so registering does not keep
 * them alive; entries whose listener was collected stay in the list and are skipped at dispatch.
 */
package com.galdeza.shockwave.music.util;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlayerStatusListenerHelper {
private static final ArrayList<WeakReference<PlayerStatusListener>> listeners = new ArrayList<WeakReference<PlayerStatusListener>>(
			20);

	public static final void addFtadStatusListener(PlayerStatusListener callBack) {
		// A listener already present, compared by identity, is not added twice.
		boolean in = false;
		for (WeakReference<PlayerStatusListener> cb : listeners) {
			if (null != cb && cb.get() == callBack) {
				in = true;
			}
		}
		if (!in) {
			listeners.add(new WeakReference<PlayerStatusListener>(callBack));
		}
	}

	public static final void removeFtadStatusListener(PlayerStatusListener callBack) {
		for (WeakReference<PlayerStatusListener> cb : listeners) {
			if (null != cb && cb.get() == callBack) {
				// The loop stops right after removing, since iterating on after changing the list
				// would throw ConcurrentModificationException.
				listeners.remove(cb);
				break;
			}
		}
	}
	
	public static final void onStart(MediaPlayer mp) {
		for (WeakReference<PlayerStatusListener> cb : listeners) {
			// Listeners are called in the order they were added.
			if (null != cb && null != cb.get()) {
				cb.get().onStart(mp);
			}
		}
	}
	
	public static final void onPause(MediaPlayer mp){
		for (WeakReference<PlayerStatusListener> cb : listeners) {
			if (null != cb && null != cb.get()) {
				cb.get().onPause(mp);
			}
		}
	}
}
