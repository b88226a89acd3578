/*
 * Holds the metadata of one scene template (ids, title, counts, file names) together with the view
 * that shows its thumbnail, plus flags for download, loaded, ready, local and delete-selection
 * state. The thumbnail comes from the file path set by setCurrentBitmap. draw() decodes and shows
 * that file as is. drawDeleteBtn composites it with a shared translucent square and a caller's
 * badge. onDraw then adds a 7-pixel border unless the child id is -1, so setFileName must be
 * called before the view is drawn with any other child id.
 */
package mineRio.Android.Camera360Olympics.scenemodel.struct;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import java.io.File;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.GPhoto.SceneRecordExConsole;

public class SceneImageView extends ImageView
{
	private String strChildID, strTemplateID;
	
	private String strTitle, strDetailLog, strDownloadCount, strNeedPay, strHot;
	
	private String strFilePath;
	private String strFileName;
	private String strFileModelName;
	private String strFileXMLName;
	
	/**
	 * One 160x160 bitmap shared by every instance; the static block fills it once with
	 * half-transparent white before any view uses it.
	 */
	private static Bitmap bitmapWhite = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
	
	private static Paint mPaint;
	
	private static String strSelect;
	
	private int nCount;
	
	private boolean bDownload;
	private boolean bLoaded;
	private boolean bReady;
	private boolean bLocal;
	private String mCurrentBitmap;
	private Context mContext;
	
	private boolean bDelSelect;
	
	public static void setSelect(String strData)
	{
		strSelect = strData;
	}
	
	public SceneImageView(Context context) 
	{
		super(context);
		
		strChildID = "";
		strTemplateID = "";
		strTitle = "";
		strDetailLog = "";
		strDownloadCount = "";
		strNeedPay = "";
		strHot = "";
		
		nCount = 0;
		
		bDownload = true;
		bLoaded = false;
		bReady = false;
		bLocal = false;
		
		mCurrentBitmap = null;
		
		mContext = context;
		
		bDelSelect = false;
		
	}
	
	public void setCount(int nData)
	{
		nCount = nData;
	}
	
	public int getCount()
	{
		return nCount;
	}
	
	public void setLocal(boolean bLocal)
	{
		this.bLocal = bLocal;
	}
	
	public boolean getLocal()
	{
		return bLocal;
	}
	
	public void setModelName(String strData)
	{
		strFileModelName = strData;
	}
	
	public void setXMLName(String strData)
	{
		strFileXMLName = strData;
	}
	
	public void setChildID(String strData)
	{
		strChildID = strData;
		// Integer.valueOf throws NumberFormatException for a non-numeric id. The value -1 turns
		// off the border in onDraw, and the field is 0 until this runs.
		nChildID = Integer.valueOf(strData);
	}
	
	public String getChildID()
	{
		return strChildID;
	}
	
	public int getIntChildID()
	{
		return nChildID;
	}
	
	public void setTemplateID(String strData)
	{
		strTemplateID = strData;
	}
	
	public String getTemplateID()
	{
		return strTemplateID;
	}
	
	public void setTitle(String strData)
	{
		strTitle = strData;
	}
	
	public String getTitle()
	{
		return strTitle;
	}
	
	public void setDetailLog(String strData)
	{
		strDetailLog = strData;
	}
	
	public String getDetailLog()
	{
		return strDetailLog;
	}
	
	public void setDownloadCount(String strData)
	{
		strDownloadCount = strData;
	}
	
	public String getDownloadCount()
	{
		return strDownloadCount;
	}
	
	public void setNeedPay(String strData)
	{
		strNeedPay = strData;
	}
	
	public String getNeedPay(String strData)
	{
		return strNeedPay;
	}
	
	public void setHot(String strData)
	{
		strHot = strData;
	}
	
	public String getHot()
	{
		return strHot;
	}
	
	public boolean isDownload()
	{
		return bDownload;
	}
	
	public void enableDownload()
	{
		bDownload = true;
	}
	
	public void disableDownload()
	{
		bDownload = false;
	}
	
	public void setLoaded(boolean bData)
	{
		bLoaded = bData;
	}
	
	public boolean getLoaded()
	{
		return bLoaded;
	}
	
	public void setFilePath(String strData)
	{
		strFilePath = strData;
	}
	
	public String getFilePath()
	{
		return strFilePath;
	}
	
	/**
	 * Derives the model and XML names from the file name, overwriting anything set through
	 * setModelName or setXMLName, so call order decides which names win.
	 */
	public void setFileName(String strData)
	{
		strFileName = strData;
		
		// Cuts at the last dot, so "a.b.jpg" gives "a.b.png" and "a.b.xml". A name with no dot
		// makes lastIndexOf return -1 and substring throw.
		String strTemp = strFileName.substring(0, strFileName.lastIndexOf("."));
		
		strFileModelName = strTemp + ".png";
		strFileXMLName = strTemp + ".xml";
	}
	
