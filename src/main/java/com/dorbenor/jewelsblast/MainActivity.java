/*
 * Hosts the game's GL surface, sets up the engine and the ad SDK, and starts the menu scene the
 * first time the surface reports a size. Lifecycle events go to the SDK, the audio volumes and the
 * director, and sound is switched on or off on resume from a stored preference. It also acts as
 * the engine's resource decoder.
 */
package com.dorbenor.jewelsblast;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.telvano.lib.SDK;
import com.telvano.lib.ads.AdBannerType;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Director.IDirectorLifecycleListener;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResourceDecoder;

public class MainActivity extends Activity
implements IDirectorLifecycleListener, ResourceDecoder { 
protected WYGLSurfaceView surfaceView;
private boolean sceneStarted;

@Override
public byte[] decode(byte[] bytes) {
	// Buffers of at least 200 bytes have every bit of their first 158 bytes flipped in place, so
	// 0x00 becomes 0xFF. Shorter buffers are returned unchanged.
	if (bytes.length >= 200) {
		for (int i = 0; i < 158; i++) {
			bytes[i] = (byte) (((~((int) bytes[i]))) & 0xFF);
		}
	}
	
	return bytes;
}

@Override
public void onDirectorScreenCaptured(String name) {
	
}

@Override
public void onBackPressed() {
    // The back press goes to the SDK instead of the default Activity handling.
    SDK.onBackPressed();
}
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	surfaceView = new WYGLSurfaceView(this);
	setContentView(surfaceView);
	PrefUtil.setIntPref("JewelsBlastFullScreen", 0);
	SDK.onCreate(this);
	SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);	
	setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
	Director.getInstance().addLifecycleListener(this);
	Director.getInstance().setDisplayFPS(false);
	// Sets scale mode 1 with a 480x800 base size, so scenes are laid out in 480x800 units; the
	// help layers' coordinates are given in these units.
	Director.getInstance().setScaleMode(1);
	Director.getInstance().setBaseSize(480, 800);
	AudioManager.setBackgroundVolume(0.4f);
	// From here on, the engine passes resource bytes through decode.
	Director.setResourceDecoder(this);
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.menu_main, menu);
	return true;
}

@Override
public void onDestroy() {
	SDK.onDestroy(this);
	super.onDestroy();
	Director.getInstance().end();
}

@Override
public void onDirectorEnded() {

}

@Override
public void onDirectorPaused() {

}

@Override
public void onDirectorResumed() {

}

@Override
protected void onPause() {
	SDK.onPause(this);
	super.onPause();
	// Both volumes are muted while the activity is paused; onResume sets them again from the
	// stored sound preference.
	AudioManager.setBackgroundVolume(0);
	AudioManager.setEffectVolume(0);
	Director.getInstance().pause();
}

@Override
protected void onResume() {
	super.onResume();
	SDK.onResume(this);
	Director.getInstance().resume();
	// A stored value below 1, including the default 0, turns sound on; any other value keeps it
	// muted.
	if (PrefUtil.getIntPref("JewelsBlastSound", 0) < 1) {
		AudioManager.setBackgroundVolume(0.4f);
		AudioManager.setEffectVolume(1f);
	} else {
		AudioManager.setBackgroundVolume(0);
		AudioManager.setEffectVolume(0);
	}
}

@Override
protected void onStart() {
	super.onStart();
	SDK.onStart(this);
}

@Override
protected void onStop() {
	SDK.onStop(this);
	super.onStop();
}

@Override
public void onSurfaceChanged(int width, int height) {
	// Surface size changes can happen more than once; this flag makes sure the menu scene is only
	// started on the first one.
	if (!sceneStarted) {
		sceneStarted = true;
		Main_MenuScene scene = new Main_MenuScene();
		Director.getInstance().runWithScene(scene);
	}
}

@Override
public void onSurfaceCreated() {

}

@Override
public void onSurfaceDestroyed() {

}

}
