/*
 * Wraps the FtFile operations so they run only when external storage is in a usable state,
 * returning null or false otherwise. Reads and lookups require a mounted or read-only mounted
 * state, while writes and deletes require a fully mounted one. The path-and-name overloads prefix
 * the external storage directory onto the given path. The File overloads use the File exactly as
 * passed.
 */
package com.brarelix.sdk.tool.file;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 功能：Sd卡路径的文件操作
 */
public class FtFileSd {

	/**
	 * 判断Sd卡是否可以读取
	 * @return 是否可读
	 */
	public static final boolean canSdRead() {
		// Read-only mounted media counts as readable but not writable, which is the only
		// difference from canSdWrite.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	}

	/**
	 * 判断Sd卡是否可以写入
	 * @return 是否可写
	 */
	public static final boolean canSdWrite() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * @see FtFile#getDataFromFile(File, boolean)
	 */
	public static final byte[] getDataFromFile(File file, boolean setLast) {
		// No storage prefix is applied to File arguments, so a File outside external storage is
		// still read when the state check passes.
		if(canSdRead()) {
			return FtFile.getDataFromFile(file, setLast);
		}

		return null;
	}

	/**
	 * @see FtFile#getDataFromFile(String, String, boolean)
	 */
	public static final byte[] getDataFromFile(String pathName, String fileName, boolean setLast) {
		if(canSdRead()) {
			return FtFile.getDataFromFile(addSdPathToPathName(pathName), fileName, setLast);
		}

		return null;
	}

	/**
	 * @see FtFile#saveDataToFile(byte[], File)
	 */
	public static final boolean saveDataToFile(byte[] data, File file) {
		if(canSdWrite()) {
			return FtFile.saveDataToFile(data, file);
		}

		return false;
	}

	/**
	 * @see FtFile#saveDataToFile(byte[], String, String)
	 */
	public static final boolean saveDataToFile(byte[] data, String pathName, String fileName) {
		if(canSdWrite()) {
			return FtFile.saveDataToFile(data, addSdPathToPathName(pathName), fileName);
		}

		return false;
	}

	/**
	 * @see FtFile#getExistsFile(String, String)
	 */
	public static final File getExistsFile(String pathName, String fileName) {
		if(canSdRead()) {
			return FtFile.getExistsFile(addSdPathToPathName(pathName), fileName);
		}

		return null;
	}

	/**
	 * @see FtFile#getNewFile(String, String)
	 */
	public static final File getNewFile(String pathName, String fileName) {
		if(canSdRead()) {
			return FtFile.getNewFile(addSdPathToPathName(pathName), fileName);
		}

		return null;
	}

	/**
	 * @see FtFile#listFile(String)
	 */
	public static final File[] listFile(String pathName) {
		if(canSdRead()) {
			return FtFile.listFile(addSdPathToPathName(pathName));
		}

		return null;
	}

	/**
	 * @see FtFile#deleteFile(File)
	 */
	public static final boolean deleteFile(File file) {
		if(canSdWrite()) {
			return FtFile.deleteFile(file);
		}

		return false;
	}

	/**
	 * 给路径添加Sd卡路径
	 * @param pathName 路径
	 * @return 结果
	 */
	private static final String addSdPathToPathName(String pathName) {
		if(!TextUtils.isEmpty(pathName)) {
			// Inserts exactly one separator: "logs" and "/logs" both become the external storage
			// directory followed by "/logs". Empty or null paths are returned unchanged, so FtFile
			// then rejects them.
			pathName = pathName.startsWith(File.separator) ? Environment.getExternalStorageDirectory() + pathName : Environment.getExternalStorageDirectory() + File.separator + pathName;
		}

		return pathName;
	}
}
