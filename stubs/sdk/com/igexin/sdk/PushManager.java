// Stand-in for the GeTui (igexin) push SDK's PushManager. No push service is had here:
// initialize and registerPushIntentService just start the app's given services.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context, Class<?> pushService) {
		context.startService(new Intent(context, pushService));
	}

	public void registerPushIntentService(Context context, Class<?> intentService) {
		context.startService(new Intent(context, intentService));
	}
}
