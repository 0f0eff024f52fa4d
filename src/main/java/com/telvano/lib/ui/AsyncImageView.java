package com.telvano.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telvano.lib.AdConfigApplication;
import com.telvano.lib.GameApplication;

import java.io.File;

import unnamed.CacheDownloadTask;
import unnamed.Helpers;

/**
 * An ImageView that shows an image from the image cache, downloading it first when it is not
 * cached yet. Until then it keeps the image it has.
 */
public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context) {
		super(context);
	}

	public void setImageUrl(Context context, String url) {
		// A null or blank URL leaves the current image as it is.
		if (url == null || url.trim().length() == 0) {
			return;
		}
		// The same cache name as AdConfigApplication.cacheImage gives.
		String name = "img-" + url.hashCode();
		int index = url.lastIndexOf('/');
		if (index > 0) {
			name = "img-" + url.substring(index + 1).hashCode();
		}
		Bitmap bitmap = Helpers.loadBitmap(name);
		if (bitmap != null) {
			setImageBitmap(bitmap);
			return;
		}
		final String key = name;
		final AdConfigApplication app = AdConfigApplication.getInstance();
		final CacheDownloadTask download = new CacheDownloadTask(app, url, GameApplication.cacheDir + File.separator + key);
		// Download and decode run on the app's executor. post() hands the bitmap back to the UI
		// thread. When loading fails, the old image stays.
		app.submit(new Runnable() {
			@Override
			public void run() {
				download.run();
				final Bitmap loaded = Helpers.loadBitmap(key);
				if (loaded != null) {
					post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(loaded);
						}
					});
				}
			}
		});
	}
}
