/*
 * Performs blocking HTTP GET requests that return the response body as text, and runs them on a
 * background task that hands the result to a callback. The callback sits in one static field, so
 * each result goes to whichever handler was last passed to AsyncQH.
 */
package com.galdeza.shockwave.music.fragment;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtilYinyue {
	private static HttpClient httpclient;
	private static LTMOrderHandle mOrderHandle=null;
	/**
	 * \u5bf9\u5e26\u53c2\u6570\u7684URL\u8fdb\u884cGet\u8bf7\u6c42
	 */
	public static String queryStringForGet(String httpUrl) {
		// A new client is created for each call and shut down in finally, so none is reused. The
		// method returns the body only on status 200, and null for any other status or on an
		// exception.
		HttpGet request = new HttpGet(httpUrl);

		HttpResponse response;
		String result = null;
		HttpClient client = new DefaultHttpClient();
		httpclient = client;
		try {
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}else{
				result = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	public interface LTMOrderHandle
	{
		//\u6574\u4e2a\u7684\u8c03\u7528\u518d\u51c6\u5907\u6570\u636e\u56de\u6765\u540e
		void HandleRet(String json);
	 
	}
	//\u8bbe\u7f6e\u65b9\u6cd5\u56de\u8c03
		public static void AsyncQH(String cmd,LTMOrderHandle orderhandle)
		{
			//\u5c06\u7c7b\u7ed1\u5b9a
			mOrderHandle=orderhandle;
			// The empty second parameter is not read by doInBackground.
			new myAsyncGet().execute(cmd,"");
		}	
	 
		private static class myAsyncGet extends AsyncTask<String, Void, String>
		{
	 
			public myAsyncGet()
			{
	 
			}
	 
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
	 
			@Override
			protected String doInBackground(String... params) {
				String cmd=params[0];
				String strRet=null;
				try
				{
					strRet=HttpUtilYinyue.queryStringForGet(cmd);
					 
				}catch(Exception e){
					Log.e("my_log", e.getMessage(), e);
				}
				return strRet;
			}
	 
				@Override
				protected void onPostExecute(String jsondata) {
	 
					//\u9700\u8981\u627e\u51c6\u5907\u597d\u8f6f\u4ef6\u8c03\u7528\u56de\u8c03\u7684\u7c7b\u7684\u5bf9\u8c61
				    mOrderHandle.HandleRet(jsondata);
				    super.onPostExecute(jsondata);
				}
	 
		}	
}
