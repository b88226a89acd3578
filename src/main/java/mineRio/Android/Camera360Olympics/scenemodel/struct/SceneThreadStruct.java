/*
 * Carries the data for one scene job: the target view, its URL, the callbacks, an error code and a
 * pause flag. It runs no thread itself.
 */
package mineRio.Android.Camera360Olympics.scenemodel.struct;

public class SceneThreadStruct 
{
	private SceneImageView mImageView;
	
	private String strUrl;
	private SceneThreadFunction mFunction;
	
	/**
	 * Stays 0 until setCodeError is called.
	 */
	private int nCode;
	
	private boolean bPause;
	
	/**
	 * Each callback receives the view the job belongs to.
	 */
	public interface SceneThreadFunction
	{
		public void startFunction(SceneImageView imageview);
		public void stopFunciont(SceneImageView imageview);
		public void overFunction(SceneImageView imageview);
		public void errorFunction(SceneImageView imageview);
		public void cancelFunction(SceneImageView imageview);
	}
	
	public SceneThreadStruct()
	{
		mImageView = null;
		
		mFunction = null;
		
		bPause = false;
	}
	
	public void setUrl(String strData)
	{
		strUrl = strData;
	}
	
	public String getUrl()
	{
		return strUrl;
	}
	
	public void cancel()
	{
		
	}
	
	public void setImageView(SceneImageView mData)
	{
		mImageView = mData;
	}
	
	public SceneImageView getImageVIew()
	{
		return mImageView;
	}
	
	public void setFunction(SceneThreadFunction mData)
	{
		mFunction = mData;
	}
	
	public SceneThreadFunction getFunction()
	{
		return mFunction;
	}
	
	public void setCodeError(int nData)
	{
		nCode = nData;
	}
	
	public int getCodeError()
	{
		return nCode;
	}
	
	public void pause()
	{
		// Pausing is one-way: nothing here clears the flag again.
		bPause = true;
	}
	
	public boolean isPause()
	{
		return bPause;
	}
}
