/*
 * Watches the accelerometer and calls the listener when the phone is shaken. onResume registers
 * this object for sensor readings and onPause unregisters it, so the owner must call them in pairs
 * with its own lifecycle. Between those calls, onSensorChanged turns each reading into a force and
 * fires the listener when it is strong enough and comes long enough after the last fire.
 */
package com.quavatro.ingkee.log.upload.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken: an acceleration above SHAKE_THRESHOLD (in units of
 * gravity), at most once per SHAKE_INTERVAL_MILLIS, while resumed.
 */
public class IKShakeShake implements SensorEventListener {

    public static final float SHAKE_THRESHOLD = 2.5f;
    public static final long SHAKE_INTERVAL_MILLIS = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    public final SensorManager sensorManager;
    public OnShakeListener listener;
    private long lastShake;

    /**
     * The sensor manager is taken once from the context and used by every later register and
     * unregister call.
     */
    public IKShakeShake(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        // On a device without an accelerometer nothing is registered, and the listener is never
        // called.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void onPause() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by gravity expresses each axis in g, so a phone lying still measures about 1
        // and the 2.5 threshold needs a strong jerk.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        // The event timestamp is in nanoseconds, so dividing by 1,000,000 gives milliseconds,
        // matching SHAKE_INTERVAL_MILLIS.
        long now = event.timestamp / 1000000L;
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MILLIS) {
            lastShake = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
