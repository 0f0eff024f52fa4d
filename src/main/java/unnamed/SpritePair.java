/*
 * Public holder of a normal and a pressed Sprite, both null until assigned.
 */
package unnamed;

import com.wiyun.engine.nodes.Sprite;

/**
 * The sprite pair.
 * 
 */
public class SpritePair {
	public Sprite normalSprite;

	public Sprite pressedSprite;
}
