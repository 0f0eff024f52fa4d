/*
 * Stand-in for WiEngine's AtlasLabel (no drawing, no sound): it keeps its text.
 */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class AtlasLabel extends Node {
	private String mText;

	protected AtlasLabel(String text) {
		mText = text;
		setAnchor(0.5f, 0.5f);
	}

	public static AtlasLabel make(String text, Texture2D texture, CharMap map) {
		return new AtlasLabel(text);
	}

	public static AtlasLabel from(int pointer) {
		return (AtlasLabel) lookup(pointer);
	}

	public void setText(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
