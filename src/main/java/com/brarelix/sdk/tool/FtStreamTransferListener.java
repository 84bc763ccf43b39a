package com.brarelix.sdk.tool;

/**
 * Progress of a stream copy (FtStream.transferDataFromInputToOutput).
 */
public interface FtStreamTransferListener {
	void onTransfer(long transferred);
}
