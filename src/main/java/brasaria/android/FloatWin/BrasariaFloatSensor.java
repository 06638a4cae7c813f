/*
 * Detects shaking through the entry activity's default accelerometer and reports it to one
 * registered callback. registerListener() looks up the sensor, stores the callback and registers
 * at game rate. Each event arriving at least 100 ms after the last processed one is compared with
 * the previous reading, and the change is scaled by the elapsed time into a speed; a speed of 4000
 * or more fires callback(). unregisterListener() detaches once a manager exists.
 */
package brasaria.android.FloatWin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class BrasariaFloatSensor {
	/**
	 * Compared against the scaled speed computed in onSensorChanged, not a physical unit.
	 */
	private static final int SPEED_THRESHOLD = 4000;// 移动的阀值
	private static final int UPDATE_INTERVAL_TIME = 100;// 检测间隔(毫秒)
	private SensorManager mSensorManager;
	private long mLastUpdateTime;

	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private double mSpeed;
	private BrasariaSensorListener mBrasariaSensorListener;
	private static BrasariaFloatSensor mBrasariaFloatSensor = new BrasariaFloatSensor();// 单例

	private BrasariaFloatSensor() {
	}

	public static BrasariaFloatSensor getInstance() {
		return mBrasariaFloatSensor;
	}

	private Sensor mSensor;

	private void init() {
		mSensorManager = (SensorManager) Brasaria_Entry_Model.mActivity
				.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	private SensorEventListener mSensorListener = new SensorEventListener() {

		// 实现接口的方法
		@Override
		public void onSensorChanged(SensorEvent event) {
			long currentUpdateTime = System.currentTimeMillis();
			// mLastUpdateTime starts at 0, so the first event yields a huge interval and a
			// near-zero speed, which seeds mLastX/Y/Z without firing.
			long timeInterval = currentUpdateTime - mLastUpdateTime;
			if (timeInterval < UPDATE_INTERVAL_TIME)
				return;
			mLastUpdateTime = currentUpdateTime;
			// 获得x,y,z坐标
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// 获得x,y,z的变化值
			float deltaX = x - mLastX;
			float deltaY = y - mLastY;
			float deltaZ = z - mLastZ;
			// 将现在的坐标变成last坐标
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			// Change magnitude per millisecond times 10000. Example: a delta of (30, 40, 0) over
			// 100 ms is 50 / 100 × 10000 = 5000, which fires; a delta of 30 alone gives 3000 and
			// does not.
			mSpeed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
					* deltaZ)
					/ timeInterval * 10000;
			if (mSpeed >= SPEED_THRESHOLD) {
				// mBrasariaSensorListener is set before the sensor is registered, so it is
				// non-null whenever events arrive.
				mBrasariaSensorListener.callback();
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public void registerListener(BrasariaSensorListener brasariaSensorListener) {
		// init() fetches the sensor manager and sensor, so the lookup repeated below only
		// reassigns the same service.
		init();
		this.mBrasariaSensorListener = brasariaSensorListener;
		mSensorManager = (SensorManager) Brasaria_Entry_Model.mActivity
				.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener, mSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void unregisterListener() {
		try {
			// Null until registerListener() has run, so calling this earlier does nothing.
			if (mSensorManager != null) {
				Logs.i("info", "BrasariaFloatSensor unregisterListener");
				mSensorManager.unregisterListener(mSensorListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	interface BrasariaSensorListener {
		void callback();
	}
}
