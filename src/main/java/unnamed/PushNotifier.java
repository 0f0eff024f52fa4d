/*
 * Builds and posts the push notification. checkAndNotify asks PushManager for a push and passes
 * any non-null result to showNotification, which fills a custom layout, aims the tap at the app's
 * own launch intent, posts it, then appends the show to the slen file PushHistory reads.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.telvano.lib.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Pushes the notification.
 * 
 */
public class PushNotifier {

	public static final int[] notificationIcons = { android.R.drawable.star_on,
		android.R.drawable.ic_input_add };
	protected GameApplication app;
	private Context context;
	private NotificationManager notificationManager;
	public static Integer[] starIds = null;
	public static Map cache;
	
	public PushNotifier(Context context) {
		this.context = context;
		// app and notificationManager are set only in this branch, and showNotification uses both,
		// so it needs a GameApplication context.
		if (context.getApplicationContext() instanceof GameApplication) {
			this.app = (GameApplication)context.getApplicationContext();
			this.context = context;
			this.notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		} 
		// The cache is replaced on every construction. starIds is built once per process and holds
		// "telvano_push_star" only when that id resolves to non-zero.
		cache = Collections.synchronizedMap(new HashMap());
		if (starIds == null) {
			List identifiers = new ArrayList();
			int starId = Helpers.getIdentifier(context, "telvano_push_star");
			if (starId != 0) {
				identifiers.add(starId);
			}
			starIds = (Integer[]) identifiers.toArray(new Integer[0]);
		}
	}

	public void checkAndNotify() {
		PushManager pushManager = new PushManager(context);
		PushInfo pushInfo = pushManager.getPushToShow();
		if (pushInfo != null) {
			showNotification(pushInfo);
		}
	}

	public void showNotification(PushInfo pushInfo) {
		Notification notification = new Notification();
		RemoteViews contentView = new RemoteViews(context.getPackageName(), 
				Helpers.getLayoutId(context, "telvano_notification"));
		notification.contentView = contentView;
		// The star is a fallback, replaced by the app icon below when the package lookup succeeds.
		notification.icon = notificationIcons[0];
		notification.tickerText = pushInfo.title;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		
		String packageName = app.getPackageName();
        try {
			notification.icon = app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		
		contentView.setTextViewText(Helpers.getViewId(context, "tv_name"), pushInfo.title);
		contentView.setTextViewText(Helpers.getViewId(context, "tv_explain"), pushInfo.message);
		String cacheKey = "img-" + pushInfo.icon.hashCode();
		int index = pushInfo.icon.lastIndexOf('/');
		if (index > 0) {
			String filepath = pushInfo.icon.substring(index + 1);
			cacheKey = "img-" + filepath.hashCode();
		}
		Bitmap bitmap = null;
		try {
			bitmap = Helpers.loadBitmap(cacheKey);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		// Without a cached bitmap it uses ic_launcher_push, then the app icon when that id is 0.
		if (bitmap != null) {
			contentView.setImageViewBitmap(Helpers.getViewId(context, "iv_icon"), bitmap);
		} else {
			int iconId = Helpers.getIdentifier(context, "ic_launcher_push");
            if(iconId==0)
            {
    	        try {
    				iconId = app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.icon;
    			} catch (PackageManager.NameNotFoundException e) {
    				e.printStackTrace();
    			}            	
            }
			contentView.setImageViewResource(
					Helpers.getViewId(context, "iv_icon"),iconId);
		}
		
		Intent intent = new Intent();
		// The blank Intent is replaced by this app's launch intent, so a tap reopens the game,
		// which gets the push image and action as extras.
		intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		intent.putExtra("img", pushInfo.image);
		intent.putExtra("action", pushInfo.action);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras with this push's.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = contentIntent;

		// The fixed id 0 makes each push replace the previous notification.
		notificationManager.notify(0, notification);

		// Recording after notify lets PushManager's schedule count this show.
		recordShown(pushInfo);
	}

	public void recordShown(PushInfo pushInfo) {
		File file = new File(GameApplication.dataDir
				+ File.separator + "slen");
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				Properties pushProperties = new Properties();
				pushProperties.load(in);
				in.close();
				
				// A second show in the same millisecond overwrites the earlier entry.
				pushProperties.setProperty(String.valueOf(System.currentTimeMillis()), 
						pushInfo.id);
				
				OutputStream out = new FileOutputStream(file);
				pushProperties.save(out, "");
				out.close();
			} else {
				Properties pushProperties = new Properties();
				pushProperties.setProperty(String.valueOf(System.currentTimeMillis()), 
						pushInfo.id);

				OutputStream out = new FileOutputStream(file);
				// A new file gets "slen" as its header comment; any exception is swallowed, losing
				// only this record.
				pushProperties.save(out, "slen");
				out.close();
			}
		} catch (Exception e) {
		}
	}
}
