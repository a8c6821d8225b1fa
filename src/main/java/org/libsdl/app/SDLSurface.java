package org.libsdl.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SDL's surface: the native player draws into it, and its size and the accelerometer are passed
 * on to the natives in SDLAdapterJni. Unlike SDL's it takes no key or touch events, so the rooms'
 * click listeners on it keep working.
 */
public class SDLSurface extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

	// Keep track of the surface size
	public static float mWidth, mHeight;
	// The rooms pass it to AdapterJni.startStream; nothing sets it
	public static Handler liveHandler;

	public boolean isResize;

	protected static SensorManager mSensorManager;

	public SDLSurface(Context context) {
		super(context);
		getHolder().addCallback(this);
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		// Some arbitrary defaults to avoid a potential division by zero
		mWidth = 1.0f;
		mHeight = 1.0f;
	}

	public Surface getNativeSurface() {
		return getHolder().getSurface();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		SDLAdapterJni.onNativeSurfaceDestroyed();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mWidth = width;
		mHeight = height;
		SDLAdapterJni.onNativeResize(width, height, 0x15151002); // SDL_PIXELFORMAT_RGB565
		SDLAdapterJni.onNativeSurfaceChanged();
	}

	// A device without the sensor has nothing to enable
	public void enableSensor(int sensortype, boolean enabled) {
		Sensor sensor = mSensorManager.getDefaultSensor(sensortype);
		if (sensor == null) {
			return;
		}
		if (enabled) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME, null);
		} else {
			mSensorManager.unregisterListener(this, sensor);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			SDLAdapterJni.onNativeAccel(event.values[0] / SensorManager.GRAVITY_EARTH,
					event.values[1] / SensorManager.GRAVITY_EARTH,
					event.values[2] / SensorManager.GRAVITY_EARTH);
		}
	}
}
