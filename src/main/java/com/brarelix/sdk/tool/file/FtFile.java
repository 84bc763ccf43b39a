/*
 * Static helpers read and write whole byte arrays to files, create or recreate files under a
 * directory path, copy files, and list or delete them. The path-and-name overloads first build a
 * File through getExistsFile or getNewFile, and then hand it to the File overloads. Both of those
 * builders create missing parent directories through createPath. Failures that are caught here are
 * logged through FtLogHelper or printed, and are turned into a null or false return rather than
 * rethrown.
 */
package com.brarelix.sdk.tool.file;

import android.text.TextUtils;

import com.brarelix.sdk.tool.FtStream;
import com.brarelix.sdk.tool.FtStreamTransferListener;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能：文件操作
 */
public class FtFile {

	/**
	 * Log tag shared by every message this class writes.
	 */
	private static final String tag = FtFile.class.getSimpleName();

	/**
	 * 从文件读取数据
	 * @param file 文件对象
	 * @param setLast 是否设置最新修改时间
	 * @return 读到的字节数组，没有的话为null
	 */
	public static final byte[] getDataFromFile(File file, boolean setLast) {
		byte[] result = null;

		if(file != null) {
			// A SecurityException while probing leaves isFile false, so a file that cannot be
			// checked is treated as not readable and null is returned.
			boolean isFile = false;
			try {
				isFile = file.isFile();
			} catch (SecurityException e) {
				// 无权限访问时视为不是文件
			}

			if(isFile) {
				/** 设置最后修改时间 **/
				if(setLast) {
					try {
						file.setLastModified(System.currentTimeMillis());
					} catch (IllegalArgumentException e) {
						FtLogHelper.w(tag, e);
					} catch (SecurityException e) {
						FtLogHelper.w(tag, e);
					}
				}

				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					FtLogHelper.w(tag, e);
				}

				// fis stays null when opening failed, and then result remains null. Otherwise the
				// stream is closed in finally whether or not the read succeeds.
				if(fis != null) {
					try {
						result = FtStream.getContentsFromInputStream(fis);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						FtStream.close(fis);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 从文件读取数据
	 * @param pathName 文件路径
	 * @param fileName 文件名
	 * @param setLast 是否设置最新修改时间
	 * @return 读到的字节数组，没有的话为null
	 */
	public static final byte[] getDataFromFile(String pathName, String fileName, boolean setLast) {
		byte[] result = null;

		// An empty path or name returns null without touching the disk. Because getExistsFile
		// creates the file when it is missing, reading a name that does not exist leaves an empty
		// file behind and returns whatever FtStream reads from it.
		if(!TextUtils.isEmpty(pathName) && !TextUtils.isEmpty(fileName)) {
			File file = getExistsFile(pathName, fileName);

			result = getDataFromFile(file, setLast);
		}

		return result;
	}

	/**
	 * 保存字节数组信息到文件
	 * @param data 数据
	 * @param file 文件对象
	 * @return 是否成功
	 */
	public static final boolean saveDataToFile(byte[] data, File file) {
		boolean result = false;

		if(file != null) {
			boolean isFile = false;
			try {
				isFile = file.isFile();
			} catch (SecurityException e) {
				// 无权限访问时视为不是文件
			}

			// Only an existing regular file is written, and this overload never creates the file.
			// Callers therefore pass a File from getNewFile or getExistsFile, as the path overload
			// does.
			if(isFile) {
				/** 设置最后修改时间 **/
				try {
					file.setLastModified(System.currentTimeMillis());
				} catch (IllegalArgumentException e) {
					FtLogHelper.w(tag, e);
				} catch (SecurityException e) {
					FtLogHelper.w(tag, e);
				}

				FileOutputStream fos = null;
				try {
					// FileOutputStream is opened without the append flag, which truncates the
					// file, so the data replaces the previous contents.
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					FtLogHelper.w(tag, e);
				}

				if(fos != null) {
					try {
						fos.write(data);
						fos.flush();
						// result becomes true only after both write and flush return without an
						// IOException.
						result = true;
					} catch (IOException e) {
						FtLogHelper.w(tag, e);
					} finally {
						FtStream.close(fos);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 保存字节数组信息到文件
	 * @param data 数据
	 * @param pathName 文件路径
	 * @param fileName 文件名
	 * @return 是否成功
	 */
	public static final boolean saveDataToFile(byte[] data, String pathName, String fileName) {
		boolean result = false;

		// Null or zero-length data, or an empty path or name, returns false before getNewFile
		// runs, so an existing file is not deleted in that case.
		if(data != null && data.length != 0 && !TextUtils.isEmpty(pathName) && !TextUtils.isEmpty(fileName)) {
			File file = getNewFile(pathName, fileName);

			result = saveDataToFile(data, file);
		}

		return result;
	}

	/**
	 * 获取存在的文件
	 * @param pathName 文件路径 
	 * @param fileName 文件名
	 * @return 文件对象，参数为空的话为null
	 */
	public static final File getExistsFile(String pathName, String fileName) {
		File file = null;

		if(!TextUtils.isEmpty(pathName) && !TextUtils.isEmpty(fileName)) {
			createPath(pathName);

			// Joins path and name with exactly one separator: "/data/app" and "a.bin" give
			// "/data/app/a.bin", and "/data/app/" gives the same result.
			file = new File(pathName.endsWith(File.separator) ? pathName + fileName : pathName + File.separator + fileName);
			try {
				if(!file.exists()) {
					// A createNewFile failure is only logged, so the returned File may not exist
					// on disk.
					file.createNewFile();
				}
			} catch (Exception e) {
				FtLogHelper.w(tag, e);
			}
		}

		return file;
	}

	/**
	 * 获取新建的文件
	 * 如果文件存在先删除再新建
	 * 如果目录不存在新建
	 * 如果文件不存在新建
	 * @param pathName 文件路径
	 * @param fileName 文件名
	 * @return 文件对象，参数为空的话为null
	 */
	public static final File getNewFile(String pathName, String fileName) {
		File file = null;

		if(!TextUtils.isEmpty(pathName) && !TextUtils.isEmpty(fileName)) {
			createPath(pathName);

			file = new File(pathName.endsWith(File.separator) ? pathName + fileName : pathName + File.separator + fileName);

			try {
				// An existing file is deleted and recreated, which leaves it empty. Failures
				// inside are logged at debug level, and the File object is still returned.
				if(file.exists()) {
					try {
						file.delete();
						file.createNewFile();
					} catch (Exception e) {
						FtLogHelper.d(tag, e);
					}
				} else {
					try {
						file.createNewFile();
					} catch (Exception e) {
						FtLogHelper.d(tag, e);
					}
				}
			} catch (Exception e) {
				FtLogHelper.w(tag, e);
			}
		}

		return file;
	}

	/**
	 * 拷贝文件
	 * @param from 源文件
	 * @param to 目标文件
	 * @param listener 拷贝进度回调
	 * @return 是否成功
	 */
	public static final boolean copyFile(File from, File to, FtStreamTransferListener listener) {
		boolean result = false;

		if(from != null && to != null) {
			boolean fromAndToExist = false;
			try {
				// Both ends must already exist; the destination is not created here.
				fromAndToExist = from.exists() && to.exists();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if(fromAndToExist) {
				// Files under 102400 bytes (100 KiB) are copied in memory through getDataFromFile
				// and saveDataToFile, without progress callbacks. Larger files are streamed, and
				// only that path reports progress to listener.
				if(from.length() < 1024 * 100) {
					byte[] data = getDataFromFile(from, false);

					// A null read short-circuits, so saveDataToFile is not called and result stays
					// false.
					result = data != null && saveDataToFile(data, to);
				} else {
					FileInputStream fis = null;
					FileOutputStream fos = null;
					try {
						fis = new FileInputStream(from);
						fos = new FileOutputStream(to);
						result = FtStream.transferDataFromInputToOutput(fis, fos, listener);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Both streams are closed in finally, which also covers the case where fis
						// opened but opening the output failed.
						FtStream.close(fis);
						FtStream.close(fos);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 列出特定文件夹下的所有文件
	 * @param pathName 文件夹名
	 * @return 文件对象数组
	 */
	public static final File[] listFile(String pathName) {
		File[] result = null;

		File file = new File(pathName);
		// A missing directory gives null. For an existing plain file listFiles also returns null,
		// and an empty directory gives an empty array.
		if(file.exists()) {
			result = file.listFiles();
		}

		return result;
	}

	/**
	 * 删除文件
	 * @param file 文件
	 * @return 是否成功
	 */
	public static final boolean deleteFile(File file) {
		// A null file returns false. Otherwise the result of File.delete is passed through, which
		// for a directory succeeds only when the directory is empty.
		return file == null ? false : file.delete();
	}

	/**
	 * 创建整个路径
	 * @param pathName 文件夹路径
	 */
	private static final void createPath(String pathName) {
		File file = new File(pathName);

		// mkdirs creates every missing ancestor. Its false return is ignored, so a failure only
		// shows later, when the file itself cannot be created.
		if(!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
				FtLogHelper.d(tag, e);
			}
		}
	}
}
