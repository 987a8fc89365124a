/*
 * Full-screen ads; the implementations signal the end through CtrRenderer.videoBannerFinished.
 */
package com.zaldelix.ctr.ads;

public interface CtrVideoBanner {
	
	void showVideoBanner();
	
};
