/*
 * Keeps static millisecond timestamps for timing the whole run and an effect, plus an inner timer
 * that adds up elapsed time over begin/pause pairs.
 */
package mineRio.Android.Camera360Olympics.Tools;

import android.util.Log;

public class TestSpeed {
    static long effects, effects_paused, effects_pause, all;

    public static void startAll() {
	all = System.currentTimeMillis();
    }

    public static void startEffect() {
	effects = System.currentTimeMillis();
    }

    public static void pauseEffect() {
	effects_pause = System.currentTimeMillis();
    }

    public static void resumeEffect() {
	// Holds only the most recent pause length, because each resume overwrites it.
	effects_paused = System.currentTimeMillis() - effects_pause;
    }

    class MyTimer {
	final String name;
	long time;
	/**
	 * Example: begin at 1000 and pause at 1250 gives cast 250, then begin at 2000 and pause at
	 * 2100 makes it 350. As an inner class it needs a TestSpeed instance.
	 */
	long cast; public MyTimer(String name){this.name=name;} public void begin(){time=System.currentTimeMillis();} public void pause(){cast+= System.currentTimeMillis() - time;} public void print(){Log.i("tttt", "cast = "+String.valueOf(cast)); }
    }
}
