/*
 * Downloads images and zip data from weighted mirror servers listed in the "server_ctrl" online
 * parameter. The lazily created singleton parses that parameter once into ServerEntry records.
 * fetchResource copies the list, picks a server by weight through pickServerUrl, drops each server
 * that fails through removeFailedServer, and streams the first 200 response into a file. If the
 * received size differs from Content-Length, the partial file is deleted and downloadToFile
 * fetches the same URL again, up to four times.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.telvano.lib.AdConfigApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ServerSelector 
{	
	/**
	 * Server entries parsed in the constructor; each fetchResource call starts from a copy of this
	 * list.
	 */
	private List servers;
	
	private static ServerSelector instance = null; 
		
	/**
	 * Resource kinds: images are fetched under "img/" on the chosen server and zip data under
	 * "en/".
	 */
	private final int imageType = 0;
	private final int zipType = 1;
	
	private ServerSelector()
	{			
		servers = new ArrayList();
		
		try {
	        servers = new ArrayList();
	        
	        // Expected format as parsed below: one or more {url,weight[,flag]} groups, for example
	        // "{<url>,3}{<url>,1,<flag>}". A group with fewer than two fields is ignored.
	        String serverString = UMGameAgent.getConfigParams(AdConfigApplication.getInstance(), "server_ctrl");
	        
	        if (!TextUtils.isEmpty(serverString))
			{
				serverString = serverString.trim();
				
				while(true)
				{
					int startIndex = serverString.indexOf('{');
					
					if (startIndex < 0)
						break;
					
					int endIndex = serverString.indexOf('}', startIndex);
	                
	                if (endIndex > 0)
	                {
	                	String temp = serverString.substring(startIndex + 1, endIndex);
	                	
	                	if (!TextUtils.isEmpty(temp))
	                	{
		                	String[] array = temp.split(",");
		                	if (array != null && array.length > 1)
		                	{
		                		ServerEntry entry = new ServerEntry();
		                		
		                		if (array[0].startsWith("http://"))
		                			entry.url = array[0];
		                		
		                		if (!TextUtils.isEmpty(array[1]))
		                			entry.weight = Integer.parseInt(array[1]);
		                			                		
		                		if (array.length > 2){
		                			entry.flag = array[2];
		                		}
	
		                		// An entry is kept only if it has a non-empty url, a positive
		                		// weight, and FeatureFlags.isEnabled(entry.flag, true) returns
		                		// true for it.
		                		if (!TextUtils.isEmpty(entry.url) && entry.weight > 0 && FeatureFlags.getInstance().isEnabled(entry.flag, true)){
		                			servers.add(entry);		                			
		                		}		                			
                		                			
		                	}
	                	}
	                }
	                else
	                	break;
	                	
	                serverString = serverString.substring(endIndex + 1);
				}
			}
		} 
		catch (Exception e) 
		{
			// After a parse failure the list is empty, and fetchResource then requests each
			// resource URL unchanged.
			servers = new ArrayList();
		}	
	}
	
	public static synchronized ServerSelector getInstance()
	{
		// synchronized makes sure only one instance is built, so the parameter is parsed once, on
		// the first call.
		if (instance == null)
			instance = new ServerSelector();
		
		return instance;
	}
	
	/**
	 * Rewrites resourceVal so that it points to a server chosen from excludeList with a
	 * probability proportional to its weight. Only the file name after the last '/' is kept. A
	 * null or empty list, or a resourceVal with no '/' after position 0, returns the original
	 * value.
	 */
	private String pickServerUrl(int resType, String resourceVal, List excludeList)
	{		
		String downloadUrl = resourceVal;
		
		try {
			if (excludeList != null && excludeList.size() > 0)
			{
				double total = 0.0;
				
				for (Iterator iterator = excludeList.iterator(); iterator.hasNext();) 
				{
					ServerEntry entry = (ServerEntry) iterator.next();
					total += entry.weight;
				}
				
				// weighted random choice among the remaining servers
				Random ran = new Random();
				
				// hit lies in [0, total), and the first entry whose running weight sum reaches it
				// is chosen. With weights 3 and 1 the total is 4; hit 2.5 stops at the first entry
				// (sum 3), so ".../pack.zip" becomes the first url + "en/pack.zip".
				double hit = ran.nextDouble() * total;

				double x = 0.0;

				for (int i = 0; i < excludeList.size(); ++i) 
				{
					ServerEntry element = (ServerEntry) excludeList.get(i);
					x += element.weight;
										
					if(x >= hit)
					{
						int index = downloadUrl.lastIndexOf('/');
						if (index > 0){								
							String fileName = downloadUrl.substring(index + 1);
							downloadUrl = element.url;
							
							if (resType == zipType)			// zip
							{
								// The length comparison is true when the server url does not
								// already end in '/', so exactly one separator is added.
								if (downloadUrl.length() != downloadUrl.lastIndexOf('/') + 1)
									downloadUrl += "/";

								downloadUrl += "en/";	
								downloadUrl += fileName;
							}
							else if (resType == imageType)	// images
							{
								if (downloadUrl.length() != downloadUrl.lastIndexOf('/') + 1)
									downloadUrl += "/";
								
								downloadUrl += "img/";
								downloadUrl += fileName;								
							}							
						}
						break;
					}
				}
			}
		} catch (Exception e) {}
		
		return downloadUrl;
	}
		
	/**
	 * Used by fetchResource for each retry: it requests fileUrl once and writes the body to local,
	 * an absolute path for images or a name in the app's private files directory for zip data. It
	 * returns true for status 200 with a byte count that matches Content-Length or no length sent.
	 * On a mismatch it deletes the written file and returns false.
	 */
	private boolean downloadToFile(String fileUrl, String local, boolean isImage, Context context)
	{		
		FileOutputStream fileOutputStream = null;
		HttpURLConnection conn = null;
		
		try
		{
			URL myFileUrl = new URL(fileUrl);
            
            conn = (HttpURLConnection)myFileUrl.openConnection();
            
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);

            int status = conn.getResponseCode();
            int length = conn.getContentLength();
            
            if (status != HttpURLConnection.HTTP_OK)
            {
            	conn.disconnect();
            	return false;
            }

            long count = 0;
            int readLen = 0;

            InputStream is = conn.getInputStream();
            byte[] bs = new byte[1024];
            
            if (isImage)
            {
           	 	fileOutputStream = new FileOutputStream(local);
           	 
           	 	BufferedInputStream bis = new BufferedInputStream(is);
           	 
           	 	while ((readLen = bis.read(bs)) != -1)
           	 	{
           		 	fileOutputStream.write(bs, 0, readLen);
           		 	count += readLen;
           	 	}
           	 
           	 	fileOutputStream.flush();
           	 	fileOutputStream.close();            		 
            }   	 	
            else
            {
	            // openFileOutput writes to app-private storage, so the size-mismatch cleanup below
	            // must resolve the same name against context.getFilesDir().
	            fileOutputStream = AdConfigApplication.getInstance().openFileOutput(local, Context.MODE_PRIVATE);
            	
	            while ((readLen = is.read(bs)) != -1)
	            {
	                fileOutputStream.write(bs, 0, readLen);
	                count += readLen;
	            }
	            
	            fileOutputStream.flush();
	            fileOutputStream.close();
            }     
            
            is.close();
            
            if (length != -1 && length != count)	// size is different (-1: no length sent)
            {
            	if (isImage)
            	{
            		try {					
    					File f = new File(local);
    					
    					if (f.exists())
    						f.delete();
    				} catch (Exception e) {}
            	}
            	else
            	{
            		try
            		{					
                    	File fl = new File(context.getFilesDir(), local);
                    	
                    	if (fl.exists())
                    		fl.delete();            		
            		} 
            		catch (Exception e){}
            	}
            	
            	return false;
            }
            else	// size is same
            	return true;                               
		}
		catch (Exception e)
		{
			try { conn.disconnect(); fileOutputStream.close(); } catch (Exception ex) {}
			return false;
		} 
	}
		
	/**
	 * Returns the name of the written file: orignalPath+"_tmp" when orignalPath is non-null (an
	 * image), otherwise "zipdata.zip" in private storage. It returns null when no server answers
	 * 200, a stream fails, or all four size-checked retries fail. Renaming or using the file is
	 * left to the caller.
	 */
	public String fetchResource(String resourceVal, String orignalPath, Context context)
	{
		String downloadUrl = "";
		String output = "";
		
		FileOutputStream fileOutputStream = null;
		
		List excludeList = new ArrayList();
		excludeList.addAll(servers);
		
		HttpURLConnection conn = null; 
		
		int resType;
		int length = 0;
		InputStream is;
			
		try 
		{
			resType = orignalPath != null ? imageType : zipType;			
			int status = HttpURLConnection.HTTP_NOT_FOUND;
			
			// The loop runs while tryTimes >= 0, so n servers allow up to n+1 attempts. When each
			// failure removes its server, the final attempt falls back to the unchanged
			// resourceVal; with no servers, that URL is tried once.
			int tryTimes = excludeList.size();
			
			while (status != HttpURLConnection.HTTP_OK && tryTimes >= 0) 
			{					
				downloadUrl = getInstance().pickServerUrl(resType, resourceVal, excludeList);
				
				try {
					URL myFileUrl = new URL(downloadUrl);
					
					conn = (HttpURLConnection)myFileUrl.openConnection();
					
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setUseCaches(false);

					status = conn.getResponseCode();					
					length = conn.getContentLength();					
				} catch (Exception e) {					
					// A connection error counts as 404, so the server is dropped and the loop goes
					// on.
					status = HttpURLConnection.HTTP_NOT_FOUND;
				}

                if (status != HttpURLConnection.HTTP_OK)
                {
                	if (conn != null)
                		conn.disconnect();
                	// removeFailedServer changes and returns the same list, so a failed server is
                	// not picked again. A null result makes the next pickServerUrl call return
                	// resourceVal unchanged.
                	List temp = removeFailedServer(downloadUrl, excludeList);
	                if (temp != null){
	                	excludeList = temp;
	                }
	                else{
	                	excludeList = null;
	                }
                }	
                
                tryTimes--;
			}
			
			if (status != HttpURLConnection.HTTP_OK)		// no server available
				return null;
			
			// conn still holds the connection that answered 200, so its body is read below without
			// a second request.
			output = orignalPath != null ? orignalPath+"_tmp" : "zipdata.zip";
			
			is = conn.getInputStream();
		}
		catch (Exception e)
		{
			return null;
		}
		
		try
		{
			int retry = 0;
			long count = 0;
			int readLen = 0;
			
			byte[] bs = new byte[1024];	
			
			if (resType == imageType)
			{
				fileOutputStream = new FileOutputStream(output);
				
				BufferedInputStream bis = new BufferedInputStream(is);
				
				while ((readLen = bis.read(bs)) != -1)
				{				
					fileOutputStream.write(bs, 0, readLen);
					count += readLen;		
				}
			}
			else if (resType == zipType)			// zip data
			{
				fileOutputStream = AdConfigApplication.getInstance().openFileOutput(output, Context.MODE_PRIVATE);
				
				while ((readLen = is.read(bs)) != -1)
				{
				    fileOutputStream.write(bs, 0, readLen);
				    count += readLen;				    
				}
			}
		
		    fileOutputStream.flush();
		    fileOutputStream.close();            
		     
		    is.close();
		    
		    if (length != -1 && length != count)	// size is different (-1: no length sent)
		    {		    	
		    	// The partial file is deleted before retrying. A zip name is resolved against
		    	// getFilesDir() because openFileOutput stored it there.
		    	if (resType == zipType)
		    	{
		    		try
		    		{						
	                	File fl = new File(context.getFilesDir(), output);
	                	
	                	if (fl.exists())
	                		fl.delete();            		
		    		} 
		    		catch (Exception e){}
		    	}
		    	else
		    	{
		    		try {					
						File f = new File(output);
						
						if (f.exists())
							f.delete();
					} catch (Exception e) {}
		    	}
		    	
		    	// retry counts from 0 to 3, giving at most four more downloads of the same
		    	// downloadUrl; output becomes null only if all of them fail.
		    	while (retry <= 3)
		    	{		    		
		    		boolean rc = downloadToFile(downloadUrl, output, resType == imageType ? true : false, context);
		    		
		    		if (rc)
		    			break;
		    		else
		    			retry++;
		    	}
		    	
		    	if (retry > 3)
		    		output = null;
		    }            
		}
		catch (Exception e)
		{
			try { conn.disconnect(); fileOutputStream.close(); } catch (Exception ex) {}
        	// When a stream fails, the partial file is deleted by the same type-specific rule and
        	// null is returned.
        	if (resType == zipType)
        	{
        		try
        		{					
                	File fl = new File(context.getFilesDir(), output);
                	
                	if (fl.exists())
                		fl.delete();            		
        		} 
        		catch (Exception ex){}
        	}
        	else
        	{
        		try {					
					File f = new File(output);
					
					if (f.exists())
						f.delete();
				} catch (Exception ex) {}
        	}
        	output = null;
		}
		
		return output;
	}
	
	/**
	 * Removes from excludeList the first entry whose url is contained in zipUrl and returns the
	 * same list, changed or not. Download URLs built by pickServerUrl start with their entry's
	 * url, so they always match. A resourceVal used unchanged may match nothing, and then the list
	 * stays as it is. A null argument returns the selector's own servers list, and an exception
	 * returns null.
	 */
	public List removeFailedServer(String zipUrl, List excludeList)
    {
        List result;

        try
        {
            if (zipUrl == null || excludeList == null)
            {
                return servers;
            }

            for (int i = 0; i < excludeList.size(); i++)
            {
                ServerEntry server = (ServerEntry) excludeList.get(i);
                if (zipUrl.contains(server.url))
                {
                	excludeList.remove(i);
                    return excludeList;
                }
            }
            result = excludeList;
        }
        catch (Exception e)
        {
            result = null;
        }
        return result;
    }
}
