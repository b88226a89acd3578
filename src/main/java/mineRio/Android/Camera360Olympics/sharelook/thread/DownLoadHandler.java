/*
 * Routes view updates through an Android Handler so they run on the handler's looper thread.
 * Static helpers pack a target view and its new value into a HashMap under fixed keys, tag the
 * message with a code and send it. handleMessage then unpacks the map and applies the change, so
 * the keys a helper writes must match the keys its case reads. Text updates also copy the text
 * into a static field of BigActivity, and code 4 carries an adapter directly, with no map, to
 * refresh its data.
 */
package mineRio.Android.Camera360Olympics.sharelook.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import mineRio.Android.Camera360Olympics.sharelook.Sandbox.BigActivity;

public class DownLoadHandler extends Handler implements Serializable {
	private Activity context;
	public final static int SET_TV=11;
	public final static int SET_IMAGE=12;
	public final static int SET_COMMENT=13;
	public final static int SET_PAGE=14;
	public final static int SET_NOIMAGE=15;
	public final static int SET_BIGIMAGE=16;
	public final static int UN_READ=21;
	public DownLoadHandler(Activity context){
		this.context=context;
	}
	/**
	 * msg.obj is cast according to msg.what, so a message with a known code but the wrong payload
	 * type throws ClassCastException; codes without a case fall through and are ignored.
	 */
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg){
		switch(msg.what){
		case SET_TV:
			Map m=(Map)msg.obj;
			TextView tv=(TextView)m.get("tv");
			// toString on the stored value means a null string passed to settv throws here, before
			// the text view is touched.
			String str=m.get("value").toString();
			tv.setText(str);
			BigActivity.effectNameNotTemp=str;
			
			
			break;
		case SET_IMAGE:
			Map m2=(Map)msg.obj;
			ImageView iv=(ImageView)m2.get("iv");
			Bitmap b=(Bitmap)m2.get("value");
			iv.setImageBitmap(b);
			// The progress view is optional: setiv without one stores null under "pgll", and this
			// check skips the hiding step.
			if(m2.get("pgll")!=null){
				View pgv=(View)m2.get("pgll");
				pgv.setVisibility(View.GONE);
			}
			break;
			
		case SET_NOIMAGE:{
			Map m3=(Map)msg.obj;
			View pgv=(View)m3.get("pgll");
			if(pgv!=null){
				pgv.setVisibility(View.GONE);
			}
			break;
		}
		// The bare literal 4 is matched only by setadapter and does not collide with the named
		// codes, which run from 11 to 21.
		case 4:{
			BaseAdapter g=(BaseAdapter)msg.obj;
			g.notifyDataSetChanged();
			break;
		}
		}
	}
	
	/**
	 * Builds the map with keys "tv" and "value", which the SET_TV case reads back; the view itself
	 * is changed later on the handler's thread.
	 */
	public static void settv(TextView tv,String str,Handler h){
		Message m=h.obtainMessage();
		m.what=SET_TV;
		Map map=new HashMap();
		map.put("tv", tv);
		map.put("value", str);
		m.obj=map;
		h.sendMessage(m);
	}
	public static void setiv(ImageView iv,Bitmap b,Handler h){
		setiv(iv,b,h,null);
	}
	/**
	 * "pgll" is always put, even as null, so the SET_IMAGE case must null-check it, and it does.
	 */
	public static void setiv(ImageView iv,Bitmap b,Handler h,View pgll){
		Message m=h.obtainMessage();
		m.what=SET_IMAGE;
		Map map=new HashMap();
		map.put("iv", iv);
		map.put("value", b);
		map.put("pgll", pgll);
		m.obj=map;
		h.sendMessage(m);
	}
	/**
	 * Unlike the other helpers, this one writes "context" and "mParent" into the caller's own map
	 * and sends that map, so the caller sees those entries added.
	 */
	public static void setcomment(Context c,Map map,AdapterView av,Handler h){
		Message m=h.obtainMessage();
		m.what=SET_COMMENT;
		map.put("context", c);
		map.put("mParent", av);
		m.obj=map;
		h.sendMessage(m);
	}
	public static void setnoimage(View pgll,Handler h){
		Message m=h.obtainMessage();
		m.what=SET_NOIMAGE;
		Map map=new HashMap();
		map.put("pgll", pgll);
		m.obj=map;
		h.sendMessage(m);
	}
	/**
	 * Sends the adapter itself as msg.obj with code 4, so notifyDataSetChanged runs on the
	 * handler's thread.
	 */
	public static void setadapter(BaseAdapter g,Handler h){
		Message m=h.obtainMessage();
		m.what=4;
		m.obj=g;
		h.sendMessage(m);
	}
}
