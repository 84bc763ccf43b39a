package com.brarelix.sdk.tool;

import com.brarelix.sdk.tool.net.FtHttpDownProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: close quietly, read whole, copy with progress.
 */
public class FtStream {

	public static final void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	public static final byte[] getContentsFromInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transferDataFromInputToOutput(is, out, null);
		return out.toByteArray();
	}

	/**
	 * Copies the download into the file, telling the listener the bytes so far, then finished or failed.
	 */
	public static final boolean getDataFromInputStreamToFile(InputStream is, FileOutputStream fos, final FtHttpDownProgressListener listener) {
		try {
			transferDataFromInputToOutput(is, fos, listener == null ? null : new FtStreamTransferListener() {
				@Override
				public void onTransfer(long transferred) {
					listener.onDownProgressChanged((int) transferred);
				}
			});
			fos.flush();
		} catch (IOException e) {
			if (listener != null) {
				listener.onDownFailed();
			}
			return false;
		}
		if (listener != null) {
			listener.onDownFinished();
		}
		return true;
	}

	public static final boolean transferDataFromInputToOutput(InputStream is, OutputStream os, FtStreamTransferListener listener) throws IOException {
		if (is == null || os == null) {
			return false;
		}
		byte[] buffer = new byte[8192];
		long done = 0;
		int n;
		while ((n = is.read(buffer)) != -1) {
			os.write(buffer, 0, n);
			done += n;
			if (listener != null) {
				listener.onTransfer(done);
			}
		}
		return true;
	}
}
