/*
 * Static HTTP helpers for the ad code: caching images on disk, posting an ad request and returning
 * the response text, running GET tasks that can set ADConfig.userID, posting cell-tower data as
 * JSON for a location lookup, hitting tracking URLs, and downloading a file under a temporary
 * name. The request, task and location methods read ADConfig.isCmwap to decide whether to route
 * through a fixed HTTP proxy; the image, tracking and file downloads open plain connections.
 * Failures are logged and turned into null, false or msg.what = 5; downloadBitmap alone lets
 * IOException reach its caller.
 */
package com.vellavik.android.ads;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

class ADConnection {

	/**
	 * Task codes compared by processTask: TASK_GETPHONENUMBER makes it store the response body in
	 * ADConfig.userID, and any other value only reports success on HTTP 200.
	 */
	final static String TASK_GETPHONENUMBER = "1";
	final static String TASK_REPORT_CALLBACK = "2";
	private static final String tag = ADConnection.class.getSimpleName();


	/**
	 * Looks the image up in the cache dir under the name ADTool derives from the URL; on a miss it
	 * downloads the bytes and saves them under that name, so the next call reads from disk.
	 * Returns null when the context or URL is null or no name can be derived; network and I/O
	 * errors go to the caller.
	 */
	public static byte[] downloadBitmap(Context myContext,String url) throws IOException {
		byte[] content=null;
		if(myContext==null || url==null){
			LogUtil.w(tag, "downloadBitmap url is null");
			return content;
		}
		
		String imageName = ADTool.getImageName(url);
		if(imageName==null){
			return content;
		}
		InputStream stream = ADTool.openInputStreamFromCacheDir(myContext, imageName);
		if (stream!= null)
		{
			content = ADTool.getContentsFromInputStream(stream);
			return content;
		}else{
			// 如果本地不存在，就直接在网络下载图片
			URL url2=new URL(url);
			content = ADTool.getContentsFromInputStream(url2.openStream());
			ADTool.saveBitmapToCacheDir(myContext, content, imageName);
		}

		return content;
	}

	
	/**
	 * Posts request.getRequestParams() as a UTF-8 form body to request.getRequestAdd() and returns
	 * the response body with a newline after each line, only on HTTP 200. On any other status or
	 * any exception it sets msg.what to 5 and returns null, so msg must be non-null.
	 */
	public static String getAdBrarelix(Context myContext,AdRequest request,Message msg) {

		String string = request.getRequestAdd();
		String requestParams = request.getRequestParams();
		HttpURLConnection httpConn = null;

		try {
			boolean isCMWAP = ADConfig.isCmwap;
			URL url = new URL(string);
			// With isCmwap set, the connection goes through a fixed HTTP proxy on port 80 instead
			// of the default route.
			if(isCMWAP){
				Proxy proxy = new Proxy(
						Proxy.Type.HTTP,
						new InetSocketAddress("10.0.0.172", 80));			
				httpConn = (HttpURLConnection)url.openConnection(proxy);
				
			}else{
				httpConn = (HttpURLConnection)url.openConnection();
			}


			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(10*1000);

			// The params are logged in two halves split at length/2; for a 9-character string that
			// is the first 4 and the last 5 characters. A null params string throws here and the
			// catch treats it as a failure.
			LogUtil.d("requestParams", requestParams.substring(0,requestParams.length()/2));
			LogUtil.d("requestParams", requestParams.substring(requestParams.length()/2));

				byte[] data = requestParams.getBytes("UTF-8");
				// Content-length is the UTF-8 byte count rather than the char count, so non-ASCII
				// params are sized correctly.
				httpConn.setRequestProperty("Content-length", ""+ data.length);
				httpConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				httpConn.setRequestProperty("Connection", "Keep-Alive");
				httpConn.setRequestProperty("Charset", "UTF-8");


				// The body is written and the stream closed before getResponseCode, which sends
				// the request and waits for the status.
				OutputStream outputStream = httpConn.getOutputStream();
				outputStream.write(data);
				outputStream.close();
				int response = httpConn.getResponseCode();

				if (HttpURLConnection.HTTP_OK == response) {

					StringBuffer sb = new StringBuffer();  
					String temp;  
					BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream(),"UTF-8"));  
					while ((temp = br.readLine()) != null) {
						sb.append(temp).append("\n");  
					}  
					br.close();
					LogUtil.i(tag,sb.toString());
					return sb.toString();
				} else {

					msg.what = 5;
				}
			
		} catch (Exception e) {
			LogUtil.printError(e);
			msg.what = 5;
		}finally{
			if(httpConn!=null)
				httpConn.disconnect();
		}
		return null;
	}


	/**
	 * Issues a GET to parm, a full URL, and returns true only on HTTP 200. For TASK_GETPHONENUMBER
	 * the body, each line followed by a newline, replaces ADConfig.userID; other tasks ignore the
	 * body. Any exception, such as a malformed URL, yields false.
	 */
	public static final boolean processTask(String task,String parm) {
		boolean success = false;
		HttpURLConnection httpConn = null;
		try {
			boolean isCMWAP = ADConfig.isCmwap;
			


			URL url = new URL(parm);
			if(isCMWAP){
				Proxy proxy = new Proxy(
						Proxy.Type.HTTP,
						new InetSocketAddress("10.0.0.172", 80));

				httpConn = (HttpURLConnection)url.openConnection(proxy);
			}else{
				httpConn = (HttpURLConnection)url.openConnection();

			}


			// No request body is sent, so doOutput stays false and the method is GET.
			httpConn.setDoOutput(false);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("GET");
			httpConn.setConnectTimeout(10*1000);

			httpConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Connection", "Keep-Alive");
			httpConn.setRequestProperty("Charset", "UTF-8");

			int response = httpConn.getResponseCode();

			if (HttpURLConnection.HTTP_OK == response) {

				if(task.equals(TASK_GETPHONENUMBER)){
					StringBuffer sb = new StringBuffer();
					String temp;
					BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream(),"UTF-8"));
					while ((temp = br.readLine()) != null) {
						sb.append(temp).append("\n");
					}
					br.close();
					// The stored value keeps the newline appended after the last line.
					ADConfig.userID = sb.toString();
					LogUtil.d(tag, "get phone number success");
					success = true;
				}else{
					LogUtil.d(tag, "processTask success:" + parm);
					success = true;
				}

			} else {
				LogUtil.d(tag, "processTask false");
			}

		} catch (Exception e) {
			LogUtil.d(tag, "processTask false");
		}finally{
			if(httpConn!=null)
				httpConn.disconnect();
		}

		return success;
	}

	
	/**
	 * Builds a JSON body holding one cell tower (cell id, area code, country and network codes)
	 * plus request_address=true, posts it to the location endpoint and returns the response lines
	 * joined without separators. Returns null when isCmwap is set, because that branch leaves the
	 * result untouched, or on any error.
	 */
	public static final String getLoactionInfo(int cellid,int lac,int imcc,int imnc){
		String robotJsonString =null;
		HttpPost request = null;
		InputStreamReader isr = null;

		BufferedReader br = null;

		if(ADConfig.isCmwap){
			//FIXME cmwap 下的结果
			
		}else{
			try {
				JSONObject holder = new JSONObject();
				holder.put("version", "1.1.0");
				holder.put("host", "maps.google.com");
				holder.put("request_address", true);
				JSONArray array = new JSONArray();

				JSONObject data = new JSONObject();

				data.put("cell_id", cellid);
				data.put("location_area_code", lac);
				data.put("mobile_country_code", imcc);
				data.put("mobile_network_code", imnc);

				array.put(data);

				holder.put("cell_towers", array);
				HttpClient client = new DefaultHttpClient();

				if(ADConfig.isCmwap){
					// 如果为cmwap则需要设置代理
					HttpHost proxy = new HttpHost("10.0.0.172",80);  
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,  
							proxy); 

				}

				//设置连接超时
				final HttpParams httpParams = client.getParams();
				// Connect and read timeouts are both 50000 ms, i.e. 50 seconds, against the
				// 10-second connect timeout of the HttpURLConnection methods.
				HttpConnectionParams.setConnectionTimeout(httpParams, 50000);
				HttpConnectionParams.setSoTimeout(httpParams, 50000);


				HttpPost request2 = new HttpPost(
						"http://www.google.com/loc/json");
				request = request2;
				StringEntity se = new StringEntity(holder.toString());
				request.setEntity(se);
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				isr = new InputStreamReader(entity.getContent());
				br = new BufferedReader(isr);

				StringBuffer sb = new StringBuffer();
				String result = br.readLine();

				while (result != null) {
					sb.append(result);
					result = br.readLine();
				}


				robotJsonString = sb.toString();


			} catch (Exception e) {
				LogUtil.printException(e);
			} finally {
				// abort releases the connection held by the request whether or not the body was
				// fully read; the readers are then closed, with close failures only logged.
				if (request != null) {
					try{
						request.abort();
					}catch(Exception e){
						LogUtil.e(tag, e.getMessage());
					}
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						Log.e(tag, e.getMessage(), e);
					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						Log.e(tag, e.getMessage(), e);
					}
				}
			}
		}

		return robotJsonString;

	}

	/**
	 * Sends a GET to each URL in list order through one shared client and throws the bodies away;
	 * a failing URL is logged and the loop goes on. A null or empty list returns before any client
	 * is created.
	 */
	public static void trackAdWithUrl(ArrayList<String> urls) {
		LogUtil.i("track",""+urls);

		if(urls==null||urls.size()==0){
			return;
		}

		HttpClient client = new DefaultHttpClient();
		for (String url : urls) {

			try {
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// Consuming the entity frees the connection so the shared client can reuse it
					// for the next URL.
					entity.consumeContent();
				}
			} catch (Exception e) {
				Log.e("ad track", e.getMessage(), e);
			}
		}
		// Shutting the connection manager down closes the connections this client opened; the
		// client is not used afterwards.
		client.getConnectionManager().shutdown();
	}
	
	public static String downloadFile(File path,String url){
		String videoPath = null;
		if(path==null || url==null ||url.length()<=0){
			return videoPath;
		}
		// With no '/' in the URL, lastIndexOf gives -1 and the whole URL becomes the file name.
		int i = url.lastIndexOf('/');
		String fileNm = url.substring(i + 1);
		File file = null;
		HttpURLConnection con = null;
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			URL urlob = new URL(url);
			con = (HttpURLConnection) urlob.openConnection();
			con.setConnectTimeout(5000);
			con.setDoInput(true);										
			con.connect();
			// Any status other than 200 skips the write and returns null.
			if (con.getResponseCode() == 200) 
			{
				is = con.getInputStream();
				file = new File(path, fileNm+".temp");
				fileOutputStream = new FileOutputStream(file);
				byte[] buff = new byte[2048];
				while (true) {
					int len = is.read(buff);
					if (len == -1) {
						break;
					}
					fileOutputStream.write(buff, 0, len);
					fileOutputStream.flush();
				}
				fileOutputStream.close();
				is.close();

				File destFile = new File(path, fileNm);
				file.renameTo(destFile);

				videoPath = destFile.getAbsolutePath();
			}
		} catch (Exception e) {
			LogUtil.e("ADConnection", "download video false");
			// On failure the partial .temp file is deleted; file is set only after a 200 response
			// and an opened input stream.
			if(file!=null){

				file.delete();
			}
		} finally {
			// These closes repeat the ones in the try so the streams are also released on the
			// exception path.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					Log.e(tag, e.getMessage(), e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(tag, e.getMessage(), e);
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return videoPath;
	}
}
