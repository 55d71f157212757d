// Stand-in for the Tencent GDT ad SDK's splash ad listener.
package com.qq.e.ads.splash;

public interface SplashADListener {
	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilFinished);

	void onADDismissed();

	void onNoAD(int errorCode);
}
