/*
 * As a Runnable, downloads one resource through ServerSelector and moves the downloaded file onto
 * a cache path. A file with content is renamed onto the local path, and an empty file that exists
 * is deleted.
 */
package unnamed;

import android.text.TextUtils;

import com.telvano.lib.AdConfigApplication;

import java.io.File;

public class CacheDownloadTask implements Runnable
{
	final AdConfigApplication host;
	private final String zip;
    private final String local;
    
    public CacheDownloadTask(AdConfigApplication main, String url, String cachedPath)
    {
        this.host = main;
        this.zip = url;
        this.local = cachedPath;
        
    }
    
	@Override
	public void run()
	{
		try
        {
            // With a non-null local path the returned name is local plus "_tmp"; a null or empty
            // name means every download attempt failed, so the cache path is left as it was.
            String downloadedName = ServerSelector.getInstance().fetchResource(zip, local, AdConfigApplication.getInstance());
            
            if (!TextUtils.isEmpty(downloadedName))
            {
                File file = new File(downloadedName);
                if (file.length() != 0)
                    file.renameTo(new File(local));
                else if (file.exists())
                    file.delete();
            }
        }
		catch (Exception e)
		{
			
		}
	}
	
}
