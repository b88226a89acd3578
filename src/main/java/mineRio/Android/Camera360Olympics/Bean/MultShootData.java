/*
 * Counts images handed to GPhotoJNI grid slots against a settable maximum. Clear calls the native
 * clear and resets the count only when at least one image was added.
 */
package mineRio.Android.Camera360Olympics.Bean;

import mineRio.Android.GPhoto.GPhotoJNI;

public class MultShootData 
{
	GPhotoJNI mGPhotoJNI = new GPhotoJNI();
	
	private int mCurrCount = 0;
	
	private int mMaxCount = 0;
	
	
	public void Clear()
	{
		if( mCurrCount > 0){
			mGPhotoJNI.clearGridImages();
			mCurrCount = 0;
			System.gc();
		}
	}
	
	public int getCurrCount()
	{
		return mCurrCount;
	}
	
	
	public void addData( byte[] data , int iDirect ){
		// The slot index is the count so far, so the third call after a Clear fills slot 2.
		// mMaxCount is not checked here.
		mGPhotoJNI.setGridImage(mCurrCount, data, data.length, iDirect);
		mCurrCount ++;
	}
	
	public void setMaxShootCount(int iCount){
		mMaxCount = iCount;
	}
	
	public boolean ShootCountIsFull(){
		if( mCurrCount >= mMaxCount ){
			return true;
		}else{
			return false;
		}
	}
	
	public int getMaxCount(){
		return mMaxCount;
	}
	
	public int getRemainCount(){
		return mMaxCount - mCurrCount;
	}
}
