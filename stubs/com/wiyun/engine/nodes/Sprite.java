/*
 * Stand-in for WiEngine's Sprite (no drawing, no sound): it keeps its texture, and its size is
 * the texture's or the given texture rectangle's.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
	private Texture2D mTexture;

	protected Sprite(Texture2D texture, float width, float height) {
		mTexture = texture;
		setContentSize(width, height);
		setAnchor(0.5f, 0.5f);
	}

	public static Sprite make(Texture2D texture) {
		return new Sprite(texture, texture.getWidth(), texture.getHeight());
	}

	public static Sprite make(Texture2D texture, WYRect rect) {
		return new Sprite(texture, rect.size.width, rect.size.height);
	}

	public static Sprite from(int pointer) {
		return (Sprite) lookup(pointer);
	}

	public void setTexture(Texture2D texture) {
		mTexture = texture;
	}

	public Texture2D getTexture() {
		return mTexture;
	}

	/** Fitting the texture to the content size only matters for drawing. */
	public void setAutoFit(boolean autoFit) {
	}

	/** Blending only matters for drawing. */
	public void setBlend(boolean blend) {
	}
}