	public String getFileName()
	{
		return strFileName;
	}
	
	public String getModelFileName()
	{
		return strFileModelName;
	}
	
	public String getXMLFileName()
	{
		return strFileXMLName;
	}
	
	private int nChildID;
	
	public void setCurrentBitmap(String strData)
	{
		mCurrentBitmap = strData;
	}
	
	public String getCurrentBitmap()
	{
		return mCurrentBitmap;
	}
	
	static
	{
		Paint mUnselectedPaint = new Paint();
		// An alpha of 127 out of 255 makes the square roughly half see-through.
		mUnselectedPaint.setColor(Color.argb(127, 255, 255, 255));
		
		Canvas mCanvas = new Canvas(bitmapWhite);
		mCanvas.drawRect(0, 0, bitmapWhite.getWidth(), bitmapWhite.getHeight(), mUnselectedPaint);
	
		mPaint = new Paint();
		mPaint.setColor(Color.rgb(197, 197, 197));
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the rectangle's edges, so drawing it at the view bounds leaves
		// only about half its width visible inside the view.
		mPaint.setStrokeWidth(7);
	}
	
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// The selected scene is matched by file name, and it gets the highlight colour instead of
		// the grey border.
		if(nChildID != -1 && strFileName.equals(SceneRecordExConsole.getSelect()))
		{
			Paint mMyPaint = new Paint();
			mMyPaint.setColor(mContext.getResources().getColor(R.color.effect_class_bg_on));
			mMyPaint.setStyle(Paint.Style.STROKE);
			mMyPaint.setStrokeWidth(7);
			
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), mMyPaint);
		}
		else if(nChildID != -1)
			canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), mPaint);
	}
	
	public void drawDeleteBtn(Bitmap mBitmap)
	{
		// Nothing happens while no path is set or the path is empty.
		if(mCurrentBitmap != null && !mCurrentBitmap.equals(""))
		{
			Bitmap tempBitmap = BitmapFactory.decodeFile(mCurrentBitmap);
			
			if(tempBitmap != null)
			{
				// RGB_565 has no alpha channel, so the composite is fully opaque.
				Bitmap bitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.RGB_565);
				
				Canvas canvas = new Canvas(bitmap);
				
				canvas.drawBitmap(tempBitmap, 0, 0, null);
				// The white square covers only the top-left 160x160 pixels, whatever the
				// thumbnail's size.
				canvas.drawBitmap(bitmapWhite, 0, 0, null);
				
				int nOffsetWidth = (int)mContext.getResources().getDimension(R.dimen.scene_draw_image_offset_width);
				int nOffsetHeight = (int)mContext.getResources().getDimension(R.dimen.scene_draw_image_offset_height);
				// getDimension returns pixels, truncated to int here. For example, with a 200x200
				// thumbnail and offsets of 40, the badge's top-left corner lands at (160, 160).
				canvas.drawBitmap(mBitmap, tempBitmap.getWidth() - nOffsetWidth, tempBitmap.getHeight() - nOffsetHeight, null);
				
				setImageBitmap(bitmap);
	
				// The decoded source was copied into the composite, so only the composite is still
				// shown.
				if(!tempBitmap.isRecycled())
				{
					tempBitmap.recycle();
				}
				
				if(bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
			else
			{
				// A file that cannot be decoded is deleted from disk, and the view keeps whatever
				// image it had.
				File f = new File(mCurrentBitmap);
				if(f.exists())
				{
					f.delete();
				}
			}
		}
	}
	
	public void draw()
	{
		if(mCurrentBitmap != null && !mCurrentBitmap.equals(""))
		{
			Bitmap tempBitmap = BitmapFactory.decodeFile(mCurrentBitmap);
			
			if(tempBitmap != null)
			{
				setImageBitmap(tempBitmap);
				
				if(tempBitmap != null && tempBitmap.isRecycled())
				{
					tempBitmap.recycle();
				}
			}
			else
			{
				// Same as in drawDeleteBtn: an undecodable file is removed, and the current image
				// stays.
				File f = new File(mCurrentBitmap);
				if(f.exists())
				{
					f.delete();
				}
			}
		}
	}
	
	public void ready()
	{
		bReady = true;
	}
	
	public void noready()
	{
		bReady = false;
	}
	
	public boolean getReady()
	{
		return bReady;
	}
	
	public void setDelSelect()
	{
		// Flips the delete-selection flag on each call.
		bDelSelect = !bDelSelect;
	}
	
	public void setDelSelect(boolean bData)
	{
		bDelSelect = bData;
	}
	
	public boolean getDelSelect()
	{
		return bDelSelect;
	}
}
