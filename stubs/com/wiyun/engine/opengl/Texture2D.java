/*
 * Stand-in for WiEngine's Texture2D (no drawing, no sound): it opens the image asset through the
 * Director's context only to read its width and height from the PNG or JPEG header. A missing
 * asset is an error.
 */
package com.wiyun.engine.opengl;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.nodes.Director;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture2D extends BaseWYObject {
	private final String mPath;
	private int mWidth, mHeight;

	protected Texture2D(String path) {
		mPath = path;
	}

	public static Texture2D make(String path) {
		Texture2D texture = new Texture2D(path);
		try (InputStream in = Director.getInstance().getContext().getAssets().open(path)) {
			texture.readSize(new DataInputStream(in));
		} catch (IOException e) {
			throw new RuntimeException("cannot read texture asset " + path, e);
		}
		return texture;
	}

	/** PNG: width and height follow the signature and the IHDR chunk head; JPEG: in the SOFn segment. */
	private void readSize(DataInputStream in) throws IOException {
		int magic = in.readUnsignedShort();
		if (magic == 0x8950) {
			in.skipBytes(14);
			mWidth = in.readInt();
			mHeight = in.readInt();
			return;
		}
		if (magic != 0xFFD8)
			throw new IOException("not a PNG or JPEG image");
		while (true) {
			int marker = in.readUnsignedShort();
			int length = in.readUnsignedShort();
			if (marker >= 0xFFC0 && marker <= 0xFFCF && marker != 0xFFC4 && marker != 0xFFC8 && marker != 0xFFCC) {
				in.skipBytes(1);
				mHeight = in.readUnsignedShort();
				mWidth = in.readUnsignedShort();
				return;
			}
			in.skipBytes(length - 2);
		}
	}

	/** The asset file name. */
	public String getPath() {
		return mPath;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
}
