/*
 * Builds Apache HttpClient requests, executes them and turns responses into bytes, strings or file
 * contents. get and post return null for a rejected URL, or for POST an empty body, and every
 * later step accepts null by skipping its work. processHttpRequest makes a new DefaultHttpClient
 * per call, routes through the WAP proxy when FtNetInfo reports a WAP network, and applies
 * 50-second timeouts. The static adviewnotificationList is filled by parserAdViewNotification and
 * drained under the class lock by the next processHttpRequest, which GETs every listed URL before
 * sending the caller's request. Callers pass the request to abortRequest afterwards.
 */
package com.brarelix.sdk.tool.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brarelix.sdk.tool.FtStream;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.device.FtNetInfo;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FtHttpHelper 
{
	private static final String tag = FtHttpHelper.class.getSimpleName();
	/**
	 * Pending view-notification URLs, guarded by the FtHttpHelper.class lock; a new parse replaces
	 * the list, so URLs not yet sent by a request are discarded.
	 */
	private static List<String> adviewnotificationList;
	public final static boolean abortRequest(HttpRequestBase request)
	{
		// True only when there was a request to abort.
		boolean ret = false;
		if(request != null)
		{
			request.abort();
			ret = true;
		}
		return ret;
	}
	
	public static String parserHttpResponseToString(HttpResponse response)
	{
		byte[] data = parserHttpResponseToByte(response);
		return FtUtil.byteToString(data);
	}
	
	public static byte[] parserHttpResponseToByte(HttpResponse response)
	{
		byte[] data = null;
		if(response != null)
		{
			HttpEntity entity = response.getEntity();
			if (entity != null) 
			{
				try 
				{
					// Reads the whole entity into memory; if the read throws, data stays null, so
					// a read error looks the same as a missing body.
					data = EntityUtils.toByteArray(entity);
				} 
				catch (Exception e) 
				{
				}
			}
		}
		return data;
	}
	
	public static boolean parserHttpResponseSaveToFile(HttpResponse response, File file, FtHttpDownProgressListener dListener)
	{
		boolean ret = false;
		if(response != null && file != null && file.exists())
		{
			HttpEntity entity = response.getEntity();
			if(dListener != null && entity != null)
			{
				// HttpEntity reports a negative length when the size is unknown, and that value is
				// passed to the listener unchanged.
				long length = entity.getContentLength();
				dListener.onTotalLengthGet(length);
			}
			InputStream is = null;
			FileOutputStream fos = null;
			try 
			{
				// Opening the stream truncates the existing file before any data arrives, so a
				// failed download leaves it empty.
				fos = new FileOutputStream(file);
			} 
			catch (FileNotFoundException e) 
			{
				FtLogHelper.w(tag, e);
				if(dListener != null)
					dListener.onDownFailed();
				return ret;
			}
			if (entity != null) 
			{
				try 
				{
					is = entity.getContent();
					// The finally block closes both streams after this returns; the result is
					// whatever FtStream reports for the copy.
					return FtStream.getDataFromInputStreamToFile(is, fos, dListener);
				} 
				catch (Exception e) 
				{
					FtLogHelper.w(tag, e);
				}
				finally
				{
					FtStream.close(is);
					FtStream.close(fos);
				}
			}
			// Reached when there is no entity or the copy threw; the listener then hears
			// onDownFailed.
			FtStream.close(fos);
			if(dListener != null)
				dListener.onDownFailed();
		}
		return ret;
	}
	
	public static HttpGet get(String httpUrl)
	{
		HttpGet request = null;
		if(FtUtil.isStringBeHttpUrl(httpUrl))
		{
			request = new HttpGet(httpUrl);
		}
		return request;
	}
	
	public static HttpPost post(String httpUrl, String postData)
	{
		HttpPost request = null;
		if(FtUtil.isStringBeHttpUrl(httpUrl) && !TextUtils.isEmpty(postData))
		{
			request = new HttpPost(httpUrl);
			try 
			{
				StringEntity se = new StringEntity(postData, "UTF-8");
				request.setEntity(se);
			} 
			catch (IllegalArgumentException e)
			{
				// The request is still returned, without a body, when the entity cannot be built.
				FtLogHelper.w(tag, e);
			} 
		}
		return request;
	}
	
	public static HttpResponse processHttpRequest(Context context, HttpRequestBase request)
	{
		HttpResponse response = null;
		if(request != null)
		{
			
			try 
			{
				HttpClient httpClient = new DefaultHttpClient();
				if(FtNetInfo.isWap(context))
				{ 
		    	   // Proxy host comes from FtNetInfo; the port is fixed at 80.
		    	   HttpHost proxy = new HttpHost(FtNetInfo.getWapProxy(context), 80);		    	   
		    	   
		    	   httpClient.getParams().setParameter("http.route.default-proxy", proxy);
		        }
				// 50000 ms gives 50 seconds both to connect and to wait between reads.
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 50000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 50000);
				// These headers go on every request, GET included.
				request.addHeader("Content-Type", "application/x-www-form-urlencoded");
				request.addHeader("Charset", "UTF-8");
				request.addHeader("Connection", "Keep-Alive"); 
				
				List<String> trackList;
				// Taking the list and clearing it under one lock sends each pending list once,
				// even when two requests run at the same time.
				synchronized (FtHttpHelper.class) {
					trackList = adviewnotificationList;
					adviewnotificationList = null;
				}
				if(trackList != null && trackList.size()>0){
					// Tracking GETs use their own client, shut down after the loop; each failure
					// is logged and the loop moves on, and content is consumed so the connection
					// can be reused.
					HttpClient client1 = new DefaultHttpClient();
				
					for (String urlStr : trackList) {
						try {
							HttpGet get = new HttpGet(urlStr);
							HttpResponse trackResponse = client1.execute(get);
							if(trackResponse.getEntity() != null)
								trackResponse.getEntity().consumeContent();
						} catch (Exception e) {
							Log.e("ad track",e.getMessage(),e);
						}
					}
					client1.getConnectionManager().shutdown();
				}
				
				// Runs only after every tracking GET has finished, so slow tracking URLs delay the
				// caller's request.
				response = httpClient.execute(request);
					
			}
			catch (Exception e)
			{
				FtLogHelper.w(tag, e);
			}
		}
		return response;
	}
	/**
	 * Expects {"adviewnotification":[{"viewurl":"…"},…]}; an entry without viewurl adds "" through
	 * optString. A missing or empty array leaves the pending list as it was, while two entries
	 * replace it with a list of two URLs.
	 */
	public static void parserAdViewNotification(JSONObject adNotification){
		if(adNotification== null )return;
		
		JSONArray adviewnotification = adNotification.optJSONArray("adviewnotification");
		if(adviewnotification == null )return;
		int adviewnotificationLen = adviewnotification.length();
		if(adviewnotificationLen>0){
			List<String> list = new ArrayList<String>() ;
			for(int i=0;i<adviewnotificationLen;i++){
				JSONObject adviewnotificationStr = adviewnotification.optJSONObject(i);
				String viewurl = adviewnotificationStr.optString("viewurl");
				list.add(viewurl) ;
			}
			synchronized (FtHttpHelper.class) {
				adviewnotificationList = list;
			}
		}
		
	}
}
