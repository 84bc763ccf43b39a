package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.view.FtJumpView;

/**
 * Builds the page FtActivity shows from the extras of its intent.
 */
public abstract class FtActivityAdapter {

	public abstract FtJumpView createView(Context context, Bundle bundle);
}
