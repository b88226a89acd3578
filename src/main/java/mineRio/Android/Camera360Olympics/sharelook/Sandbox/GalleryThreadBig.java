/*
 * Loads the bitmap for one gallery position on the GalleryThread worker. The database helper is
 * opened on first use. The title shows "(position/total)" through DownLoadHandler with the given
 * handler. The photo project comes from the adapter's map or from the database, and its JPEG is
 * loaded. The bitmap map is trimmed to the position and its neighbours, and the neighbouring
 * positions are preloaded.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.TextView;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.Camera360Olympics.sharelook.thread.DownLoadHandler;
import mineRio.Android.GPhoto.MyLog;

public class GalleryThreadBig extends GalleryThread
{

	private BigAdapter mba;

	private BigActivity mcontext;
	private Handler mh;
	/**
	 * Opened on the first loadimage. If opening fails, the call returns, and the next call tries
	 * again.
	 */
	private SandBoxSql mSandBoxSql;

	public GalleryThreadBig(BigActivity context, int countofonepage, BigAdapter ba, Handler h)
	{
		mcontext = context;
		mba = ba;
		mh = h;
	}

	@Override
	public void begin()
	{

	}

	@Override
	public synchronized void loadimage(int id)
	{

		if (mSandBoxSql == null)
		{
			try{
				mSandBoxSql = SandBoxSql.getNew(mcontext);
			}catch(Exception e){
				e.printStackTrace();

				MyLog.err(e);
			}
		}

		if(mSandBoxSql==null)
		{
			return;
		}

		// The title is one-based: id 0 with 12 items shows "(1/12)".
		DownLoadHandler.settv((TextView)mcontext.findViewById(R.id.sandboxbig_gridmiddle), 	mcontext.getString(R.string.sandboxbig_text_mypicture)+"("+(id + 1)+"/"+mba.getCount()+")", mh);

		Map<Integer, SandBox.PhotoProject> mpp = mba.getArraypp();
		SandBox.PhotoProject pp;
		if (mpp.get(id) != null)
		{
			pp = mpp.get(id);
		}
		else
		{
			// "limit ?,1" picks the single row at offset id among projects sorted newest first.
			// The extra count column holds the number of matching sharedweb rows.
			pp = mSandBoxSql.getPhoto("select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by tokenMillis desc limit ?,1", new String[]
			{ id + "" });
			mpp.put(id, pp);
			mba.setArraypp(mpp);
		}
		if (pp != null)
		{
			// Trims before loading, so the map keeps at most id-1, id and id+1.
			Map<Integer, Bitmap> mpb = getMap(mba.getArraypb(), id);
			if (mpb.get(id) == null)
			{
				mpb.put(id, BitmapUtils.loadBitmapFromJpegFile(getPath(pp)));
				mba.setArraypb(mpb);
			}
			mba.setArraypb(mpb);
			DownLoadHandler.setadapter(mba, mh);
			// The next position is preloaded only when it exists, that is, when id+1 is below the
			// adapter's count.
			if (mpb.get(id + 1) == null && id + 1 < mba.getCount())
			{
				SandBox.PhotoProject nextProject;
				if (mpp.get(id + 1) != null)
				{
					nextProject = mpp.get(id + 1);
				}
				else
				{
					nextProject = mSandBoxSql.getPhoto("select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by tokenMillis desc limit ?,1", new String[]
					{ (id + 1) + "" });

				}

				if (nextProject != null)
				{
					mpp.put(id + 1, nextProject);
					mpb.put(id + 1, BitmapUtils.loadBitmapFromJpegFile(getPath(nextProject)));

				}

			}
			// Requires id of at least 1, so position 0 has no previous neighbour.
			if (mpb.get(id - 1) == null && id - 1 > -1)
			{
				SandBox.PhotoProject previousProject;
				if (mpp.get(id - 1) != null)
				{
					previousProject = mpp.get(id - 1);
				}
				else
				{
					previousProject = mSandBoxSql.getPhoto("select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by tokenMillis desc limit ?,1", new String[]
					{ (id - 1) + "" });
					mpp.put(id - 1, previousProject);
				}
				if (previousProject != null)
				{

					mpb.put(id - 1, BitmapUtils.loadBitmapFromJpegFile(getPath(previousProject)));

				}

			}
		}
	}

    /**
     * Changes the given map in place and returns it. For example, id 5 keeps keys 4, 5 and 6 and
     * recycles the rest. The recycling runs on the UI thread after the adapter is notified, so
     * no view draws a recycled bitmap.
     */
    public  Map getMap(Map<Integer, Bitmap> mpb_old, int id)
    {
        // Iterating a synchronized map needs its own lock held, or the UI thread could change it
        // mid-loop.
        synchronized (mpb_old)
        {
            Iterator it = mpb_old.keySet().iterator();

            while (it.hasNext())
            {
                int i = (Integer) it.next();
                if (i != id && i != id - 1 && i != id + 1)
                {
                    final Bitmap old = mpb_old.get(i);
                    if (old != null)
                    {
                        mh.post(new Runnable()
                        {
                            public void run()
                            {
                                mba.notifyDataSetChanged();
                                old.recycle();
                            }
                        });
                    }

                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    it.remove();
                }
            }
        }
        System.gc();
        return mpb_old;
    }



	/**
	 * Prefers the shared image and falls back to the original-image path when that file is
	 * missing; the fallback path itself is not checked.
	 */
	public static String getPath(SandBox.PhotoProject pp)
	{
		String path = SandBox.getSandBoxPath(SandBox.Type.share, pp.getTokenMillis());


		File f=new File(path);

		if(!f.exists())
		{

			path=SandBox.getSandBoxPath(SandBox.Type.share_org, pp.getTokenMillis());

		}
		return path;
	}
}
