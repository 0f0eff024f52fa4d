/*
 * Decides whether an ApkInfo promotion may be posted and posts it as a status-bar notification in
 * one of three styles. process is the entry point: shouldShow gates on an end day, the time since
 * the last notification and whether promoted packages are installed. An APK item whose file is not
 * yet in apkDir goes to ApkDownloadTask, which calls process again once the file is written. The
 * static downloading map, shared by all instances and download tasks, keeps one download per item
 * running. After posting, the push prefs get the show time and date.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.telvano.lib.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class PushNotifier2 {

    /**
     * The constructor sets app, context and notificationManager only when the application context
     * is a GameApplication; every other method needs all three.
     */
    protected GameApplication app;

    private Context context;

    private NotificationManager notificationManager;

    /**
     * yyMMdd yields fixed-width digit strings, so String.compareTo in shouldShow orders days the
     * same as the calendar within one century.
     */
    private static DateFormat dayFormat = new SimpleDateFormat("yyMMdd");

    /**
     * Human-readable form of the last show time, stored as the push prefs' last-show date.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd/HH:mm:ss");

    /**
     * Maps an ApkInfo to Boolean true while its download is pending or running and to false once
     * ApkDownloadTask ends it; a missing key counts as not downloading. Being static, it is shared
     * by every PushNotifier2 and keyed by ApkInfo equality.
     */
    public static Map downloading;

    /**
     * Built once by the first constructor: holds the id of the push star drawable looked up by
     * name, or is empty when that resource is missing. Only iconType 2 reads it.
     */
    public static Integer[] pushIcons = null;
    /**
     * Stock platform drawables; iconType 0 and 1 pick one at random for the status-bar icon.
     */
    public static final int[] defaultIcons = new int[]{
            android.R.drawable.star_on,
            android.R.drawable.ic_input_add};

    /**
     * ApkInfo.style values that process maps to showSimple, showCustom and showPush in that order;
     * any other style posts nothing.
     */
    public static int plainMode = 0;
    public static int customMode = 1;
    public static int pushMode = 2;

    public PushNotifier2(final Context context) {
        if (context.getApplicationContext() instanceof GameApplication) {
            this.app = (GameApplication) context.getApplicationContext();
            this.context = context;

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Created once and wrapped with Collections.synchronizedMap since ApkDownloadTask writes
        // it from the task that app.submit runs.
        if (downloading == null)
            downloading = Collections.synchronizedMap(new HashMap());

        if (pushIcons == null) {
            List icons = new ArrayList();

            int id = Helpers.getIdentifier(context, "telvano_push_star");
            // A zero id means the lookup found no such drawable, so nothing is added and pushIcons
            // stays empty.
            if (id != 0) {
                icons.add(id);
            }

            pushIcons = (Integer[]) icons.toArray(new Integer[]{});
        }
    }

    private boolean shouldShow(ApkInfo info) {
        boolean f = false;
        String day = dayFormat.format(new Date());

        // A strictly later day stops all pushes; the end day itself still passes the gate.
        if (Config.pushEndDay != null && !"".equals(Config.pushEndDay) && day.compareTo(Config.pushEndDay) > 0) {
            return f;
        }

        long t = app.getPushPrefs().getLastShowTime();

        long interval = System.currentTimeMillis() - t;
        // With a positive showIntervalMs, a negative interval from a clock set backwards also
        // blocks until the clock passes the stored time again.
        if (interval < Config.showIntervalMs) {
            return f;
        }

        if (info.urls != null && info.urls.length > 0) {
            for (int i = 0; i < info.urls.length; i++) {
                if (info.urls[i].startsWith("market://details?id=")) {
                    String p = info.urls[i].substring("market://details?id=".length());

                    if (app.isInstalled(p)) {
                        return f;
                    }
                }
            }
        }

        if (info.packages != null) {
            for (int i = 0; i < info.packages.length; i ++) {
                // Empty package names are skipped rather than looked up.
                if (!TextUtils.isEmpty(info.packages[i]) && app.isInstalled(info.packages[i])) {
                    return f;
                }
            }
        }

        f = true;
        return f;
    }

    /**
     * Posts a notification built from the platform Notification fields and setLatestEventInfo,
     * with no custom layout. The status-bar icon comes from info.iconType, the tap action from
     * isApk, type and urls, and the result is posted under info.notifyId, replacing any earlier
     * notification with that id.
     */
    private void showSimple(ApkInfo info) {
        Notification notification = new Notification();
        // The star default stays when iconType is not 0 to 3, or is 2 while pushIcons is empty.
        notification.icon = android.R.drawable.star_on;

        // For iconType 0 the package lookup result is discarded: the finally block picks a random
        // default icon whether or not the lookup throws, so it ends like iconType 1.
        if (info.iconType == 0) {
            String packageName = app.getPackageName();
            try {
                app.getPackageManager().getPackageInfo(packageName, 0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } finally {
                Random random = new Random();
                notification.icon = defaultIcons[random.nextInt(defaultIcons.length)];
            }
        } else if (info.iconType == 1) {
            Random random = new Random();

            notification.icon = defaultIcons[random.nextInt(defaultIcons.length)];
        } else if (info.iconType == 2) {
            if (pushIcons != null && pushIcons.length > 0) {
                int size = pushIcons.length;
                Random random = new Random();
                notification.icon = pushIcons[random.nextInt(size)];
            }
        } else if (info.iconType == 3) {
            String packageName = app.getPackageName();

            try {
                PackageInfo packageInfo = app.getPackageManager().getPackageInfo(packageName, 0);
                // iconType 3 uses this app's own application icon; if the lookup throws, the star
                // default stays.
                notification.icon = packageInfo.applicationInfo.icon;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        notification.tickerText = info.title;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // FLAG_AUTO_CANCEL makes the notification disappear once tapped; DEFAULT_SOUND plays the
        // system notification sound.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent n = null;
        // Tap action, by priority: a downloaded APK is opened with the package-archive MIME type
        // so the system installer handles it; a type 1 item with at least one URL opens a URL;
        // anything else relaunches this app.
        if (info.isApk) {
            n = new Intent(Intent.ACTION_VIEW);
            n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            n.setDataAndType(Uri.parse("file://" + new File(GameApplication.apkDir + File.separator + info.name + ".apk")), "application/vnd.android.package-archive");
        } else if (info.type == 1 && info.urls.length > 0) {
            if (FeatureFlags.getInstance().shouldOpenInMarket() && info.urls[0].startsWith("market://")) {
                n = new Intent(Intent.ACTION_VIEW, Uri.parse((info.urls[0])));
                n.setComponent(app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            } else if (Locale.getDefault().equals(Locale.CHINA)) {
                if (info.urls.length >= 2) {
                    n = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[1]));
                } else {
                    n = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[0]));
                }
            } else {
                n = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[0]));
            }
        } else {
            n = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Request code 100 with FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent and
        // creates a fresh one; showCustom and showPush use code 0 with no flags instead.
        notification.contentIntent = PendingIntent.getActivity(context, 100, n, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(context, info.title, info.content, notification.contentIntent);
        notificationManager.notify(info.notifyId, notification);
    }

    /**
     * Records a promoted package in the cfg properties file under GameApplication.dataDir, keyed
     * by the current time in milliseconds. An existing file is read in full, gains one key and is
     * rewritten whole; otherwise a new file is written. Two records in the same millisecond share
     * a key, so the later one replaces the earlier. I/O errors are only printed, and the record is
     * then lost.
     */
    public void saveRecord(ApkInfo info) {
        File f = new File(GameApplication.dataDir + File.separator + "cfg");

        try {
            if (f.exists()) {
                InputStream is = new FileInputStream(f);
                Properties cfg = new Properties();

                cfg.load(is);
                is.close();

                // Example: a clock reading of 123456 ms stores the key 123456 with
                // info.packageName as its value.
                cfg.setProperty(System.currentTimeMillis() + "", info.packageName);
                OutputStream out = new FileOutputStream(f);
                cfg.save(out, "");
                out.close();
            } else {
                Properties cfg = new Properties();

                cfg.setProperty(System.currentTimeMillis() + "", info.packageName);
                OutputStream out = new FileOutputStream(f);
                cfg.save(out, "cfg");
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for one item: does nothing unless shouldShow passes. An APK item is shown only
     * once apkDir/name.apk exists; until then it triggers a download, and ApkDownloadTask calls
     * back here when done, so shouldShow is checked again at that time. A style matching none of
     * the three modes shows nothing yet still stamps the show time.
     */
    public void process(ApkInfo info) {
        if (shouldShow(info)) {
            if (info.isApk) {
                File f = new File(GameApplication.apkDir + File.separator + info.name + ".apk");
                if (f.exists()) {
                    if (info.style == plainMode) {
                        showSimple(info);
                    } else if (customMode == info.style) {
                        showCustom(info);
                    } else if (pushMode == info.style) {
                        showPush(info);
                    }

                    // Stamping restarts the showIntervalMs wait in shouldShow; the date is
                    // formatted from the value read back, so the two prefs agree.
                    app.getPushPrefs().setLastShowTime(System.currentTimeMillis());

                    long t = app.getPushPrefs().getLastShowTime();
                    app.getPushPrefs().setLastShowDate(timeFormat.format(new Date(t)));
                } else {
                    // start a download unless one is already running for this item
                    if (downloading.get(info) == null || !((Boolean) downloading.get(info)).booleanValue()) {
                        // Setting the mark before submit keeps a second process call, made while
                        // the task is queued, from starting a duplicate download; ApkDownloadTask
                        // sets it back to false.
                        downloading.put(info, new Boolean(true));
                        app.submit(new ApkDownloadTask(this, info));
                    }
                }
            } else {

                if (info.style == plainMode) {
                    showSimple(info);
                } else if (customMode == info.style) {
                    showCustom(info);
                } else if (pushMode == info.style) {
                    showPush(info);
                }

                app.getPushPrefs().setLastShowTime(System.currentTimeMillis());
                long t = app.getPushPrefs().getLastShowTime();
                app.getPushPrefs().setLastShowDate(timeFormat.format(new Date(t)));

                // Only non-APK items are written to the cfg record.
                saveRecord(info);
            }
        }
    }

    /**
     * Posts a notification whose content view is a RemoteViews layout looked up by name, showing
     * the title in tv_name, the content in tv_explain and an image in iv_icon. The status-bar icon
     * and the tap-action priorities follow showSimple, but each PendingIntent uses request code 0
     * with no flags, so an existing matching one is reused as it is.
     */
    public void showCustom(ApkInfo info) {
        Notification notification = new Notification();

        RemoteViews views = new RemoteViews(context.getPackageName(),
                Helpers.getLayoutId(context, "telvano_notification"));
        notification.contentView = views;
        notification.icon = android.R.drawable.star_on;

        if (info.iconType == 0) {
            String packageName = app.getPackageName();
            try {
                app.getPackageManager().getPackageInfo(packageName, 0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } finally {
                Random random = new Random();
                notification.icon = defaultIcons[random.nextInt(defaultIcons.length)];
            }
        } else if (info.iconType == 1) {
            Random random = new Random();

            notification.icon = defaultIcons[random.nextInt(defaultIcons.length)];
        } else if (info.iconType == 2) {
            if (pushIcons != null && pushIcons.length > 0) {
                int size = pushIcons.length;
                Random random = new Random();
                notification.icon = pushIcons[random.nextInt(size)];
            }
        } else if (info.iconType == 3) {
            String packageName = app.getPackageName();

            try {
                PackageInfo packageInfo = app.getPackageManager().getPackageInfo(packageName, 0);
                notification.icon = packageInfo.applicationInfo.icon;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        notification.tickerText = info.title;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        views.setTextViewText(Helpers.getViewId(context, "tv_name"), info.title);
        views.setTextViewText(Helpers.getViewId(context, "tv_explain"), info.content);

        // Bitmap cache key: the hash of the text after the last slash, or of the whole URL when no
        // slash follows position 0. Example: for a/b/icon.png the key is img- followed by the
        // decimal hashCode of icon.png.
        String iKey = "img-" + info.iconUrl.hashCode();
        int idx = info.iconUrl.lastIndexOf('/');
        if (idx > 0) {
            iKey = "img-" + info.iconUrl.substring(idx + 1).hashCode();
        }

        Bitmap bmp = null;
        // A cached bitmap is looked up only for type 1 items; a failed or null load falls back to
        // a resource icon.
        if (info.type == 1) {
            try {
                bmp = Helpers.loadBitmap(iKey);
            } catch (Exception e) {
                e.printStackTrace();
                bmp = null;
            }
        }

        if (bmp != null) {
            views.setImageViewBitmap(Helpers.getViewId(context, "iv_icon"), bmp);
        } else {
            // Fallback order: the ic_launcher_push drawable, then this app's own icon; resId stays
            // 0 if both lookups fail.
            int resId = Helpers.getIdentifier(context, "ic_launcher_push");
            if (resId == 0) {
                String packageName = app.getPackageName();

                try {
                    PackageInfo packageInfo = app.getPackageManager().getPackageInfo(packageName, 0);
                    resId = packageInfo.applicationInfo.icon;
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            views.setImageViewResource(Helpers.getViewId(context, "iv_icon"), resId);
        }

        if (info.isApk) {
            Intent n = new Intent(Intent.ACTION_VIEW);
            n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            n.setDataAndType(Uri.parse("file://" + new File(GameApplication.apkDir + File.separator + info.name + ".apk")), "application/vnd.android.package-archive");
            notification.contentIntent = PendingIntent.getActivity(context, 0, n, 0);
        } else {
            if (info.urls.length > 0) {
                if (info.type == 1) {
                    if (FeatureFlags.getInstance().shouldOpenInMarket() && info.urls[0].startsWith("market://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[0]));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    } else if (Locale.getDefault().equals(Locale.CHINA)) {
                        if (info.urls.length >= 2) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[1]));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[0]));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[0]));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    }
                } else {
                    Intent i = new Intent();
                    Intent n = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notification.contentIntent = PendingIntent.getActivity(context, 0, n, 0);
                }
            } else {
                Intent i = new Intent();
                Intent n = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notification.contentIntent = PendingIntent.getActivity(context, 0, n, 0);
            }
        }

        notificationManager.notify(info.notifyId, notification);
    }

    /**
     * Posts the push-style notification with the same icon choice, bitmap lookup and tap-action
     * rules as showCustom, but through a different layout looked up by name, which receives only
     * the title, in textView, plus the iv_icon image.
     */
    public void showPush(ApkInfo info) {
        Notification notification = new Notification();

        RemoteViews views = new RemoteViews(context.getPackageName(),
                Helpers.getLayoutId(context, "telvano_push_notify"));
        notification.contentView = views;
        notification.icon = android.R.drawable.star_on;

        if (info.iconType == 0) {
            String packageName = app.getPackageName();
            try {
                app.getPackageManager().getPackageInfo(packageName, 0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } finally {
                Random random = new Random();
                notification.icon = defaultIcons[random.nextInt(defaultIcons.length)];
            }
        } else if (info.iconType == 1) {
            Random random = new Random();

            notification.icon = defaultIcons[random.nextInt(defaultIcons.length)];
        } else if (info.iconType == 2) {
            if (pushIcons != null && pushIcons.length > 0) {
                int size = pushIcons.length;
                Random random = new Random();
                notification.icon = pushIcons[random.nextInt(size)];
            }
        } else if (info.iconType == 3) {
            String packageName = app.getPackageName();

            try {
                PackageInfo packageInfo = app.getPackageManager().getPackageInfo(packageName, 0);
                notification.icon = packageInfo.applicationInfo.icon;
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        notification.tickerText = info.title;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // No content text is set in this style; info.content is not shown.
        views.setTextViewText(Helpers.getViewId(context, "textView"), info.title);

        // Same key rule as showCustom, so both styles read the same cached bitmap for one icon
        // file name.
        String iKey = "img-" + info.iconUrl.hashCode();
        int idx = info.iconUrl.lastIndexOf('/');
        if (idx > 0) {
            iKey = "img-" + info.iconUrl.substring(idx + 1).hashCode();
        }

        Bitmap bmp = null;
        if (info.type == 1) {
            try {
                bmp = Helpers.loadBitmap(iKey);
            } catch (Exception e) {
                e.printStackTrace();
                bmp = null;
            }
        }

        if (bmp != null) {
            views.setImageViewBitmap(Helpers.getViewId(context, "iv_icon"), bmp);
        } else {
            int resId = Helpers.getIdentifier(context, "ic_launcher_push");
            if (resId == 0) {
                String packageName = app.getPackageName();

                try {
                    PackageInfo packageInfo = app.getPackageManager().getPackageInfo(packageName, 0);
                    resId = packageInfo.applicationInfo.icon;
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            views.setImageViewResource(Helpers.getViewId(context, "iv_icon"), resId);
        }

        // The APK file is known to exist here only when reached through process, which checks it
        // first.
        if (info.isApk) {
            Intent n = new Intent(Intent.ACTION_VIEW);

            n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            n.setDataAndType(Uri.parse("file://" + new File(GameApplication.apkDir + File.separator + info.name + ".apk")), "application/vnd.android.package-archive");

            notification.contentIntent = PendingIntent.getActivity(context, 0, n, 0);
        } else {
            if (info.urls.length > 0) {
                if (info.type == 1) {
                    if (FeatureFlags.getInstance().shouldOpenInMarket() && info.urls[0].startsWith("market://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[0]));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
                        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    } else if (Locale.getDefault().equals(Locale.CHINA)) {
                        if (info.urls.length >= 2) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[1]));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[0]));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.urls[0]));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    }
                } else {
                    Intent i = new Intent();
                    Intent n = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notification.contentIntent = PendingIntent.getActivity(context, 0, n, 0);
                }
            } else {
                Intent i = new Intent();
                Intent n = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                n.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notification.contentIntent = PendingIntent.getActivity(context, 0, n, 0);
            }
        }

        // Posting under notifyId replaces any earlier notification with that id, whichever style
        // made it.
        notificationManager.notify(info.notifyId, notification);
    }

}
