// Stand-in for the Tencent GDT ad SDK's SplashAD. No ad service is had here: the constructor
// tells its listener onNoAD(5004) (no ad) right away.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
	public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId,
			String posId, SplashADListener listener, int fetchDelay) {
		listener.onNoAD(5004);
	}
}
