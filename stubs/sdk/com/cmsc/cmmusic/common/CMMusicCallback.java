// Stand-in for the China Mobile music SDK (billing and catalogue): the callback its calls answer through.
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {
	void operationResult(T result);
}
