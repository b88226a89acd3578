/*
 * Snaps orientation readings to a screen angle of 0, 90, 180 or 270 degrees and animates a View
 * toward it. The rotateFor methods classify pitch and roll into up, down, left or right. Each of
 * those acts only on a change and posts the target angle through MyHandler 700 ms later, plus a
 * portrait or landscape callback if a Direction is set. The owning View's draw must call
 * draw(Canvas), which moves 30 degrees per frame until the target is reached.
 */
package mineRio.Android.Camera360Olympics.Rotate;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class RotateUtil{
    private View mView;
    private float mWidth;
    private float mHeight;


    private static final float RANGE	= 30;
    private static final float RANGE2	= 60;
    
    private float mStartDegree;	//画图的时候需要用的
    private float mEndDegree;
    private final float LEFT_DEGREE	= 270;
    private final float RIGHT_DEGREE	= 90;
    private final float UP_DEGREE	= 0;		//正方向
    private final float DOWN_DEGREE	= 180;
    private float mOldOrientation ;

    private static SensorUtil.Direction mDirection;

    /**
     * Handler binds to the looper of the thread that creates this object, so construct RotateUtil
     * on the UI thread; the delayed messages then run there.
     */
    private MyHandler mMyHandler = new MyHandler();
    private final int  UP = 2;
    private final int  DOWN =3;
    private final int  LEFT =4;
    private final int  RIGHT =5;
    private final int  NORMAL=1;
    private final int  SEND_TIME=700;
    private static long mOldTime; //刻画时间

    public RotateUtil(View v, int screenWidth, int screenHeight){
    	mView = v;
		mWidth = screenWidth/2.0f;
		mHeight = screenHeight/2.0f;
    }
    
    public void draw(Canvas canvas){
		canvas.rotate(mStartDegree, mWidth, mHeight);	//目的只是为了旋转View的outline，当再次画的时候还是从(0,0)开始画的

    	// Start is always a multiple of 30 and targets are multiples of 90 shifted by 360, so the
    	// steps land exactly; e.g. 0 toward -90 draws -30, -60, -90.
    	if (mStartDegree != mEndDegree) {
			if (mEndDegree > mStartDegree)
				mStartDegree += RANGE;
			else
				mStartDegree -= RANGE;
			mView.invalidate();
		}
    }
    
    public void left(){  	 
    	 if(mOldOrientation != LEFT_DEGREE){   
             mOldOrientation = LEFT_DEGREE;
             sendMessage(LEFT_DEGREE);
             // left and right post the UP/DOWN codes, which MyHandler maps to portrait(); up and
             // down post LEFT/RIGHT, mapped to landscape().
             if(mDirection!=null)
          	   mMyHandler.sendEmptyMessageDelayed(UP, SEND_TIME);
       }
    }
    
    public void right(){
       if(mOldOrientation != RIGHT_DEGREE){
           mOldOrientation = RIGHT_DEGREE;
           sendMessage(RIGHT_DEGREE);
           if(mDirection!=null)
        	   mMyHandler.sendEmptyMessageDelayed(DOWN, SEND_TIME);

       }
    }

    public void up(){
        // mOldOrientation starts at 0, equal to UP_DEGREE, so the first up() call does nothing.
        if(mOldOrientation != UP_DEGREE){
            mOldOrientation = UP_DEGREE;
            sendMessage(UP_DEGREE);
            if(mDirection!=null)
         	   mMyHandler.sendEmptyMessageDelayed(LEFT, SEND_TIME);

        }
    }
    
    public void down(){
        if(mOldOrientation != DOWN_DEGREE){
            mOldOrientation = DOWN_DEGREE;
            sendMessage(DOWN_DEGREE);
            if(mDirection!=null)
         	   mMyHandler.sendEmptyMessageDelayed(RIGHT, SEND_TIME);
        }
    }

	private void sendMessage(float temp) {
		Message mMeg = mMyHandler.obtainMessage();
        mMeg.obj = temp;
        mMeg.what = 1;
        mMyHandler.sendMessageDelayed(mMeg, SEND_TIME);
	}
	
    private class MyHandler extends Handler {
    	
    
        @Override  
        public void handleMessage(Message msg) { 
        	switch(msg.what){
        	case 1:
        		rotate((Float)msg.obj); 
         		break;
        	case 2:
        		if(mDirection!=null)
        		mDirection.portrait();
          		break;
        	case 3:
        		if(mDirection!=null)
        		mDirection.portrait();
          		break;
        	case 4:
        		if(mDirection!=null)
        		mDirection.landscape();
          		break;
        	case 5:
        		if(mDirection!=null)
        		mDirection.landscape();
          		break;
        	default:
        		break;
        	}
        } 
    } 
    
    public void leftright(float roll ){
    	// Roll in (30, 150) means right, (-150, -30) means left; values near 0 or ±180 change
    	// nothing.
    	if(roll> RANGE  && roll <180-RANGE ){ 
    			right();
        }else 
        if( roll >-180+RANGE  && roll <-RANGE ){      	   
         	  left(); 
        }        
    }
    
    private void rotate(float degree) {
    	mEndDegree = degree;
    	
		// E.g. start 0, target 270: 270 - 0 > 180, so the end becomes -90 and the view turns back
		// 90 degrees instead of forward 270.
		while(mEndDegree-mStartDegree > 180){		//取较短的旋转方向
			mEndDegree -= 360;
		}
		while(mEndDegree-mStartDegree < -180){
			mEndDegree += 360;
		}
		
    	mView.invalidate();
    }
    
    //横屏
    public void rotateForLandscape(float roll, float pitch){
    	
       	// Pitch above 30 gives up, at or below -30 gives down, anything between falls back to
       	// roll.
       	if( pitch>0 ){
    		if( pitch-RANGE >0)
    				up();
    		else 
    			leftright(roll ); 
    	}else{
    		if( pitch+RANGE >0)
    			leftright(roll );
    		else
    				down();
    	}
    }
    
    //竖屏
    public void rotateForPortrait(float roll, float pitch){
    	// Roll is ignored here: pitch above 30 is right, at or below -30 is left, otherwise up.
    	if( pitch>0 ){
    		if( pitch-RANGE >0)
    			right();
    		else 
    			up();
    	}else{
    		if( pitch+RANGE >0)
    			up();
    		else
    			left();
    	}
    }
    
    
	/**
	 * Static, so one Direction is shared by every RotateUtil; SensorUtil sets and clears it.
	 */
	public static void setDirection(SensorUtil.Direction direction) {
		mDirection = direction;
	}
}
