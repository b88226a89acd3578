/*
 * Applies enlarged sizes for one build variant: both methods change nothing unless
 * VersionControl.DIANXIN_PAD_CIG is true. One method gives every cell of a two-level table fixed
 * 240x180 pixel layout params with 10-pixel margins. The other sets a paint's text size to 24 and
 * scales an option item by 1.5.
 */
package mineRio.Android.GPhoto;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import mineRio.Android.Camera360Olympics.Views.OptionItem;

public class DianXinPadControl {
	public static void controlModeItem(ViewGroup tablevg){
		if(VersionControl.DIANXIN_PAD_CIG){
			// A single params object is shared by every cell, so all cells get identical size and
			// margins; each direct child of tablevg must be a ViewGroup or the cast fails.
			TableRow.LayoutParams rowmlp = new TableRow.LayoutParams(240,180);
			rowmlp.setMargins(10, 10, 10, 10);
			for(int i=0;i<tablevg.getChildCount();i++){
				ViewGroup rowvg = (ViewGroup) tablevg.getChildAt(i);
				for(int j=0;j<rowvg.getChildCount();j++){
					
					View v=rowvg.getChildAt(j);
					v.setLayoutParams(rowmlp);
				}
			}
		}
	}
	
	public static void controlWhite(Paint p,OptionItem oi,int width,int height){
		if(VersionControl.DIANXIN_PAD_CIG){
			p.setTextSize(24);
			// Width and height are scaled by 1.5 and rounded, for example 100x61 becomes 150x92.
			oi.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * 1.5F),Math.round(height * 1.5F)));
		}
	}
}
