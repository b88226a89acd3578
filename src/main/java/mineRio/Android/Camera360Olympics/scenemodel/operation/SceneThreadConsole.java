/*
 * Runs a single shared pool of six worker threads that drain a queue of SceneThreadStruct jobs.
 * For each job it fetches an image over HTTP into the path its SceneImageView names, or skips the
 * fetch when that file already exists, and reports progress through the job's callback. Jobs are
 * queued with addList (at the tail) or insertList (at the head), and go starts the workers. stop
 * signals the workers, shuts down their open HTTP clients, puts their current jobs back at the
 * head of the queue and deletes their partial files. Other public methods download single files,
 * or an XML file plus a data file, either on their own thread or on the caller's, and report model
 * downloads through a Handler. currentNetType reads the static Context that getInstance sets, so
 * getInstance must run before any download.
 */
package mineRio.Android.Camera360Olympics.scenemodel.operation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import mineRio.Android.Camera360Olympics.Tools.FileTool;
import mineRio.Android.Camera360Olympics.scenemodel.builder.SceneBuilder;
import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneImageView;
import mineRio.Android.Camera360Olympics.scenemodel.struct.SceneThreadStruct;
import mineRio.Android.GPhoto.MyLog;

public class SceneThreadConsole
{
	/**
	 * Fixed pool size; go and stop both walk exactly this many slots of mThread.
	 */
	private static final int THREAD_COUNT = 6;
	private static final String NET_GET_REQUEST = "GET";
	private static final int CONNECTION_TIME_OUT = 15000;
	private static final int READ_TIME_OUT = 15000;
	private static final int BUFFER_SIZE = 4096;
	/**
	 * Process-wide and overwritten on every getInstance call; currentNetType dereferences it, so
	 * it must be set before any download starts.
	 */
	private static Context mContext;
	private static SceneThreadConsole mConsole = new SceneThreadConsole();
	
	/**
	 * Job queue guarded by this object's monitor; workers take from index 0, so addList gives FIFO
	 * order and insertList makes a job the next one taken.
	 */
	private List<SceneThreadStruct> mList = new ArrayList<SceneThreadStruct>();
	/**
	 * Worker slots; go replaces a slot whose thread has terminated, because a Thread can be
	 * started only once.
	 */
	private SceneThread[] mThread = new SceneThread[THREAD_COUNT];
	private SceneThreadConsole()
	{
		for(int i=0;i<THREAD_COUNT;i++)
		{
			mThread[i] = new SceneThread();
		}
	}
	
	/**
	 * Returns the one shared console after storing the context, so the most recent caller's
	 * context is the one used for network checks.
	 */
	public static SceneThreadConsole getInstance(Context context)
	{
		mContext = context;
		return mConsole;
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	public synchronized void insertList(SceneThreadStruct struct)
	{
		mList.add(0, struct);
	}
	
	public synchronized void addList(SceneThreadStruct struct)
	{
		mList.add(struct);
	}
	
	
	/**
	 * Removes and returns the head job, or null when the queue is empty; that null is what ends a
	 * worker's run loop.
	 */
	public synchronized SceneThreadStruct getSceneThreadStruct()
	{
		SceneThreadStruct	struct = null;
		if(mList == null || mList.size() == 0)
			return struct;
		
		struct = mList.get(0);
		mList.remove(0);
		return struct;
	}
	
	/**
	 * Does nothing on an empty queue; otherwise starts every worker that is not running. Several
	 * threads call it, so each worker is started once.
	 */
	public synchronized void go()
	{
		if(mList.size() == 0)
			return;
		for(int i=0;i<THREAD_COUNT;i++)
		{
			SceneThread thread = mThread[i];
			if(!thread.isAlive())
			{
				// A worker still in NEW state is started as is; a finished one is replaced first,
				// since calling start on it again would throw.
				if(thread.getState() == Thread.State.TERMINATED)
				{
					mThread[i] = new SceneThread();
					thread = mThread[i];
				}
				
				thread.start();
			}
		}
	}
	
	/**
	 * Maps the active network to 0 for none, 1 for Wi-Fi and 2 for mobile; any other active type
	 * also gives 0, which getConnection treats as offline.
	 */
	public static int currentNetType()
	{
		int nType = 0;
		ConnectivityManager mConn = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mConn == null ||mConn.getActiveNetworkInfo() == null)
        {
            //网络不存在
            nType = 0;
        }
        else
        {
            NetworkInfo info = mConn.getActiveNetworkInfo();
            if(info.getType() == ConnectivityManager.TYPE_WIFI)
            {
                //wifi
                nType = 1;
            }
            else if(info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                //移动网络
                nType = 2;
            }
        }
		
		return nType;
	}
	
