// Stand-in for Tencent's X5 browser SDK (QbSdk). The X5 core is not had here: initX5Environment
// reports the core init done and the X5 view not loaded, so the app keeps the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5);
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		callback.onCoreInitFinished();
		callback.onViewInitFinished(false);
	}
}
