/*
 * Static entry points that fetch a URL by GET or POST and hand back the body as bytes, a String, a
 * status code with bytes appended to a caller's buffer, or a file written with progress callbacks.
 * Each method builds the request with FtHttpHelper.get or post, executes it through
 * processHttpRequest, converts the response with one of the helper's parsers, then passes the
 * request to abortRequest. Failures inside the helpers show up here as null, false or a status
 * code of 0.
 */
package com.brarelix.sdk.tool.net;

import android.content.Context;

import com.brarelix.sdk.tool.file.FtFile;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.ByteArrayBuffer;

public class FtHttp 
{ 	 
	public final static byte[] getData(Context context, String contentUrl)
	{
		byte[] data = null;
		HttpGet request = FtHttpHelper.get(contentUrl);
		if(request != null)
		{
			HttpResponse response = FtHttpHelper.processHttpRequest(context, request);
			if(response != null)
			{
				data = FtHttpHelper.parserHttpResponseToByte(response);
			}
		}
		// Runs whether or not a request or response exists, since abortRequest ignores null; by
		// this point the body has been read fully into memory, so aborting only releases the
		// connection.
		FtHttpHelper.abortRequest(request);
		return data;
	}
	
	public final static int getData(Context context, ByteArrayBuffer returnData, String contentUrl)
	{
		// Stays 0 when the URL is rejected or no response arrives, which callers can tell apart
		// from any real HTTP status.
		int respCode = 0;
		HttpGet request = FtHttpHelper.get(contentUrl);
		if(request != null)
		{
			HttpResponse response = FtHttpHelper.processHttpRequest(context, request);
			if(response != null)
			{
				// The status is taken whatever its value, so a 404 or 500 body is still appended
				// below.
				respCode = response.getStatusLine().getStatusCode();
				// A null buffer lets callers ask for the status code alone, skipping the body
				// read.
				if(returnData != null)
				{
					byte[] data = FtHttpHelper.parserHttpResponseToByte(response);
					// Bytes are appended after whatever the buffer already holds; it is not
					// cleared first.
					if(data != null )
						returnData.append(data, 0, data.length);
				}
			}
		}
		FtHttpHelper.abortRequest(request);
		return respCode;
	}
	
	public final static boolean downloadDataToFile(Context context, String contentUrl, String pathName, String fileName, FtHttpDownProgressListener dListener)
	{
		boolean ret = false;
		File file = FtFile.getNewFile(pathName, fileName);
		ret = downloadDataToFile(context, contentUrl, file, dListener);
		return ret;
	}
	
	public final static boolean downloadDataToFile(Context context, String contentUrl, File file, FtHttpDownProgressListener dListener)
	{
		boolean ret = false;
		// The target file must already exist; otherwise this returns false with no network call
		// and no listener callback.
		if(file != null && file.exists())
		{
			HttpGet request = FtHttpHelper.get(contentUrl);
			if(request != null)
			{
				HttpResponse response = FtHttpHelper.processHttpRequest(context, request);
				if(response != null)
				{
					// The helper reports size, progress and failure to dListener itself, so
					// nothing more is signalled here.
					ret = FtHttpHelper.parserHttpResponseSaveToFile(response, file, dListener);
				}
			}
			FtHttpHelper.abortRequest(request);
		}
		return ret;
	}
	
	public final static String getString(Context context, String contentUrl)
	{
		String data = null;
		HttpGet request = FtHttpHelper.get(contentUrl);
		if(request != null)
		{
			HttpResponse response = FtHttpHelper.processHttpRequest(context, request);
			if(response != null)
			{
				data = FtHttpHelper.parserHttpResponseToString(response);
			}
		}
		FtHttpHelper.abortRequest(request);
		return data;
	}
	
	public final static String getPostString(Context context, String httpUrl, String postData)
	{
		String data = null;
		// post returns null for an empty postData, so an empty body yields null with no request
		// sent.
		HttpPost request = FtHttpHelper.post(httpUrl, postData);
		if(request != null)
		{
			HttpResponse response = FtHttpHelper.processHttpRequest(context, request);
			if(response != null)
			{
				data = FtHttpHelper.parserHttpResponseToString(response);
			}
		}
		FtHttpHelper.abortRequest(request);
		return data;
	}
	
	public final static int postString(Context context, ByteArrayBuffer returnData, String httpUrl, String postData)
	{
		int respCode = 0;
		// As in getPostString, an empty postData makes post return null and this returns 0.
		HttpPost request = FtHttpHelper.post(httpUrl, postData);
		if(request != null)
		{
			HttpResponse response = FtHttpHelper.processHttpRequest(context, request);
			if(response != null)
			{
				respCode = response.getStatusLine().getStatusCode();
				if(returnData != null)
				{
					byte[] data = FtHttpHelper.parserHttpResponseToByte(response);
					if(data != null )
						returnData.append(data, 0, data.length);
				}
			}
		}
		FtHttpHelper.abortRequest(request);
		return respCode;
	}
}