	/**
	 * Returns null when offline so callers give up without sending a request; otherwise builds a
	 * client with 15000 ms connect and 15000 ms read timeouts.
	 */
	private HttpClient getConnection()
	{
		DefaultHttpClient client = null;
		if(currentNetType() == 0)
			return client;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParameters, READ_TIME_OUT);
		client = new DefaultHttpClient(httpParameters);
		return client;
	}
	
	/**
	 * Streams the response body into the file in 4096-byte chunks and returns true only when every
	 * step completes; unlike download, it does not delete the target file on failure.
	 */
	private boolean downloadTemplate(String strUrl,String strFilePath,SceneThreadStruct.SceneThreadFunction function, SceneThread thread)
	{
		boolean	retFlag = false;
		HttpClient httpClient =  getConnection();
		if(httpClient == null)
		{
			return retFlag;
		}
		// Publishing the client on the worker lets stop shut down its connection manager, which
		// makes a blocked request fail.
		if(thread != null)
			thread.mCurrentConnection = httpClient;
		InputStream is = null;
		OutputStream os = null;
		try
		{
			HttpGet get = new HttpGet(strUrl);
			
			HttpResponse httpResponse = httpClient.execute(get);

			is = httpResponse.getEntity().getContent();
			// A non-200 status is turned into an IOException so it takes the same failure path as
			// a network error.
			if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new IOException("HTTP status " + httpResponse.getStatusLine().getStatusCode());
			
			File file = new File(strFilePath);
			if(!file.exists())
			{
				file.createNewFile();
			}
			os = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			int nReadLength = 0;
			while((nReadLength = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, nReadLength);
			}
			os.flush();
			
			os.close();
			is.close();
			retFlag = true;
		}
		catch(IOException e){
			e.printStackTrace();
			MyLog.err(e);
		}catch(NullPointerException e){
			e.printStackTrace();
			MyLog.err(e);}
		finally
		{
			FileTool.closeQuietly(os);
			FileTool.closeQuietly(is);
		}
		return retFlag;
	}
	
	/**
	 * Streams like downloadTemplate, but on an IOException or NullPointerException it closes the
	 * output and deletes the target file, so getDataInformation will not later treat a partial
	 * file as already fetched.
	 */
	private boolean download(String strUrl,String strFilePath,SceneThreadStruct.SceneThreadFunction function, SceneThread thread)
	{
		boolean	retFlag = false;
		HttpClient httpClient =  getConnection();
		if(httpClient == null)
		{
			return retFlag;
		}
		if(thread != null)
			thread.mCurrentConnection = httpClient;
		InputStream is = null;
		OutputStream os = null;
		try
		{
			HttpGet get = new HttpGet(strUrl);
			
			HttpResponse httpResponse = httpClient.execute(get);
			if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new IOException("HTTP status " + httpResponse.getStatusLine().getStatusCode());

			is = httpResponse.getEntity().getContent();
			
			File file = new File(strFilePath);
			if(!file.exists())
			{
				file.createNewFile();
			}
			os = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			int nReadLength = 0;
			while((nReadLength = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, nReadLength);
			}
			os.flush();
			
			os.close();
			is.close();
			retFlag = true;
		}
		catch(IOException e){
			e.printStackTrace();
			MyLog.err(e);
			FileTool.closeQuietly(os);
			// Nulled after closing so the finally block hands null for the output and only the
			// input stream is still open there.
			os = null;
			File file = new File(strFilePath);
			if(file.exists())
				file.delete();
		}catch(NullPointerException e){
			e.printStackTrace();
			MyLog.err(e);
			FileTool.closeQuietly(os);
			os = null;
			File file = new File(strFilePath);
			if(file.exists())
				file.delete();
		}
		finally
		{
			FileTool.closeQuietly(os);
			FileTool.closeQuietly(is);
		}
		return retFlag;
	}
	
	/**
	 * Registers the client with SceneBuilder rather than with a worker, then streams the body; on
	 * an IOException it deletes the target file.
	 */
	private boolean downloadModel(String strUrl,String strFilePath,SceneThreadStruct.SceneThreadFunction function)
	{
		boolean	retFlag = false;
		HttpClient httpClient =  getConnection();
		if(httpClient == null)
		{
			return retFlag;
		}
		SceneBuilder.setTemplateDownloadConnection(httpClient);
		try
		{
			HttpGet get = new HttpGet(strUrl);
			
			HttpResponse httpResponse = httpClient.execute(get);

			InputStream is = httpResponse.getEntity().getContent();
			
			File file = new File(strFilePath);
			if(!file.exists())
			{
				file.createNewFile();
			}
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[BUFFER_SIZE];
			int nReadLength = 0;
			while((nReadLength = is.read(buffer)) != -1)
			{
					os.write(buffer, 0, nReadLength);
			}
			os.flush();

			os.close();
			is.close();
			retFlag = true;
		}
		catch(IOException e){
			e.printStackTrace();
			MyLog.err(e);
			File file = new File(strFilePath);
			if(file.exists())
				file.delete();
		}
		return retFlag;
	}
	
	/**
	 * Treats an existing file at path/name as done: clears the worker's strFileName so stop will
	 * not delete it, calls overFunction and returns true; otherwise returns download's result.
	 */
	private boolean getDataInformation(SceneThreadStruct struct, SceneThread thread)
	{
		boolean	retFlag = false;
		SceneImageView imageView = struct.getImageVIew();
		String strFilePath = imageView.getFilePath() + "/" + imageView.getFileName();
		Log.i("i",strFilePath);
		File file = new File(strFilePath);
		if(file.exists())
		{
			if(thread != null)
				thread.strFileName = null;
			SceneThreadStruct.SceneThreadFunction function = struct.getFunction();
			if(function != null)
			{
				function.overFunction(imageView);
			}
			retFlag = true;
		}
		else
		{
			retFlag = download(struct.getUrl(),strFilePath, struct.getFunction(), thread);
		}
		return retFlag;
	}
	
	private class SceneThread extends Thread
	{
		/**
		 * Volatile because stop clears it from another thread while run is reading it.
		 */
		private volatile boolean bRun = false;
		private HttpClient mCurrentConnection = null;
		private SceneThreadStruct struct;
		private String strFileName;
		
		public void run(){
			struct = null;
			bRun = true;
			// Ends when the queue is empty or stop has cleared bRun; getSceneThreadStruct is
			// synchronized, so two workers never receive the same job.
			while(bRun && (struct = getSceneThreadStruct()) != null)
			{
				if(!bRun)
					break;
				mCurrentConnection = null;
				SceneImageView imageView = struct.getImageVIew();
				SceneThreadStruct.SceneThreadFunction function = struct.getFunction();
				// Recorded before the fetch so stop can delete this file if it interrupts the job.
				strFileName = imageView.getFilePath() + "/" + imageView.getFileName();
				if(function != null)
				{
					function.startFunction(imageView);
				}
				// After startFunction, exactly one of errorFunction or stopFunciont follows,
				// chosen by the download result, when a callback is set.
				boolean	ret = getDataInformation(struct, this);
				if(!ret && function != null)
					function.errorFunction(imageView);
				else if(ret && function != null)
					function.stopFunciont(imageView);
				// The view is marked loaded whether the job succeeded or failed.
				imageView.setLoaded(true);
				imageView.noready();
				// Cleared after each job so a later stop neither requeues nor deletes a job that
				// has already finished.
				strFileName = null;
				struct = null;
			}
			bRun = false;
		}
	}
	
	/**
	 * For each live worker: clears bRun so its loop exits, shuts down its HTTP client, requeues
	 * its current job at the head and deletes that job's target file; it does not wait for the
	 * threads to end.
	 */
	public void stop()
	{
		for(int i=0;i<THREAD_COUNT;i++)
		{
			if(mThread[i] != null && mThread[i].isAlive())
			{
				mThread[i].bRun = false;
				if(mThread[i].mCurrentConnection != null)
					mThread[i].mCurrentConnection.getConnectionManager().shutdown();
				SceneThreadStruct struct = mThread[i].struct;
				if(struct != null)
					insertList(struct);
				String strFileName = mThread[i].strFileName;
				// strFileName is null when the file already existed (see getDataInformation), so a
				// file that was present before the job is kept.
				if(struct != null && strFileName != null)
				{
					File file = new File(strFileName);
					if(file != null && file.exists())
						file.delete();
				}
			}
		}
	}
	
	/**
	 * On a new, already-started thread, downloads the XML and then the data file. The second
	 * download is tried only if the first succeeded, and if it fails the XML is deleted; the
	 * handler receives msg_success or msg_fail.
	 */
	public Thread getModel(final String strXMLUrl, final String strXML,  final String strFileUrl, final String strFile, final Handler h, final int msg_success, final int msg_fail)
	{
		Thread thread = new Thread(){
			public void run(){
				if(download(strXMLUrl, strXML, null, null))
				{
					boolean b = download(strFileUrl, strFile, null, null);
					if(!b)
					{
						File file = new File(strXML);
						if(file != null && file.exists())
							file.delete();
						Message msg = h.obtainMessage(msg_fail);
						h.sendMessage(msg);
					}
					else
					{
						Message msg = h.obtainMessage(msg_success);
						h.sendMessage(msg);
					}
				}
				else
				{
					Message msg = h.obtainMessage(msg_fail);
					h.sendMessage(msg);
				}
			}
		};
		
		thread.start();
		return thread;
	}
	
	/**
	 * Runs on the caller's thread and checks SceneBuilder.getTemplateDownload after each download.
	 * When that flag reads false the outcome counts as a cancel: the downloaded files are deleted
	 * and msg_cancel is sent instead of msg_fail.
	 */
	public void getModelEx(final String strXMLUrl, final String strXML,  final String strFileUrl, final String strFile, final Handler h, final int msg_success, final int msg_fail, final int msg_cancel)
	{
			if(download(strXMLUrl, strXML, null, null) && SceneBuilder.getTemplateDownload())
			{
				boolean b = download(strFileUrl, strFile, null, null) && SceneBuilder.getTemplateDownload();
				if(!b)
				{
					File file = new File(strXML);
					if(file != null && file.exists())
						file.delete();
					// If the flag is still set, the data download itself failed; if it is cleared,
					// this is a cancel, so the data file is deleted as well.
					if(SceneBuilder.getTemplateDownload())
					{
						Message msg = h.obtainMessage(msg_fail);
						h.sendMessage(msg);
					}
					else
					{
						file = new File(strFile);
						if(file != null && file.exists())
							file.delete();
						Message msg = h.obtainMessage(msg_cancel);
						h.sendMessage(msg);
					}
				}
				else
				{
					Message msg = h.obtainMessage(msg_success);
					h.sendMessage(msg);
				}
			}
			else if(!SceneBuilder.getTemplateDownload())
			{
				File file = new File(strXML);
				if(file != null && file.exists())
					file.delete();
				Message msg = h.obtainMessage(msg_cancel);
				h.sendMessage(msg);				
			}
			else
			{
				Message msg = h.obtainMessage(msg_fail);
				h.sendMessage(msg);
			}
	}
	
	/**
	 * Fire-and-forget: downloadTemplate's result is dropped, and the caller gets only the started
	 * thread, which it can join.
	 */
	public Thread getFile(final String strUrl, final String strFile)
	{
		Thread thread = new Thread(){
			public void run(){
				downloadTemplate(strUrl, strFile, null, null);
			}
		};
		thread.start();
		return thread;
	}
	
	/**
	 * Synchronous counterpart that blocks the caller and deletes the file when the download fails.
	 */
	public boolean getFileEx(final String strUrl, final String strFile)
	{
		return download(strUrl, strFile, null, null);
	}
}
