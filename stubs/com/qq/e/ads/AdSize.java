// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads): the banner size.
package com.qq.e.ads;

public enum AdSize {
	BANNER
}
