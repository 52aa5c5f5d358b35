/*
 * Turns accelerometer and magnetometer readings into a compass heading and publishes it through
 * CompassState. onStart registers listeners for the first sensor of each type and onStop removes
 * them. Each event is low-pass filtered into shared static arrays, combined into a rotation matrix
 * and orientation angles, and turned into an azimuth in degrees that may include magnetic
 * declination and a user correction. The declination comes from a GeomagneticField built in
 * onLocationChanged, so the true-north adjustment applies only after a location has arrived.
 * startLocationUpdates first asks for location permissions when neither is held, and
 * onRequestPermissionsResult calls it again once fine location is allowed.
 */
package com.garteno.labanphongthuy;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import lib.CompassState;
import lib.PermissionCheck;
import lib.PermissionRequest;
import lib.SensorFilter;

public class SensorLocationActivity extends AppCompatActivity implements SensorEventListener, LocationListener {
	
	/** Public variables */
	public boolean locationPermissionGranted = false;
	/**
	 * Guards onSensorChanged so an event arriving while another is being processed is dropped
	 * instead of running alongside it.
	 */
	public final static AtomicBoolean processing = new AtomicBoolean(false);

	/**
	 * Static, so the filtered state is shared by all instances; each array is also the previous
	 * value for the next low-pass step.
	 */
	public final static float[] accelerometerValues = new float[3];
	public final static float[] magnetometerValues = new float[3];
	public final static float[] rotationMatrix = new float[9];
	public final static float[] orientationAngles = new float[3];
	public static float[] smoothedValues = new float[3];

	public static SensorManager sensormanager = null;
	public static List<Sensor> sensors = null;
	public static Sensor sensorAccelerometer = null;
	public static Sensor sensorMagnetometer = null;
	public static LocationManager locationmanager = null;
	public static Location location = null;
	public static GeomagneticField geomagfield = null;
	
	/**
	 * Heading in degrees after corrections; deltaA holds the latest correction read from
	 * CompassState.
	 */
	public static double azimuth = 0d;
	public static double deltaA = 0d;
	/**
	 * Magnitude of the magnetic field in microtesla, truncated to an int.
	 */
	public static int microTesla = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	/**
	 * Sensor listener that handles accuracy change events.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {}
		// Only magnetometer accuracy is forwarded; accelerometer accuracy changes have no effect.
		if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			CompassState.setAccuracy(accuracy);
		}
	}

	/**
	 * Sensor listener that handles sensor data changes.
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorevent) {
		// Only one event is handled at a time; the flag is cleared again at the end of this
		// method.
		if (!processing.compareAndSet(false, true)) return;
		final int bubbleMode = CompassState.getBubbleMode();
		// In bubble mode 1 no heading or orientation is computed, and CompassState keeps its last
		// values.
		if (bubbleMode != 1) {
			if (sensorevent.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
				// lowPass returns the smoothed values; copying them back element by element leaves
				// the final arrays holding the state for the next event.
				smoothedValues = SensorFilter.lowPass(sensorevent.values, accelerometerValues);
				accelerometerValues[0] = smoothedValues[0];
				accelerometerValues[1] = smoothedValues[1];
				accelerometerValues[2] = smoothedValues[2];
			} else if (sensorevent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				smoothedValues = SensorFilter.lowPass(sensorevent.values, magnetometerValues);
				magnetometerValues[0] = smoothedValues[0];
				magnetometerValues[1] = smoothedValues[1];
				magnetometerValues[2] = smoothedValues[2];
				// Euclidean length of the field vector: readings (30, 40, 0) give 50.
				microTesla = (int) Math.sqrt(magnetometerValues[0]*magnetometerValues[0]+
						magnetometerValues[1]*magnetometerValues[1]+
						magnetometerValues[2]*magnetometerValues[2]);
				CompassState.setMagneticStrength(microTesla);
			}
			// Combines the latest filtered reading of both sensors, so every event refreshes the
			// heading even though only one of the two arrays changed; no inclination matrix is
			// requested.
			SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues,magnetometerValues);	
			SensorManager.getOrientation(rotationMatrix, orientationAngles);	
			// Orientation index 0 is the azimuth in radians from -pi to pi, which gives -180 to
			// 180 degrees here.
			azimuth = Math.toDegrees(orientationAngles[0]);
			// correct for true north compensation if needed
			if (AndroidCompassActivity.trueNorth == true && geomagfield != null) {
				// Declination is added only when true north is switched on and a location has
				// produced a GeomagneticField.
				azimuth += geomagfield.getDeclination();
			}
			deltaA = CompassState.getCorrection();
			if (deltaA != 0d) {
				azimuth += deltaA;
			}
			// A single wrap moves negative headings into range: -30 becomes 330.
			if (azimuth < 0) {
				azimuth = 360 + azimuth;
			}
			// Rounded to whole degrees before publishing: 329.6 becomes 330.
			final long azi = Math.round(azimuth);
			CompassState.setAzimuth(azi);

			// CompassView reads the orientation back from CompassState to move the bubble.
			CompassState.setOrientation(orientationAngles);
		}
		// process now done
		processing.set(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// get the sensor manager service
			sensormanager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);	
			// get the sensor list for this device
			sensors = sensormanager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			// The first listed sensor of each type is used; if a type is absent the field keeps
			// its earlier value.
			if (sensors.size() > 0) sensorAccelerometer = sensors.get(0);
			sensors = sensormanager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
			if (sensors.size() > 0) sensorMagnetometer = sensors.get(0);
			// register the sensor listeners
			sensormanager.registerListener(this, sensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			sensormanager.registerListener(this, sensorMagnetometer, SensorManager.SENSOR_DELAY_NORMAL);
			// start updating the location
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				startLocationUpdates();
			}
		} catch (Exception e) {
			// Any failure undoes the registrations made so far and clears both managers.
			try {
				// unregister sensor listeners to prevent the activity from draining the device's battery.
				if (sensormanager != null) {
					sensormanager.unregisterListener(this, sensorAccelerometer);
					sensormanager.unregisterListener(this, sensorMagnetometer);
					sensormanager = null;
				}
				if (locationmanager != null) {
					locationmanager.removeUpdates(this);
					locationmanager = null;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// unregister sensor listeners to prevent the activity from draining the device's battery.
		if (sensormanager != null && sensorAccelerometer != null) sensormanager.unregisterListener(this, sensorAccelerometer);
		if (sensormanager != null && sensorMagnetometer != null) sensormanager.unregisterListener(this, sensorMagnetometer);
		// Both managers are cleared; onStart and startLocationUpdates fetch them again.
		if (sensormanager != null) sensormanager = null;
        if (locationmanager != null) locationmanager.removeUpdates(this);
		locationmanager = null;
	}
	
	/** LocationListener functions **/

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// this.location is the static field, so the latest fix is shared by all instances.
			this.location = location;
            // Declination depends on place and time, so rebuilding the field on each fix keeps the
            // true-north offset correct for the current position.
            geomagfield = new GeomagneticField(
                    (float) this.location.getLatitude(),
                    (float) this.location.getLongitude(),
                    (float) this.location.getAltitude(),
                    System.currentTimeMillis());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/** Location update start methods **/

