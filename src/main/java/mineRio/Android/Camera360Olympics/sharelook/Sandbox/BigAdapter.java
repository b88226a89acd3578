/*
 * Feeds a full-size gallery in which each position shows one bitmap from a map keyed by position.
 * A second map of photo projects decides whether the share marker is shown. A background loader
 * fills and trims both maps. A missing bitmap shows a progress view until it arrives. The adapter
 * also listens to the activity's seek bar, turning its progress into an alpha that getView applies
 * to every image. setPressed and backToOldBmp swap or reload the bitmap at mposition.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import renbenix.common.api.SandBox;

import mineRio.Android.Camera360Olympics.R;
import mineRio.Android.Camera360Olympics.Tools.BitmapUtils;
import mineRio.Android.GPhoto.GPhotoJNI;

public class BigAdapter extends BaseAdapter implements SeekBar.OnSeekBarChangeListener
{

    /**
     * Starts at 1, so one cell shows until setMcount gives the real total.
     */
    private int mcount = 1;
    /**
     * The position that setPressed and backToOldBmp work on.
     */
    int mposition;
    /**
     * Both maps are filled and trimmed by the loader thread and read by the UI thread, so they
     * are synchronized, and whoever iterates one holds its lock.
     */
    Map<Integer, SandBox.PhotoProject> arraypp = Collections.synchronizedMap(new HashMap<Integer, SandBox.PhotoProject>());
    Map<Integer, Bitmap> arraypb = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
    public BigActivity bigActivity;

    private GPhotoJNI photoJni;
    /**
     * The alternate bitmap for setPressed, which does nothing while this is null.
     */
    Bitmap oldBmp;
    public BigAdapter(BigActivity context)
    {
        bigActivity = context;
        photoJni = new GPhotoJNI();
        // Registering here requires the activity's seek bar to exist before the adapter is built.
        bigActivity.mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public int getCount()
    {
        return mcount;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position, not a stored object.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(bigActivity).inflate(R.layout.grid_include_big, null);
        }
        ImageView iv = ((ImageView) convertView.findViewById(R.id.image));
        // A bitmap not yet loaded is null, which clears the image until the loader fills it.
        iv.setImageBitmap(arraypb.get(position));

        iv.setAlpha(alpha);
        // The share marker is hidden for shared items and shown again for the others.
        if (arraypp.get(position) != null && arraypp.get(position).hasShared == true)
        {
            convertView.findViewById(R.id.shareimage).setVisibility(View.INVISIBLE);
        }
        else
        {
            convertView.findViewById(R.id.shareimage).setVisibility(View.VISIBLE);
        }

        // The progress view stays visible until a bitmap exists for this position.
        View pb = convertView.findViewById(R.id.pgll);

        if (arraypb.get(position) != null)
        {
            pb.setVisibility(View.GONE);
        }
        else
        {
            pb.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setMcount(int mcount) {
        this.mcount = mcount;
    }
    public Map<Integer, SandBox.PhotoProject> getArraypp() {
        return arraypp;
    }

    /**
     * Replaces the map reference; the new map is used as given, without the synchronized wrapper
     * added here.
     */
    public void setArraypp(Map<Integer, SandBox.PhotoProject> arraypp) {
        this.arraypp = arraypp;
    }

    public Map<Integer, Bitmap> getArraypb() {
        return arraypb;
    }

    public void setArraypb(Map<Integer, Bitmap> arraypb) {
        this.arraypb = arraypb;
    }

    public int getMposition() {
        return mposition;
    }

    public void setMposition(int mposition) {
        this.mposition = mposition;
    }

    public Bitmap getThumbEffect(String path)
    {
        Bitmap bmp = null;
        saveEffect(bmp);
        return bmp;
    }

    public Bitmap getOrgEffect()
    {
        Bitmap bmp = null;
        saveEffect(bmp);
        return bmp;
    }

    private void saveEffect(Bitmap bmp)
    {

    }

    private Bitmap getBmpByInt(int[] prev)
    {
        return null;
    }




    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Inverts progress and scales it to 0-255. For example, 40 gives 60, then 153 after the
        // cast truncates 153.0. Progress 0 gives 255, fully opaque, and 100 gives 0, invisible.
        int fp = 100 - progress;
        int ap = (int) (fp * 2.55F);
        alpha = ap;
        // Redraws every row so getView applies the new alpha.
        notifyDataSetChanged();
        bigActivity.mProgressTxt.setText(progress + "" + "%");

    }

    /**
     * Fully opaque until the seek bar moves.
     */
    int alpha = 255;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Swaps the shown bitmap at mposition with oldBmp, so repeated calls toggle between the two.
     */
    void setPressed()
    {
        if (oldBmp != null)
        {
            Bitmap bmpTemp = oldBmp;
            oldBmp = arraypb.get(mposition);
            arraypb.put(mposition, bmpTemp);
            this.notifyDataSetChanged();
        }

    }

    /**
     * Requires both maps to hold mposition: the project supplies the token for the path, and the
     * previous bitmap is recycled at the end.
     */
    void backToOldBmp()
    {
        Bitmap bmpTemp = arraypb.get(mposition);
        long l = arraypp.get(mposition).getTokenMillis();
        String path = BigActivity.getPrevSharePath(l);
        File f = new File(path);
        // Falls back to the original-image path when the shared image file does not exist.
        if (!f.exists())
        {
            path = BigActivity.getPrevShareORGPath(l);
        }
        Bitmap bmpOld = BitmapUtils.loadBitmapFromJpegFile(path);
        arraypb.put(mposition, bmpOld);
        this.notifyDataSetChanged();
        // Recycled only after the map holds the reloaded bitmap, so the redraw picks up the new
        // one.
        bmpTemp.recycle();
    }

}
