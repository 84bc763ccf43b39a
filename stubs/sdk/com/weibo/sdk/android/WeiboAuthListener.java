// Stand-in for the Sina Weibo sign-in SDK: how sign-in reports its outcome; the stand-in always reports onCancel.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
