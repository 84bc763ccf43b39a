package com.brarelix.sdk.base.log;

import com.brarelix.sdk.tool.log.FtLogHelper;

/**
 * SDK log: the static m/v/d/i/w/e methods of FtLogHelper, reached under this name.
 */
public class FtLog extends FtLogHelper {
}
