/*
 * Listens to the orientation sensor between register() and unRegister(). It forwards readings, at
 * most one per 500 ms, to every RotateMark added through add() or addGridView(). It also installs
 * or clears the Direction that all RotateUtil instances share.
 */
package mineRio.Android.Camera360Olympics.Rotate;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * sensor 工具类
 */
public class SensorUtil implements SensorEventListener {
    private SensorManager mSenManger;

    private List<RotateMark> list = new ArrayList<RotateMark>();

    private long mOldTime = 0;

    public SensorUtil(Activity context){
        mSenManger = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void add(RotateMark mark){
        list.add(mark);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        switch (sensor.getType()){
            case Sensor.TYPE_ORIENTATION:
            	// mOldTime moves only when a reading is forwarded, so any reading within 500 ms of
            	// the last forwarded one is dropped.
            	if (System.currentTimeMillis() - mOldTime > 500) {
            		mOldTime = System.currentTimeMillis();
                    for (RotateMark mark : list) {
                        mark.rotate(event.values[1], event.values[2]);
                    }
            	}
        }
    }

    public void register(){
        mSenManger.registerListener(this, mSenManger.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unRegister(){
        // Removes this listener from every sensor it was registered for.
        mSenManger.unregisterListener(this);
    }

    public void addGridView(GridView gv){
        // Only children present at call time are added, and each must implement RotateMark or the
        // cast throws ClassCastException.
        int count = gv.getChildCount();
        for (int i = 0; i < count; i ++){
            list.add((RotateMark)gv.getChildAt(i));
        }
    }
    
    public void registerDirection(SensorUtil.Direction direction){
    	RotateUtil.setDirection(direction);
    	
    }
    
    public void removeDirection(){
    	RotateUtil.setDirection(null);	
    }
    
    public interface Direction{
    	void landscape();
    	void portrait();
    }
    
    
}
