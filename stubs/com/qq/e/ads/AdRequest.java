// Stand-in for the Tencent GDT ad SDK (com.qq.e.ads): a banner request.
package com.qq.e.ads;

public class AdRequest {
	public AdRequest() {
	}

	/** The stand-in banner serves one ad per fetch and never refreshes on its own. */
	public void setRefresh(int seconds) {
	}
}
