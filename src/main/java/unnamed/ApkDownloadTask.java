/*
 * Downloads one ApkInfo's package file over HTTP into GameApplication.apkDir as name.apk and
 * reports back to its PushNotifier2 owner. The owner marks the item true in
 * PushNotifier2.downloading before submitting this task. Once a download is attempted, the finally
 * block resets that mark to false. On success it calls owner.process again so the now-present file
 * can be shown, and on any failure it deletes the target file.
 */
package unnamed;

import android.text.TextUtils;

import com.telvano.lib.GameApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloadTask implements Runnable {

    private final ApkInfo info;

    final PushNotifier2 owner;

    ApkDownloadTask(PushNotifier2 owner, ApkInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(info.downloadUrl)) {
            if (info.downloadUrl.startsWith("http://")) {
                boolean success = false;
                HttpURLConnection conn = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(info.downloadUrl);
                    conn =(HttpURLConnection)url.openConnection();
                    // Connect timeout is 10*1000 = 10000 ms; no read timeout is set here.
                    conn.setConnectTimeout(10*1000);
                    // A non-200 status leaves success false, so the file is deleted just as after
                    // an IOException.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        // This is the same apkDir/name.apk path whose existence process checks,
                        // which is what lets the callback find the file.
                        fos = new FileOutputStream(GameApplication.apkDir + File.separator + info.name + ".apk");
                        BufferedInputStream bis = new BufferedInputStream(is);
                        byte[] buffer = new byte[1024];
                        int len;

                        while ((len = bis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }

                        fos.flush();
                        fos.close();
                        is.close();

                        success = true;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                    if (success) {
                        PushNotifier2.downloading.put(info, false);

                        owner.process(info);
                    } else {
                        PushNotifier2.downloading.put(info, false);
                        File f = new File(GameApplication.apkDir + File.separator + info.name + ".apk");
                        try {
                            f.delete();
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        }
    }

}
