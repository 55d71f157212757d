// Stand-in for the iFlytek MSC Accelerometer: a small working replacement on SensorManager.
// getDirection() gives the quarter turn (0..3) of the device from the last accelerometer reading.
package com.iflytek.cloud.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Accelerometer {
	private static volatile int direction = 0;

	private final SensorManager sensorManager;
	private final SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0], y = event.values[1];
			// 0 竖直, 1 向左横, 2 倒置, 3 向右横
			if (Math.abs(y) >= Math.abs(x)) {
				direction = y >= 0 ? 0 : 2;
			} else {
				direction = x > 0 ? 1 : 3;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public Accelerometer(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(listener);
	}

	public static int getDirection() {
		return direction;
	}
}
