/*
 * Stand-in for WiEngine's AudioManager (no drawing, no sound): nothing is played; the last
 * request of each kind is recorded in public fields so that tests can see it.
 */
package com.wiyun.engine.sound;

public class AudioManager {
	/** Resource id of the background music last started, 0 if none. */
	public static int backgroundMusic;
	/** Resource id of the effect last played, 0 if none. */
	public static int lastEffect;
	public static float backgroundVolume = 1;
	public static float effectVolume = 1;

	public static void playEffect(int resId) {
		lastEffect = resId;
	}

	/** Nothing to load when nothing is played. */
	public static void preloadEffect(int resId, int format) {
	}

	/** Nothing to load when nothing is played. */
	public static void preloadBackgroundMusic(int resId, int format) {
	}

	public static void playBackgroundMusic(int resId, int format, int loops) {
		backgroundMusic = resId;
	}

	public static void setBackgroundVolume(float volume) {
		backgroundVolume = volume;
	}

	public static void setEffectVolume(float volume) {
		effectVolume = volume;
	}
}
