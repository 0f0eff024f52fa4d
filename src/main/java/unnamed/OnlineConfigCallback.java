/*
 * Handles newly received online configuration. It first notifies AdController if ads are already
 * initialized, then decides whether to reload the server config. A local data name of "0.0" always
 * causes a reload. Otherwise a reload happens only when the online version differs, and only that
 * case turns caching on.
 */
package unnamed;

import com.telvano.lib.AdConfigApplication;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class OnlineConfigCallback implements UmengOnlineConfigureListener
{
	final AdConfigApplication app;
    
    public OnlineConfigCallback(AdConfigApplication app)
    {
        this.app = app;
    }
    
	@Override
	public void onDataReceived(JSONObject data) 
	{
		if (Config.adInitialized)
			AdController.handler.sendEmptyMessage(121);
		
		String localVersion = app.getStorage().getDataZipName();
		
		boolean flag = true;
		
		// Caching is switched off first so that it stays off unless the version check below turns
		// it on.
		AdConfigApplication.setCacheEnabled(app, false);
                    
		if (!"0.0".equals(localVersion))
        {
            // A null online version is treated like an equal one and skips the reload; a local
            // "1.2" against an online "1.3" reloads with caching on.
            String onlineVersion = AdConfigApplication.versionOf(app);
            
            if (onlineVersion != null && !localVersion.equals(onlineVersion))
            {
            	AdConfigApplication.setCacheEnabled(app, true);
            }
            else
            	flag = false;
        }
		
		if (flag)
            app.loadServerConfig();        
	}
	
}
