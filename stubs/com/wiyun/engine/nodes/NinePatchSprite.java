/*
 * Stand-in for WiEngine's NinePatchSprite (no drawing, no sound): its size is the texture's
 * until setContentSize.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class NinePatchSprite extends Node {
	private final Texture2D mTexture;

	protected NinePatchSprite(Texture2D texture) {
		mTexture = texture;
		setContentSize(texture.getWidth(), texture.getHeight());
		setAnchor(0.5f, 0.5f);
	}

	/** The patch rectangle only matters for drawing. */
	public static NinePatchSprite make(Texture2D texture, WYRect patchRect) {
		return new NinePatchSprite(texture);
	}

	public Texture2D getTexture() {
		return mTexture;
	}
}
