/*
 * Performs blocking HTTP requests for DataManager and returns the response body as one String.
 * getDataFromServer sends the URL as a POST without a body through a new Apache DefaultHttpClient
 * and keeps the body only for status 200. getPostDataFromServer writes a body through
 * URLConnection and reads whatever comes back. Both escape spaces in the URL, join reply lines
 * without separators, and catch and log exceptions, returning an empty string rather than
 * throwing; log lines show the URL without its query.
 */
package com.dorridex.datamanager;

import android.util.Log;

import com.dorridex.CraftSmartAndroidtv.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpManager 
{
    public HttpManager() 
    {

    }

    /**
     * When asyncFlag is true no request is made and the result is the empty string; every call
     * shown in DataManager passes false.
     */
    public String getDataFromServer(String url, boolean asyncFlag) 
    {
    	String response = "";
        
        Utilities.logDebug("HttpManager: getDataFromServer(): Gonna fetch data from "+stripQuery(url));
        
        if(asyncFlag)
        {
        	response = "";
        }
        else
        {
        	response = makeHttpRequest(url);
        }
        
        return response;
    }
    
    public String getPostDataFromServer(String url, String postStr) 
    {
        Utilities.logDebug("HttpManager: getDataFromServer(): Gonna fetch data from "+stripQuery(url));
        
        return makeHttpPostRequest(url, postStr);
    }

    /*
     * Drops the query part of a url so that session data is not written to the log.
     */
    private static String stripQuery(String url)
    {
        if (url == null)
            return null;
        // For "/list?uid=5" this gives "/list"; a URL without '?' is returned whole.
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    /*
     * Singleton HttpClient to reduce creation in repeated use.
     */
    private static HttpClient mHttpClient;        
    private static HttpClient getHttpClient() 
    {
        if (mHttpClient == null) 
        {
        	mHttpClient = new DefaultHttpClient();
        }
        return mHttpClient;
    }
    
	/**
	 * Reads the reply line by line, so line separators are lost; statuses other than 200 and
	 * caught exceptions both yield the empty string.
	 */
	private String makeHttpRequest(String url) 
	{
		System.out.println("http req: "+stripQuery(url));
		// Only spaces are escaped; other characters go through unchanged.
		url = url.replace(" ", "%20");
		String serviceResponse = ""; 
		// A new client per call, shut down in finally, so its connections end with the request.
		HttpClient client = new DefaultHttpClient();                          
		StringBuilder stringBuilder = new StringBuilder();          
		try 
		{   
			Utilities.logDebug("HttpManager: getHttpData(): 1");
			HttpPost request = new HttpPost(url);        
			HttpResponse response = client.execute(request);
			// Get the status line if there is.                
			StatusLine statusLine = response.getStatusLine();               
			int statusCode = statusLine.getStatusCode();  

			if (statusCode == HttpStatus.SC_OK) 
			{   
				Utilities.logDebug("HttpManager: getHttpData(): Data recieved");
				BufferedReader reader = 
				new BufferedReader(new InputStreamReader(response.getEntity().getContent())); 
				String line = "";        
				while ((line = reader.readLine()) != null) 
				{            
					stringBuilder.append(line);
				}  
				reader.close();
				serviceResponse = stringBuilder.toString(); 
			}     
			else 
			{   
				Utilities.logDebug("HttpManager: getHttpData(): Failed to fetch data");
				serviceResponse = "";
			}
		} 
		catch (ClientProtocolException e) 
		{             
			e.printStackTrace();         
			Log.v("ClientProtocolException", "E: " + e.getMessage());
		} 
		catch (SocketTimeoutException e) 
		{             
			e.printStackTrace();         
			Log.v("ClientProtocolException", "E: " + e.getMessage());
		} 
		catch (IOException e) 
		{             
			e.printStackTrace();         
			Log.v("IOException", "E: " + e.getMessage());
		} 
		catch (Exception e) 
		{         
			e.printStackTrace();         
			Log.v("Exception", "E: " + e.getMessage());
		} 
		finally
		{
			client.getConnectionManager().shutdown();
		}
		
		return serviceResponse;
	}
        
        /**
         * Setting doOutput makes URLConnection send postReq as a POST body; no status is checked,
         * and an HTTP error status surfaces as an IOException from getInputStream, which is caught
         * and leaves the empty string.
         */
        private String makeHttpPostRequest(String urlStr, String postReq) 
	{
		System.out.println("http req: "+stripQuery(urlStr));
		urlStr = urlStr.replace(" ", "%20");
		String serviceResponse = ""; 
		HttpClient client = new DefaultHttpClient();       
                URL url;      
		StringBuilder stringBuilder = new StringBuilder();          
		try 
		{   
			Utilities.logDebug("HttpManager: getHttpData(): 1");
                         url = new URL(urlStr);                              
                         URLConnection conn = url.openConnection();
                         conn.setDoOutput(true);
             
                        //sending the data to remote server
                         OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                         wr.write(postReq);
                         wr.flush();
                         wr.close();

			Utilities.logDebug("HttpManager: getHttpData(): Data recieved");
			BufferedReader reader = 
			new BufferedReader(new InputStreamReader(conn.getInputStream())); 
			String line = "";        
			while ((line = reader.readLine()) != null) 
			{            
				stringBuilder.append(line);
			}  
			reader.close();
			serviceResponse = stringBuilder.toString(); 

		} 
		catch (ClientProtocolException e) 
		{             
			e.printStackTrace();         
			Log.v("ClientProtocolException", "E: " + e.getMessage());
		} 
		catch (SocketTimeoutException e) 
		{             
			e.printStackTrace();         
			Log.v("ClientProtocolException", "E: " + e.getMessage());
		} 
		catch (IOException e) 
		{             
			e.printStackTrace();         
			Log.v("IOException", "E: " + e.getMessage());
		} 
		catch (Exception e) 
		{         
			e.printStackTrace();         
			Log.v("Exception", "E: " + e.getMessage());
		} 
		
		return serviceResponse;
	}
                
}
