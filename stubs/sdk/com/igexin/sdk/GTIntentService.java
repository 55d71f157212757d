// Stand-in for the GeTui (igexin) GTIntentService. No push server is had here: on start it hands
// onReceiveClientId a client id for this install, made once (random UUID) and kept in
// SharedPreferences "igexin_stub".
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public abstract class GTIntentService extends Service {
	public abstract void onReceiveClientId(Context context, String clientid);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences sp = getSharedPreferences("igexin_stub", Context.MODE_PRIVATE);
		String id = sp.getString("clientid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", id).apply();
		}
		onReceiveClientId(this, id);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
