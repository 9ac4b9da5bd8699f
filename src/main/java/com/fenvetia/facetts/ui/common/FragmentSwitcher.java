/*
 * Shake detector on the accelerometer. setListener registers for sensor updates only when it is
 * given a listener and a sensor exists. Each update converts the acceleration to g units and
 * reports a shake when the magnitude passes a threshold, at most once per second.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake of the device and tells its listener; listening stops when the listener is null.
 */
public class FragmentSwitcher implements SensorEventListener {

    /**
     * Magnitude in g that counts as a shake; at rest the vector is about 1 g, so 2.7 needs a
     * strong jolt.
     */
    private static final float SHAKE_THRESHOLD = 2.7f;
    private static final long SHAKE_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private ShakeListener listener;
    private long lastShake;

    public FragmentSwitcher(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
        if (sensorManager == null) {
            return;
        }
        // Unregistering first avoids a double registration when setListener is called again with
        // another listener.
        sensorManager.unregisterListener(this);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (listener != null && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // For example, readings of about (19.6, 19.6, 9.8) m/s² give about (2, 2, 1) g and a
        // magnitude near 3, which is above the threshold.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = System.currentTimeMillis();
        // The one-second gap stops one shake from firing repeatedly; lastShake starts at 0, so the
        // first shake passes.
        if (gForce > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MS && listener != null) {
            lastShake = now;
            listener.onRefresh();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
