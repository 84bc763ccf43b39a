/*
 * Downloads one image over HTTP and saves it as a JPEG in a per-type folder. The constructor
 * starts a background thread at once; it opens the URL, decodes the bitmap, writes it through
 * saveFile into getSharePath(type), and then sends empty message 0 to the given handler. Any
 * failure is only logged, so the handler then receives nothing. The static getSharePath and
 * readStream can also be called on their own.
 */
package com.galdeza.shockwave.music.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageFile {
	private static final String TAG = DownloadImageFile.class.getSimpleName();
	private String mFilePath;
	private String mFileName;
	private Bitmap mBitmap;
	private Handler readAndSavedHandler;
	private int mtype;
	Context mContext;
	/**
	 * The fields are assigned before the thread starts because the download begins before the
	 * constructor returns.
	 */
	public DownloadImageFile(String fileUrl,String mFileName,int type,Handler handler){
		this.mFilePath=fileUrl;
		this.mFileName=mFileName;
		this.readAndSavedHandler=handler;
		this.mtype=type;
		Thread thread=new Thread(ReadFileAndSave);
		thread.start();
	}
	
	/**
	 * Type 1 maps to share_image and type 2 to avator. Any other type returns null. External
	 * storage is used when mounted, otherwise the data directory. For example, type 2 with
	 * external storage mounted gives <external>/com.galdeza/avator/.
	 */
	public static String getSharePath(int type){
		String WEIBO_SHARE_PATH = null;
		switch (type) {
		case 1:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 保存至SD卡
				WEIBO_SHARE_PATH = Environment.getExternalStorageDirectory()
						+ "/com.galdeza/share_image/";
			} else {
				WEIBO_SHARE_PATH = Environment.getDataDirectory()
						+ "/com.galdeza/share_image/";
			}
			break;
		case 2:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 保存至SD卡
				WEIBO_SHARE_PATH = Environment.getExternalStorageDirectory()
						+ "/com.galdeza/avator/";
			} else {
				WEIBO_SHARE_PATH = Environment.getDataDirectory()
						+ "/com.galdeza/avator/";
			}
			break;
		default:
			break;
		}
		return WEIBO_SHARE_PATH;
	}
	
	private Runnable ReadFileAndSave=new Runnable(){
		@Override
		public void run() {
			try {
				// A non-200 response gives a null stream; decoding then yields no bitmap and
				// saveFile throws, which the catch below logs.
				InputStream imageStream = getImageStream(mFilePath);
				try {
					mBitmap= BitmapFactory.decodeStream(imageStream);
				} finally {
					if (imageStream != null) {
						imageStream.close();
					}
				}
				saveFile(mBitmap, mFileName,mContext);
			    // Reached only after the file is written, so message 0 signals success to the
			    // handler's thread.
			    readAndSavedHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				Log.e(TAG, "can't save image");
			}
		}
		
	};
	
	/**
	 * Reads the whole body into a byte array with a 5 second connect timeout; returns null when
	 * the status is not 200.
	 */
	public byte[] getImage(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        if(conn.getResponseCode()==200){
               return readStream(inStream);
        }
       return null;
    }
 	public InputStream getImageStream(String path) throws Exception{
        URL url = new URL(path);
        HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        // Only a 200 response hands back its body stream, any other code returns null, and the
        // caller must close the stream it gets.
        if(conn.getResponseCode()==200){
               return conn.getInputStream();
        }
       return null;
    }
 	
	 /**
	  * Copies in 1 KB chunks until read returns -1 and closes the input stream as well, so callers
	  * must not reuse it.
	  */
	 public static byte[] readStream(InputStream inStream) throws Exception{
	        ByteArrayOutputStream outStream =new ByteArrayOutputStream();
	        byte[] buffer=new byte[1024];
	        int len=-1;
	        while( (len=inStream.read(buffer)) != -1){
	                       outStream.write(buffer, 0, len);
	        }
	        outStream.close();
	        inStream.close();
	        return outStream.toByteArray();
	   }
	
	 public void saveFile(Bitmap bm, String fileName,Context mContext) throws IOException {
		 
		 // The folder is created if missing, and the file name is appended directly because each
		 // path from getSharePath ends in a slash.
		 File dirFile = new File(getSharePath(mtype));
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File myCaptureFile = new File(getSharePath(mtype)
						+ fileName);
				if (myCaptureFile != null) {
					if (bm == null) {
						throw new IOException("image could not be decoded");
					}
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));
					try {
						// Written as JPEG at quality 80 whatever the source format; the finally
						// releases the file even if compress fails.
						bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
					} finally {
						bos.close();
					}
				}
	 }
}
