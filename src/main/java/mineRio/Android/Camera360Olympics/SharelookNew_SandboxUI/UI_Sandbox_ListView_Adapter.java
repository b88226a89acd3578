/*
 * Backs a photo list whose rows come from the static map mAllmap, keyed by row index. Each
 * TimeandCountBean is either a date header, when its week is non-null, or a row of up to four
 * photos. Bitmaps for photo rows are looked up by row in a second static map, mGetviewmap, which
 * recycleGetViewMap empties and releases. Selection is kept twice: in pp_selected, keyed by token
 * millis, and in each PhotoProject's tempchecked flag. getAllForDate and checkAllSelected keep a
 * header's select-all flag in step with its photos, which relies on each header coming just before
 * the contiguous photo rows that share its time string.
 */
package mineRio.Android.Camera360Olympics.SharelookNew_SandboxUI;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.sharelook.Sandbox.SandBoxFiveActivity;
import mineRio.Android.Camera360Olympics.sharelook.Sandbox.bean.TimeandCountBean;

public class UI_Sandbox_ListView_Adapter extends BaseAdapter{
	private boolean mIsFromIntent = false;
	
	public  static final int row_count = 4;
	/**
	 * Sent to the photo browser as "allcount" when a photo is tapped outside edit mode.
	 */
	public  static int AllImageCount = 0;
	
	/**
	 * Keys must run from 0 to size-1 without gaps, because getCount returns the map size and
	 * getView looks rows up by position.
	 */
	public  static Map<Integer, TimeandCountBean> mAllmap = new HashMap<Integer, TimeandCountBean>(); // row, TimeandCountBean ,信息
	/**
	 * Stays null until newGetViewMap is called, and getView reads it for every photo row, so
	 * newGetViewMap must run before the first photo row is drawn.
	 */
	public  static Map<Integer, Bitmap[]> mGetviewmap = null; //loaded
	
	/**
	 * Applied to every photo checkbox and to the header's select-all icon; INVISIBLE hides them
	 * but keeps their space in the layout.
	 */
	public  int checkbox_show = View.INVISIBLE;
	
	/**
	 * Duplicate token millis overwrite each other, so each photo appears at most once.
	 */
	public  HashMap<Long, SandBox.PhotoProject> pp_selected = new HashMap<Long, SandBox.PhotoProject>();
	
