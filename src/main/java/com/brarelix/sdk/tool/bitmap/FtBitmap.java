/*
 * Static helpers that load Android Bitmaps from resources, assets, files and byte arrays, and
 * derive new Bitmaps by rotating, scaling or inverting colors. Each geometric transform builds a
 * Matrix and passes it to createBitmapByMatrix, which makes the new Bitmap and, when recyleOld is
 * set, recycles the source only if a distinct Bitmap came back. Null inputs and non-positive sizes
 * give null rather than throwing, so callers must check the result. After a call with recyleOld
 * true, the caller must not use the source Bitmap again.
 */
package com.brarelix.sdk.tool.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.brarelix.sdk.tool.FtStream;
import com.brarelix.sdk.tool.file.FtFile;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FtBitmap {
	
	/**
	 * Log tag used when a file read fails.
	 */
	private static final String tag = FtBitmap.class.getSimpleName();
	
	/**
	 * Returns true only when this call did the recycling; null or already-recycled bitmaps give
	 * false, so calling it twice is harmless.
	 */
	public static final boolean recyle(Bitmap bmp){
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
			return true;
		}
		return false;
	}
	
	private static final Bitmap createBitmapByMatrix(Bitmap src, Matrix m, boolean recyleOld){
		if(src == null){
			return null;
		}
		// The whole source area is mapped through m with filtering off; Bitmap.createBitmap can
		// return the source itself when the matrix changes nothing, such as a rotation by 0.
		Bitmap newBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
		// The identity check keeps the method from recycling the very Bitmap it is about to
		// return.
		if(recyleOld && newBmp != src){
			recyle(src);
		}
		return newBmp;
	}
	
	/**
	 * 旋转图片
	 * @param src       		源图片
	 * @param degrees       	顺时针旋转角度(负数代表逆时针)
	 * @param recyleOld			是否回收旧图片
	 * @return
	 */
	public static final Bitmap rorateBitmap(Bitmap src, int degrees, boolean recyleOld){
		// 保证degrees在 -360~360 范围
		int rorate = degrees % 360;
		// Java's % keeps the sign, so 450 becomes 90 and -450 becomes -90.
		Matrix m = new Matrix();
		m.postRotate(rorate);
		return createBitmapByMatrix(src, m, recyleOld);
	}
	
	/**
	 * 缩放Bitmap宽度(变窄)
	 * @param src				原始图片
	 * @param scaleNum			缩放后的宽度
	 * @return
	 */
	public static final Bitmap scaleBitmapWidth(Bitmap src, int scaleNum, boolean recyleOld){
		if(src == null || scaleNum <= 0){
			return null;
		}
		int srcWidth = src.getWidth();
		if(srcWidth <=0){
			return null;
		}
		Matrix m = new Matrix();
		// Only the x axis is scaled, so a 200-wide source with scaleNum 50 gives 0.25 and a
		// 50-pixel-wide result of the same height; the float cast avoids integer division, which
		// would give 0.
		float scaleRate = (float)scaleNum / srcWidth;
		m.postScale(scaleRate, 1); // width scaled
		return createBitmapByMatrix(src, m, recyleOld);
	}
	
	/**
	 * 缩放Bitmap高度(变低)
	 * @param src				原始图片
	 * @param scaleNum			缩放后的高度
	 * @return
	 */
	public static final Bitmap scaleBitmapHeight(Bitmap src, int scaleNum, boolean recyleOld){
		if(src == null || scaleNum <= 0){
			return null;
		}
		int srcHeight = src.getHeight();
		if(srcHeight <=0){
			return null;
		}
		Matrix m = new Matrix();
		// Same as the width case but on y: a 300-high source scaled to 120 gives 0.4.
		float scaleRate = (float)scaleNum / srcHeight;
		m.postScale(1, scaleRate); // height scaled
		return createBitmapByMatrix(src, m, recyleOld);
	}
	
	/**
	 * 缩放图片宽高
	 * @param src        		源图片
	 * @param scaleNum			缩放系数
	 * @param recyleOld			是否回收旧图片
	 * @return
	 */
	public static final Bitmap scaleBitmap(Bitmap src, float scaleNum, boolean recyleOld){
		// There is no null or range check here; a null src still returns null through
		// createBitmapByMatrix, and the factor applies equally to both axes.
		Matrix m = new Matrix();
		m.postScale(scaleNum, scaleNum); // width and height scaled
		return createBitmapByMatrix(src, m, recyleOld);
	}
	
	/**
	 * 缩放图片至指定宽度
	 * @param src				源图片
	 * @param width				缩放后宽度
	 * @param recyleOld			是否回收旧图片
	 * @return
	 */
	public static final Bitmap scaleBitmapToFitWidth(Bitmap src, int width, boolean recyleOld){
		if(src == null || width <= 0){
			return null;
		}
		int srcWidth = src.getWidth();
		if(srcWidth <= 0){
			return null;
		}
		Matrix m = new Matrix();
		// One factor on both axes keeps the aspect ratio: a 400x300 source fit to width 200 scales
		// by 0.5 to 200x150.
		float scaleRate = (float)width / srcWidth;
		m.postScale(scaleRate, scaleRate); 
		return createBitmapByMatrix(src, m, recyleOld);
	}
	
	/**
	 * 缩放图片至指定高度
	 * @param src				源图片
	 * @param height			缩放后高度
	 * @param recyleOld			是否回收旧图片
	 * @return
	 */
	public static final Bitmap scaleBitmapToFitHeight(Bitmap src, int height, boolean recyleOld){
		if(src == null || height <= 0){
			return null;
		}
		int srcHeight = src.getHeight();
		if(srcHeight <= 0){
			return null;
		}
		Matrix m = new Matrix();
		// For example, 400x300 fit to height 600 gives 2.0 and an 800x600 result.
		float scaleRate = (float)height / srcHeight;
		m.postScale(scaleRate, scaleRate); 
		return createBitmapByMatrix(src, m, recyleOld);
	}
	
	/**
	 * 缩放图片至制定矩形区域内(保持图片的宽高比例不变)
	 * @param src				源图片
	 * @param width				矩形宽度
	 * @param height			矩形高度
	 * @param recyleOld			是否回收元图片
	 * @return
	 */
	public static final Bitmap scaleBitmapToFitRect(Bitmap src, int width, int height, boolean recyleOld){
		if(src == null || width <= 0 || height <= 0){
			return null;
		}
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		if(srcWidth <= 0 || srcHeight <= 0){
			return null;
		}
		Matrix m = new Matrix();
		float scaleRateX = (float)width / srcWidth;
		float scaleRateY = (float)height / srcHeight;
		// Taking the smaller factor makes the whole image fit inside the rectangle: 400x200 into
		// 100x100 gives x 0.25 and y 0.5, so 0.25 is used and the result is 100x50.
		float scaleRate = Math.min(scaleRateX, scaleRateY);
		m.postScale(scaleRate, scaleRate);
		return createBitmapByMatrix(src, m, recyleOld);
	}
	
	/**
	 * 缩放图片填充指定矩形区域(图片的宽高比例会被改变)
	 * @param src				原图
	 * @param width				矩形宽度
	 * @param height			矩形高度
	 * @param recyleOld			是否回收元图片
	 * @return
	 */
	public static final Bitmap scaleBitmapToFillRect(Bitmap src, int width, int height, boolean recyleOld){
		if(src == null || width <= 0 || height <= 0){
			return null;
		}
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		if(srcWidth <= 0 || srcHeight <= 0){
			return null;
		}
		Matrix m = new Matrix();
		float scaleRateX = (float)width / srcWidth;
		float scaleRateY = (float)height / srcHeight;
		// Separate factors stretch the image to fill the rectangle exactly: the same 400x200 into
		// 100x100 uses 0.25 and 0.5 and gives 100x100.
		m.postScale(scaleRateX, scaleRateY);
		return createBitmapByMatrix(src, m, recyleOld);
	}
	
	/**
	 * 改变图片所有像素的颜色(取反)
	 * @param src			原图片
	 * @param recyleOld		是否回收原图 
	 * @return
	 */
	public static final Bitmap reverseBitmapColor(Bitmap src, boolean recyleOld){
		if(src == null){
			return null;
		}
		// Reads every pixel as a packed ARGB int, row by row, with the stride equal to the width.
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		for(int i=0; i<pixels.length; i++){
			// ~ flips all 32 bits, then XOR with 0xff000000 flips the alpha byte back, so the
			// color channels invert while alpha is kept: 0xFF102030 becomes 0x00EFDFCF, then
			// 0xFFEFDFCF.
			pixels[i] = 0xff000000 ^ (~pixels[i]);
		}
		// The result is always ARGB_8888 whatever the source config, and it is built from the
		// array, so recycling the source does not affect it.
		Bitmap newBitmap = Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		
		if(recyleOld){
			recyle(src);
		}
		
		return newBitmap;
	}
	
	/**
	 * 从资源ID读取Bitmap
	 * @param context
	 * @param resId				资源ID
	 * @return
	 */
	public static final Bitmap readBitmapFromResId(Context context, int resId){
		if(context == null){
			return null;
		}
		Resources res = context.getResources();
		if(res == null){
			return null;
		}
		// decodeResource gives null when the resource cannot be decoded as an image.
		return BitmapFactory.decodeResource(res, resId);
	}
	
	/**
	 * 从资源文件名读取Bitmap
	 * 注意：资源文件需放在res/drawable目录下
	 * @param context
	 * @param drawableName		资源文件名
	 * @return
	 */
	public static final Bitmap readBitmapFromResId(Context context, String drawableName){
		if(context == null){
			return null;
		}
		Resources res = context.getResources();
		if(res == null){
			return null;
		}
		// getIdentifier returns 0 when no drawable of that name exists in this app's package, and
		// that case maps to null here.
		int resId = res.getIdentifier(drawableName, "drawable", context.getPackageName());
		if(resId != 0){
			return BitmapFactory.decodeResource(res, resId);
		}
		return null;
	}
	
	/**
	 * 读取SDK单一assets目录下的图片，无需复制到SDCard中
	 * @param context
	 * @param assetsDir			图片相对目录
	 * @param fileName			文件名称
	 * @return
	 */
	public static final Bitmap readBitmapFromAssets(Context context, String assetsDir, String fileName){
		if(context == null){
			return null;
		}
		AssetManager am = context.getAssets();
		if(am == null){
			return null;
		}
		if(TextUtils.isEmpty(fileName)){
			return null;
		}
		String[] files = null;
		// A null directory becomes "", which lists the asset root.
		if(assetsDir == null){
			assetsDir = "";
		}
		try{
			// If listing fails, files stays null and the method ends with null.
			files = am.list(assetsDir);
		}catch (IOException e){
			e.printStackTrace();
		}
		
		if(files != null){
			for(int i=0; i<files.length; i++){
				// The name must exactly match an entry in the listing; a name that differs only in
				// case is not found.
				if(files[i] != null && files[i].equals(fileName)){
					InputStream stream = null;
					try{
						// Root entries are opened by bare name, others as dir + separator + name;
						// the return inside try still runs the finally, so the stream is closed
						// after decoding.
						stream = am.open(assetsDir.length() > 0 ? assetsDir + File.separator + files[i] : files[i]);
						return BitmapFactory.decodeStream(stream);
						
					}catch (IOException e){
						e.printStackTrace();
					}finally{
						FtStream.close(stream);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 读取SDK单一assets目录下的图片，无需复制到SDCard中
	 * @param context
	 * @param assetsDir			图片相对目录
	 * @return					键值为图片文件名，值为图片Bitmap
	 */
	public static final HashMap<String, Bitmap> readBitmapFromAssets(Context context, String assetsDir){
		// Always returns a map, which is empty on a null context, a missing AssetManager or a
		// failed listing.
		HashMap<String, Bitmap> ret = new HashMap<String, Bitmap>();
		if(context == null){
			return ret;
		}
		AssetManager am = context.getAssets();
		if(am == null){
			return ret;
		}
		String[] files = null;
		if(assetsDir == null){
			assetsDir = "";
		}
		try{
			files = am.list(assetsDir);
		}catch (IOException e){
			e.printStackTrace();
		}
		
		if(files != null){
			for(int i=0; i<files.length; i++){
				if(files[i] != null){
					InputStream stream = null;
					try{
						// list() returns names relative to assetsDir
						stream = am.open(assetsDir.length() > 0 ? assetsDir + File.separator + files[i] : files[i]);
						Bitmap bmp = BitmapFactory.decodeStream(stream);
						// decodeStream yields null for content it cannot decode, so such entries
						// are stored with a null value; entries whose open throws are logged and
						// left out.
						ret.put(files[i], bmp);						
					}catch (IOException e){
						e.printStackTrace();
					}finally{
						FtStream.close(stream);
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * 从文件读取bitmap
	 * @param parentDir
	 * @param fileName
	 * @return
	 */
	public static final Bitmap readBitmapFromFile(String parentDir, String fileName){
		// A null from FtFile.getExistsFile leads to a null result below.
		File file = FtFile.getExistsFile(parentDir, fileName);
		
		return readBitmapFromFile(file);
	}
	
	/**
	 * 从文件读取bitmap
	 * @param file
	 * @return
	 */
	public static final Bitmap readBitmapFromFile(File file){
		if(file == null){
			return null;
		}
		FileInputStream input = null;
		try {
			// A missing or unreadable file raises FileNotFoundException, which is logged as a
			// warning and gives null; the finally closes the stream on both paths.
			input = new FileInputStream(file);
			return BitmapFactory.decodeStream(input);
		} catch(FileNotFoundException e){
			FtLogHelper.w(tag, e);
		} finally {
			FtStream.close(input);
		}
		return null;
	}
	
	/**
	 * 从byte[]读取Bitmap
	 * @param bytes
	 * @return
	 */
	public static final Bitmap readBitmapFromByteArray(byte[] bytes){
		// Null or empty arrays give null without calling the decoder.
		if(bytes == null || bytes.length < 1){
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
