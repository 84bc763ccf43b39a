/*
 * HTTP GET and POST helpers. get, getString and getPostString each create a DefaultHttpClient with
 * a BasicResponseHandler and shut its connection manager down in finally. getData uses
 * HttpURLConnection and returns the status code along with the body. Failures are logged and
 * turned into a null result, or a ResultHolder left at its defaults, instead of being thrown.
 * getPostString first passes its form text through EncodeUtils.encodeUrl.
 */
package com.vellavik.analistic.tools;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class GaldezaHttpTool {	

	public static final String TAG = "GaldezaHttpTool";

	/**
	 * 根据传入的网络地址获取对应的网络数据，返回String对象，解码方式请注意参考raw
	 * @param contentUrl
	 * @return
	 */
	public static final String get(final String contentUrl) {
		String response = null;

		// A null or empty URL returns null without any network call.
		if (contentUrl == null || contentUrl.length() == 0) {
			return response;
		}
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(contentUrl);

		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			// BasicResponseHandler throws for status 300 and above. That exception is caught
			// below, so non-2xx responses yield null.
			String responseBody = httpclient.execute(httpget, responseHandler);
			response = responseBody;
		} catch (Exception e) {
			Log.e(TAG, "get url error:" + e.getMessage());
		} finally {
			// Shutting down the connection manager of this per-call client releases its
			// connections. The client is not reused afterwards.
			httpclient.getConnectionManager().shutdown();
		}

		return response;
	}

	/**
	 * Filled by getData. stateLine stays -1 when no response code was read, and response stays
	 * null when the body was not read.
	 */
	public static class ResultHolder
	{
		/**
		 * 网络返回的状态码
		 */
		public int stateLine = -1;
		/**
		 * 返回的字符串数据，采用UTF-8转码
		 */
		public String response;
	}

	/**
	 * 通过HTTP请求，获取网络地址的数据
	 * @param contentUrl
	 * @return
	 */
	public static final ResultHolder getData(final String contentUrl) {
		if (contentUrl == null || contentUrl.length() == 0) {
			return null;
		}
		ResultHolder result = new ResultHolder();
		HttpURLConnection urlConn = null;
		InputStream ins = null;
		try {   
			URL url = new URL(contentUrl);
			urlConn = (HttpURLConnection) url.openConnection();//利用HttpURLConnection对象,我们可以从网络中获取网页数据.
			urlConn.setDoInput(true); 
			// A read that stalls longer than 5 s fails. No connect timeout is set here.
			urlConn.setReadTimeout(5*1000);
			urlConn.connect(); 
			result.stateLine = urlConn.getResponseCode();

			// For error status codes getInputStream throws. The holder then keeps the status code,
			// but response stays null.
			ins = urlConn.getInputStream();//得到输入流
			ByteArrayOutputStream returnData = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];//byte数组用于存储数据
			int currentLength = -1;//每次读出来的长度
			// Copies the body in 2 KB chunks until read returns -1 at end of stream.
			while((currentLength = ins.read(buffer)) != -1){
				// The whole body is decoded once with the platform default charset.
				returnData.write(buffer, 0, currentLength);
			}   

			ins.close();   
			result.response = returnData.toString();
		} catch (Exception e) {   
			Log.i(TAG, "getData(" + contentUrl +")"+"访问网络失败");
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException ignored) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}   
		// A holder is returned even on failure, so callers check its fields. Only an empty URL
		// gives null.
		return result;   
	} 

	/**
	 * 根据传入的网络地址，获取网络数据，返回null或者utf-8解码之后的字符串
	 * @param contentUrl
	 * @return
	 */
	public static final String getString(final String contentUrl) {
		String response = null;

		if (contentUrl == null || contentUrl.length() == 0) {
			return response;
		}
		HttpClient httpclient = new DefaultHttpClient();
		try{
			HttpGet httpget = new HttpGet(contentUrl);
			// This request header does not change how BasicResponseHandler decodes the response
			// body.
			httpget.setHeader("Charset", "UTF-8");

			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			String responseBody = httpclient.execute(httpget, responseHandler);
			response = responseBody;
		} catch (Exception ex) {   
			Log.i(TAG, "getString(" + contentUrl +") with utf-8 "+"访问网络失败");
		} finally {
			httpclient.getConnectionManager().shutdown();
		}   
		return response;
	}

	/**
	 * 向传入的网络地址POST经URL编码的数据，返回null或者服务器返回的字符串
	 * @param httpUrl
	 * @param postData
	 * @return
	 */
	public static final String getPostString(final String httpUrl, final String postData) {
		String response = null;

		if (httpUrl == null || httpUrl.length() == 0) {
			return response;
		}
		HttpClient client = new DefaultHttpClient();
		try{
			HttpPost httppost=new HttpPost(httpUrl);
			// Re-encodes the form text, so "name=a b&x=1" is sent with the value "a%20b", in
			// HashMap order. Null or empty postData makes encodeUrl return null. StringEntity then
			// rejects it, and the catch returns null.
			String urlEncodePostData = EncodeUtils.encodeUrl(postData);
			// StringEntity's default text/plain content type is used. The encoded text is plain
			// ASCII, so its default charset does not alter the bytes.
			StringEntity stringEntity = new StringEntity(urlEncodePostData);
			httppost.addHeader("Charset", "UTF-8");
			httppost.addHeader("Connection", "Keep-Alive");
			httppost.setEntity(stringEntity);
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			String responseBody = client.execute(httppost, responseHandler);
			response = responseBody;
		} catch (Exception ex) {   
			Log.i(TAG, "getString(" + httpUrl +") with utf-8 "+"访问网络失败");
		} finally {
			client.getConnectionManager().shutdown();
		}   
		return response;
	}
}