	public SandBoxFiveActivity mContext = null;
	public UI_Sandbox_ListView_Adapter(SandBoxFiveActivity context){
		super();
		this.mContext = context;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the bean; rows are reached through
		// mAllmap.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static void newAllMap()
	{
		mAllmap = new HashMap<Integer, TimeandCountBean>();
	}
	public static void newGetViewMap()
	{
		mGetviewmap = new ConcurrentHashMap<Integer, Bitmap[]>();
	}
	public void setIsFromIntent(boolean isFromIntent) {
		mIsFromIntent = isFromIntent;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UI_Sandbox_ListView_Item_Content mHeader = null ;
		ViewGroup myView = null;
		
		// Reuses a recycled row by taking the holder stored in its tag, and inflates a new holder
		// only when there is nothing to reuse.
		if(convertView == null)
		{
			mHeader = new UI_Sandbox_ListView_Item_Content(this);
			myView = (ViewGroup) mHeader.mBody;
			myView.setTag(mHeader);
		}else
		{
			mHeader = (UI_Sandbox_ListView_Item_Content ) convertView.getTag();
			myView = (ViewGroup) convertView;
		}
		
		mHeader.setIsFromIntent(this.mIsFromIntent);
		
		TimeandCountBean tcb  = mAllmap.get(position);
		
		mHeader.setText(tcb);
		
		// Records the row on the bean so a tap on the header's select-all icon can pass it to
		// getAllForDate.
		tcb.selAllByDateRow= position;
		
		if(tcb.getWeek() == null)
		{
			mHeader.linear_date.setVisibility(View.GONE);
			mHeader.linear_pic.setVisibility(View.VISIBLE);
			
			
			int size = tcb.getArraypp().size();
			int row = position;
			// Null when the row's bitmaps are not loaded yet; setImageBmp then shows the loading
			// placeholder.
			Bitmap arrayb[] = mGetviewmap.get(row);
			int mostNum = row_count ;
			// Fills the four slots from the photo list. For example, with 2 photos slots 0 and 1
			// are shown and slots 2 and 3 are hidden. Photos past the fourth are never shown.
			for(int x = 0 ; x < mostNum; x++)
			{
				if(x < size)
				{
					if(arrayb != null)
					{
						mHeader.setImageBmp(position,x, arrayb[x], checkbox_show);
					}else
					{
						mHeader.setImageBmp(position,x, null, checkbox_show);
					}
					
				}else
				{
					mHeader.setInvisible(x);
				}
			}
			
			
			
			// Only the final row gets a bottom margin.
			if(position == getCount() - 1)
			{
				mHeader.setLastPicItem(true);
			}else
			{
				mHeader.setLastPicItem(false);
			}
		}else
		{
			mHeader.linear_date.setVisibility(View.VISIBLE);
			mHeader.linear_pic.setVisibility(View.GONE);
			
			mHeader.all_sel_date.setVisibility(checkbox_show);
			mHeader.all_sel_date.setSelected(tcb.selAllByDate);
			// The header in row 0 gets no top margin.
			if(position == 0)
			{
				mHeader.setFirstDateItem(true);
			}else
			{
				mHeader.setFirstDateItem(false);
			}
			
		}
				
		
		
		return myView;
	}
	
	private int getIntRes(int id) {
		int re = (int)mContext.getResources().getDimension(id);
		return re;
	}
	
	@Override
	public int getCount() {
		return mAllmap.size();
	}

	
	
	/**
	 * Recycles every bitmap that is not recycled yet, removes each row entry, notifies the adapter
	 * so rows redraw with placeholders, and then asks for a garbage collection. It does nothing
	 * while the map is null.
	 */
	public static void recycleGetViewMap(BaseAdapter adapter)
	{
		int row = -1;
		if(mGetviewmap != null)
		{
			Iterator<Integer> iterator =mGetviewmap.keySet().iterator();
			Bitmap b[];
			while (iterator.hasNext()) {
				row = iterator.next();
				
				if(mGetviewmap.get(row) != null)
				{
					b = mGetviewmap.get(row);
					for(Bitmap bb : b)
					{
						if(bb != null && !bb.isRecycled())
						{
							bb.recycle();
						}
					}
					
				}
				iterator.remove();
				mGetviewmap.remove(row);
			}
			
			if(adapter != null)
			adapter.notifyDataSetChanged();
		
			System.gc();
		}
	}

	
	/**
	 * firstPosition is a header row. The loop walks forward while rows share its time and stops at
	 * the first missing row or different time. For example, a header at 3 with rows 4 and 5 on the
	 * same date and row 6 on another date updates only the photos in rows 4 and 5.
	 */
	public void getAllForDate(int firstPosition, boolean addAll)
	{
	
		String date = mAllmap.get(firstPosition).getTime();
		int count = mAllmap.size();
		for(int i = firstPosition + 1 ;  i < count; i++)
		{
			TimeandCountBean tcb = mAllmap.get(i);
			if(tcb == null) break;
			if(date.equals(tcb.getTime()) )
			{
				if(tcb.getArraypp() != null)
				{
					for(SandBox.PhotoProject pp : tcb.getArraypp())
					{
						if(addAll)
						{
							pp.tempchecked = true;
							this.pp_selected.put(pp.getTokenMillis(), pp);
						}else
						{
							pp.tempchecked = false;
							this.pp_selected.remove(pp.getTokenMillis());
						}
					}
				}
			}else
			{
				break;
			}
			
			
		}
	}
	
	
	/**
	 * Resets the date's header flag and then sets it to true only if every photo with that time is
	 * checked. The early break on an unchecked photo happens after the header row has been
	 * visited, since the header comes before its photos, so tcbRow already points to it.
	 */
	public void checkAllSelected(String time) {
		
		boolean b = true;
		int tcbRow= 0;
		int count = mAllmap.size();
		for(int i = 0 ; i< count; i++)
		{
			TimeandCountBean tcb=  mAllmap.get(i);
			if(tcb ==  null)  continue;
			if(time.equals(tcb.getTime()))
			{
				if(tcb.getWeek() != null)
				{
					tcbRow = i;
					mAllmap.get(tcbRow).selAllByDate = false;
					continue;
				}else if(tcb.getArraypp() != null)
				{
					for(SandBox.PhotoProject pp : tcb.getArraypp())
					{
						if(pp.tempchecked == false)
						{
							b = false;
							break;
						}
					}
					if(b == false) break;
				}
			}
		}
		
		mAllmap.get(tcbRow).selAllByDate = b;
	}
}
