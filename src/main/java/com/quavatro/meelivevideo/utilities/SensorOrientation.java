package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns accelerometer readings into one of four DEVICE_* codes and pushes every reading to a
 * single listener.
 */
public class SensorOrientation implements SensorEventListener {

	// the devices types
	public static final int DEVICE_PORTRAIT = 0;
	public static final int DEVICE_PORTRAIT_RIGHT = 1;
	public static final int DEVICE_PORTRAIT_LEFT = 2;
	public static final int DEVICE_PORTRAIT_UPSIDE_DOWN = 3;

	public SensorManager _sensorManager;
	public SensorOrientationListener _listener;
	public boolean _isRegitered;

	public SensorOrientation() {
		_isRegitered = false;
		_listener = null;
		_sensorManager = null;
	}

	/**
	 * create sensor orientation instance
	 * 
	 * @param context
	 *            application context instance
	 * @param listener
	 *            the orientation listener
	 */
	public void create(Context context, SensorOrientationListener listener) {
		
		// Passing the same listener again is a no-op, so the sensor manager is not looked up a
		// second time.
		if (listener == _listener)
			return;

		_listener = listener;
		_sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * destroy sensor orientation instance
	 */
	public void destory() {
	
		_listener = null;
		if (_sensorManager != null) {
			// Unregistering happens only when start() marked the listener registered.
			if (_isRegitered)
				_sensorManager.unregisterListener(this);

			_isRegitered = false;
			_sensorManager = null;
		}
	}

	/**
	 * on accuracy changed
	 * 
	 * @param sensor
	 *            the sensor instance
	 * @param accuracy
	 *            the accuracy changed new value
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * on sensor data changed callback
	 * 
	 * @param event
	 *            the sensor event instance
	 */
	public void onSensorChanged(SensorEvent event) {
		// Events arriving after destory() are dropped because both fields are null by then.
		if (_sensorManager == null || _listener == null)
			return;

		int sensorType = event.sensor.getType();
		if (Sensor.TYPE_ACCELEROMETER == sensorType) {
			int device = DEVICE_PORTRAIT;
			// The 7.5 threshold in m/s^2 needs a clear tilt; y is checked before x, so a strongly
			// negative y wins even when x is also past 7.5.
			if (event.values[1] < -7.5) {
				device = DEVICE_PORTRAIT_UPSIDE_DOWN;
			} else if (event.values[0] > 7.5) {
				device = DEVICE_PORTRAIT_LEFT;
			} else if (event.values[0] < -7.5) {
				device = DEVICE_PORTRAIT_RIGHT;
			} else {
				// Readings within plus or minus 7.5 on both axes, such as lying flat, report
				// DEVICE_PORTRAIT.
				device = DEVICE_PORTRAIT;
			}

			_listener.onOrientationChange(device);
		}
	}

	/**
	 * sensor orientation start
	 */
	public void start() {
		// The null check only runs when already registered; on a first call a null _sensorManager
		// throws here.
		if (_isRegitered)
			if (_sensorManager == null || _listener == null)
				return;

		Sensor sensor = _sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		_sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		_isRegitered = true;
	}

	/**
	 * sensor orientation stop
	 */
	public void stop() {
		// The null check only runs when not registered; a registered instance unregisters
		// regardless of the listener.
		if (!_isRegitered)
			if (_sensorManager == null || _listener == null)
				return;

		_sensorManager.unregisterListener(this);
		_isRegitered = false;
	}
}
