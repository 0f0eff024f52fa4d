/*
 * Static entry points for the ad library. It builds flip animations from numeric direction codes
 * and passes resource lookup, unzipping, network checks, bitmap caching, link opening and random
 * sampling to other classes. It also reports analytics events through UMGameAgent, probes for
 * Google ads classes by reflection and checks whether a package is installed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.analytics.game.UMGameAgent;

import java.io.File;

public class Helpers {

	public static DirectionalFlipAnimation createAnimation(int duration, int direction)
	{
		DirectionalFlipAnimation animation = null; 
		
		// Codes 101 to 104 map to RIGHT, LEFT, UP and DOWN; any other code, such as 0, falls back
		// to DOWN.
		switch(direction){
		case 101:
			animation = new DirectionalFlipAnimation(duration, Direction.RIGHT);
			break;
		case 102:
			animation = new DirectionalFlipAnimation(duration, Direction.LEFT);
			break;
		case 103:
			animation = new DirectionalFlipAnimation(duration, Direction.UP);
			break;
		case 104:
			animation = new DirectionalFlipAnimation(duration, Direction.DOWN);
			break;
		default:
			animation = new DirectionalFlipAnimation(duration, Direction.DOWN);			
		}
		return animation;
	}
	
	public static String unzipFile( File dir, File zipFile ){
	    return ResourceLookup.unzipFile(dir, zipFile);
	}
	
	public static int getIdentifier(Context context, String string)
	{
		return ResourceLookup.findDrawableRes(context, string);
	}
	
	public static int getLayoutId(Context context, String layoutName)
	{
	    return ResourceLookup.findLayoutRes(context, layoutName);
	}
	
	public static int getViewId(Context context, String idName)
	{
		return ResourceLookup.findIdRes(context, idName);
	}
	
	public static int getStyleId(Context context, String styleName)
	{
		return ResourceLookup.findStyleRes(context, styleName);
	}	

	public static boolean hasGoogleAds()
	{
		final String serviceClass = "com.google.android.gms.common.GooglePlayServicesUtil";
		final String adviewClass = "com.google.android.gms.ads.AdView";
		
		boolean servicnotFound = false;
		// Class.forName checks whether each class is on the classpath without needing a
		// compile-time dependency on it.
		try {
			Class.forName(serviceClass);
		} catch (ClassNotFoundException e) {
			servicnotFound = true;
		}
		
		boolean adviewnotFound = false;
		try {
			Class.forName(adviewClass);
		} catch (ClassNotFoundException e) {
			adviewnotFound = true;
		}
		
		if(servicnotFound || !adviewnotFound){
			return false;
		}else{
			return true;
		}
	}
	
	public static boolean isOnline(Context context)
	{
		return NetworkChecker.isOnline(context);
	}

	public static void trackEvent(Context context, String eventName){
		UMGameAgent.onEvent(context, eventName);
	}
	
	public static void openAdLink(Context context, String action, String packageName)
	{
		EventTracker.openLink(context, action, packageName);
	}
	
	public static Bitmap loadBitmap(String cacheName)
	{
		return BitmapCache.getBitmap( cacheName );
	}
	public static void saveBitmap(String cacheName, Bitmap b){
		BitmapCache.putBitmap(cacheName, b);
	}
	
	public static void openLink(Context context, String url){
		EventTracker.openLink(context, url);
	}
	
	public static boolean isPackageInstalled(Context context, String packagename)
	{
		boolean result = true;
        // getPackageInfo throws NameNotFoundException for a package that is not installed; this
        // and any other exception give false.
        try {
			context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	public static int[] sampleDistinct(final int min, final int max, final int count){
	    return RandomSampler.sampleDistinct(min, max, count);
	}
}
