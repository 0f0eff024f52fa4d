/*
 * Stand-in for WiEngine's ResourceDecoder (no drawing, no sound).
 */
package com.wiyun.engine.utils;

public interface ResourceDecoder {
	byte[] decode(byte[] data);
}