	/**
	 * Requests the location permissions when neither is granted, otherwise starts location updates.
	 */
	public void startLocationUpdates() {
		// Permissions are requested only when neither is held, so coarse location alone is enough
		// to continue; the answer arrives in onRequestPermissionsResult with request code 10.
		if (PermissionCheck.check(this,Manifest.permission.ACCESS_FINE_LOCATION) !=
				PackageManager.PERMISSION_GRANTED && PermissionCheck.check(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) !=
				PackageManager.PERMISSION_GRANTED) {
			// We still don't have permission so we request it
			PermissionRequest.request(this,
					new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
			return;
		}
		// start updating the location using GPS_PROVIDER
		locationmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS updates come at most every 30 seconds and only after at least 10 metres of movement.
		locationmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER,30 * 1000, 10, this);
		try {
			Location locationGPS = locationmanager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location locationNet = locationmanager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The last GPS fix is preferred, then the network one; with neither, location becomes
			// null.
			if (null != locationGPS) {
				location = locationGPS;
			} else if (null != locationNet) {
				location = locationNet;
			} else {
				location = null;
			}
		} catch (Exception e) {
			location = null;
		}
		try {
			// Feeding the cached fix through onLocationChanged gives a declination at once instead
			// of waiting for the first GPS update; a null fix changes nothing.
			onLocationChanged(location);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	/**
	 * Handle the permissions request back from Android
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// handle the location permissions
			case 10: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					this.locationPermissionGranted = true;
				} else if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
					// permission was denied, show alert to explain permission
					showPermissionRationale();
				}
			}
		}
		// if we're good on permissions the start updating the location
		if (locationPermissionGranted) {
			startLocationUpdates();
		}
	}
	
	public final void showPermissionRationale() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(this.getResources().getString(R.string.localtion_permission));
		alertBuilder.setMessage(R.string.localtion_permission_mess);
		// Not cancelable, so the user has to press the button, which only closes the dialog.
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		alertBuilder.show();
	}


}
