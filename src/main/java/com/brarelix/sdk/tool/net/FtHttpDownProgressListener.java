package com.brarelix.sdk.tool.net;

/**
 * 数据从网络端下载到本地的进度监听
 *
 */
public interface FtHttpDownProgressListener {
	/**
	 *获得数据的总长度
	 * @param totalSize
	 */
	void onTotalLengthGet(long totalSize);
	/**
	 * 当下载进度发生变化时的回调函数
	 * @param downloadSize 已下载的数据大小
	 */
	void onDownProgressChanged(int downloadSize);
	/**
	 * 完成下载
	 */
	void onDownFinished();
	/**
	 * 下载失败
	 */
	void onDownFailed();
}
