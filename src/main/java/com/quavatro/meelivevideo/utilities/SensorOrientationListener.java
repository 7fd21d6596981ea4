/*
 * Receives an integer device-orientation code each time the orientation is recomputed.
 */
package com.quavatro.meelivevideo.utilities;

public interface SensorOrientationListener {
	public void onOrientationChange(int device);
}
