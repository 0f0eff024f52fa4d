/*
 * Builds share messages that name the app, the device model and the app's Play Store page, and
 * sends them in an ACTION_SEND intent. When an image path is given, the image file is attached.
 * Any failure while reading package data skips the share without notice.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class ShareHelper {

	public static void shareAchievement(Activity activity, String img)
	{
		PackageManager packageManager = activity.getPackageManager();
		
	    try{
	        // The app label is wrapped in '#' marks, so a label "Puzzle" becomes "#Puzzle#".
	        String apptitle ="#"+packageManager.getApplicationLabel(packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA))+"#";
	        String modelname = Build.MODEL;
	        
	        // The package name comes from the activity's own package, so the link opens this app's
	        // store page.
	        String storeUrl = "https://play.google.com/store/apps/details?id="+activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
	        StringBuilder sb = new StringBuilder();
	        sb.append("I have finished ");
	        sb.append(apptitle);
	        sb.append(" on my ");
	        sb.append(modelname);
	        sb.append(",");
	        sb.append(storeUrl);
	        
	        startShareIntent(activity, sb.toString(), img);
	        
	    }
	    catch(Exception e){
	    }    
	}
	
	public static void shareText(Activity activity, String text, String img)
	{
		startShareIntent(activity, text, img);
	}
	
	public static void shareScore(Activity activity, String score, String level, String img)
	{
		PackageManager packageManager = activity.getPackageManager();
		
	    try{
	    	String apptitle ="#"+packageManager.getApplicationLabel(packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA))+"#";
	    	String modelname = Build.MODEL;
	    	String storeUrl = "https://play.google.com/store/apps/details?id="+activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
	    	StringBuilder sb = new StringBuilder();
	    	
	    	if (score == null && level == null)
	    	{
	    		sb.append("Playing ");
	    		sb.append(apptitle);
	    		sb.append(" on my ");
	    		sb.append(modelname);
	    		sb.append(",");
	    		sb.append(storeUrl);
	    	} 
	    	else if (score == null && level != null)
	    	{
	    		sb.append("I have finished ");
	    		sb.append(level);
	    		sb.append(" of ");
	    		sb.append(apptitle);
	    		sb.append(" on my ");
	    		sb.append(modelname);
	    		sb.append(",");
	    		sb.append(storeUrl);		    		
	    	}
	    	else if (score != null && level == null)
	    	{
	    		sb.append("I scored ");
	    		sb.append(score);
	    		sb.append(" of ");
	    		sb.append(apptitle);
	    		sb.append(" on my ");
	    		sb.append(modelname);
	    		sb.append(",");
	    		sb.append(storeUrl);
	    		
	    	}
	    	else if (score != null && level != null)
	    	{
	    		sb.append("I scored ");
	    		sb.append(score);
	    		sb.append(" in ");
	    		sb.append(level);
	    		sb.append(" of ");
	    		sb.append(apptitle);
	    		sb.append(" on my ");
	    		sb.append(modelname);
	    		sb.append(",");
	    		sb.append(storeUrl);
	    	}	    
	    	
	        startShareIntent(activity, sb.toString(), img);
	        
	    }
	    catch(Exception e){
	    }
	}
		
	private static void startShareIntent(Activity activity, String body, String img)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		if (img != null)
		{
			intent.setType("image/jpeg");
			
			Uri uri = Uri.parse("file://" + img);
			
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		else
			intent.setType("text/plain");
		
		if (body != null)
			intent.putExtra(Intent.EXTRA_TEXT, body);		
		
		try {
			// If no app handles ACTION_SEND, startActivity throws ActivityNotFoundException, which
			// is printed and otherwise ignored.
			activity.startActivity(intent);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}
}
