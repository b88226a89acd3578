/*
 * Holds build-variant switches for the app and rescales view layouts. The static initializer
 * switches on the constant NAME once, when the class loads, and sets every public boolean flag
 * from the chosen case. The static setConfiguration entry points read the display metrics and
 * build an instance, which then walks the view tree. They only act when the HANWANG_A116 flag is
 * set.
 */
package mineRio.Android.GPhoto;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class VersionControl {
	/**
	 * Compared case-insensitively against the running package name by isPaid.
	 */
	public static final String PAID_VER = "mineRio.Android.GPhotoPaid";
	public static final String UPDATE_VER = "mineRio.Android.Camera360Olympics";
	public static final boolean NEW_ADERTISE = false;
	
	/**
	 * Reference screen of 480x800 pixels at density 1.5, which the scaling formulas below divide
	 * out.
	 */
	public static final int STANDARD_WIDTH = 480;
	public static final int STANDARD_HEIGHT = 800;
	public static final float STANDARD_DENSITY = 1.5f;
	/**
	 * Fixed at compile time, so exactly one switch case runs for the whole process.
	 */
	public static final Name NAME = Name.None;
	/**
	 * These flags are assigned only by the static initializer; every case sets all seventeen of
	 * them.
	 */
	public static boolean SHORT_CUT;
	public static boolean ENABLE_PAID;
	public static boolean ENABLE_ANMI;
	public static boolean PUSH_AD;
	public static boolean SUPPORT_UPDATE;
	public static boolean PAID_BY_PALPAY;
	public static boolean CLOSE_EFFECT;
	public static boolean CLOSE_WHITE_BALANCE;
	public static boolean ABOUT_TAPAS;
	public static boolean CLOSE_GPS;
	public static boolean CLOSE_ANTI_MODE;
	public static boolean HIDE_NOT_SUPPORT;
	public static boolean LENOVO_CIG;
	public static boolean DIANXIN_PAD_CIG;
	public static boolean HANWANG_A116;
	public static boolean ADAPTE_HUAWEI;
	public static boolean JINLI_CIG;
	/**
	 * Metrics of the target display; every scaling formula reads density, and full-screen scaling
	 * also reads widthPixels and heightPixels.
	 */
	private DisplayMetrics mdm;
	public static boolean isPaid(Context context){
		return context.getPackageName().equalsIgnoreCase(VersionControl.PAID_VER);
	}
	/**
	 * Both conditions must hold, so with SUPPORT_UPDATE false a matching package name still
	 * returns false.
	 */
	public static boolean canUpdate(Context context){
		return SUPPORT_UPDATE && context.getPackageName().equalsIgnoreCase(VersionControl.UPDATE_VER);
	}
	static{
		// None has no own case and uses the default settings
		switch (NAME) {
		case Common:
			SHORT_CUT = true;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case TapasBingBang:
			SHORT_CUT = false;
			ENABLE_PAID = true;
			ENABLE_ANMI = true;
			PUSH_AD = false;
			SUPPORT_UPDATE = false;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = true;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = true;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = true;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case Lenovo_miniPhone:
			SHORT_CUT = false;
			ENABLE_ANMI = false;
			ENABLE_PAID = true;
			PUSH_AD = false;
			SUPPORT_UPDATE = false;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = true;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = true;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case JinLi:
			SHORT_CUT = false;
			ENABLE_PAID = false;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_GPS = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = true;
			break;
		case HuaWieU8150:
			SHORT_CUT = true;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = true;
			JINLI_CIG = false;
			break;
		case Lenovo_Racer_A:
			SHORT_CUT = false;
			ENABLE_ANMI = false;
			ENABLE_PAID = true;
			PUSH_AD = false;
			SUPPORT_UPDATE = false;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = true;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = true;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case Tian_Yu_W660:
			SHORT_CUT = true;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = true;
			HIDE_NOT_SUPPORT = true;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case TianYu7802b:
			SHORT_CUT = true;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = true;
			HIDE_NOT_SUPPORT = true;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		case HANWANG_A116:
			SHORT_CUT = false;
			ENABLE_PAID = true;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = true;
			CLOSE_WHITE_BALANCE = true;
			ABOUT_TAPAS = false;
			CLOSE_GPS = true;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = true;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = true;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		// Matches Common except that ENABLE_PAID is false and PAID_BY_PALPAY is true.
		default:
			SHORT_CUT = true;
			ENABLE_PAID = false;
			ENABLE_ANMI = false;
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = true;
			CLOSE_EFFECT = false;
			CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;
			CLOSE_GPS = false;
			CLOSE_ANTI_MODE = false;
			HIDE_NOT_SUPPORT = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			HANWANG_A116 = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
			break;
		}
	}
	public enum Name{
		None, TapasBingBang, Lenovo_miniPhone, JinLi, HuaWieU8150, Common, HANWANG_A116, Tian_Yu_W660, TianYu7802b, Lenovo_Racer_A
	}
	
	public VersionControl(DisplayMetrics dm){
		mdm = dm;
	}
	
	// Rescales sizes, margins, padding and text of the view tree from the 480x800 reference layout
	public void configuration(View view, boolean useDensityOnly){
		ViewGroup.MarginLayoutParams lp = 
			(ViewGroup.MarginLayoutParams)view.getLayoutParams();
		if(null != lp){
			// Only explicit positive sizes are rescaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and
			// zero are left as they are.
			if(lp.width > 0){
				if(useDensityOnly){
					// Density-only mode multiplies by the ratio 1.5 / density, so on a density 1.0
					// screen a width of 90 becomes 135.
					float newwidth = lp.width * STANDARD_DENSITY / mdm.density;
					lp.width = Math.round(newwidth);
				}
				else{
					// Full mode scales by the screen width against 480 and also multiplies by
					// density; for example, width 96 at 480 pixels and density 1.5 gives
					// 96*1.5/480*480*1.5 = 216.
					float newwidth = lp.width * STANDARD_DENSITY /  STANDARD_WIDTH *
						mdm.widthPixels * mdm.density;
					lp.width = Math.round(newwidth);
				}
			}
			if(lp.height > 0){
				if(useDensityOnly){
					float newheight = lp.height * STANDARD_DENSITY / mdm.density;
					lp.height = Math.round(newheight);
				}
				else{
					// Height follows the same formula with the 800-pixel reference height and
					// heightPixels.
					float newheight = lp.height * STANDARD_DENSITY / 
						STANDARD_HEIGHT * mdm.heightPixels * mdm.density;
					lp.height = Math.round(newheight);
				}
			}
			// Margins and padding always use the density ratio alone, even when useDensityOnly is
			// false.
			lp.bottomMargin = Math.round(lp.bottomMargin * STANDARD_DENSITY / mdm.density);
			lp.topMargin = Math.round(lp.topMargin * STANDARD_DENSITY / mdm.density);
			lp.rightMargin = Math.round(lp.rightMargin * STANDARD_DENSITY / mdm.density);
			lp.leftMargin = Math.round(lp.leftMargin * STANDARD_DENSITY / mdm.density);
			view.setPadding(Math.round(view.getPaddingLeft() * STANDARD_DENSITY / mdm.density), 
					Math.round(view.getPaddingTop() * STANDARD_DENSITY / mdm.density),
					Math.round(view.getPaddingRight() * STANDARD_DENSITY / mdm.density), 
					Math.round(view.getPaddingBottom() * STANDARD_DENSITY / mdm.density));
			
			// Reassigning the params makes the view lay itself out again with the new values.
			view.setLayoutParams(lp);
		}
		if(view instanceof TextView){
			TextView tv = (TextView)view;
			// getTextSize returns pixels, so the scaled value is set back in pixels to keep the
			// units consistent.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					tv.getTextSize() * STANDARD_DENSITY / mdm.density);
		}
		else if(view instanceof Button){
			Button b = (Button)view;
			b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 
					b.getTextSize() * STANDARD_DENSITY / mdm.density);
		}
		else if(view instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)view;
			for(int i = 0; i < vg.getChildCount(); ++ i){
				configuration(vg.getChildAt(i), useDensityOnly);
			}
		}
	}
	
	/**
	 * Sets a fixed 45-pixel square that ignores display density. The view must already have layout
	 * params.
	 */
	public void configShareCleraBtn(View view){
		ViewGroup.LayoutParams lp=view.getLayoutParams();
		lp.width=45;
		lp.height=45;
		view.setLayoutParams(lp);
	}

	/**
	 * Defaults to full-screen scaling rather than density-only scaling.
	 */
	public void configuration(View view){
		configuration(view, false);
	}
	
	public static void setConfiguration(DisplayMetrics dm, View view){
		// With NAME set to None this flag is false, so the method returns without changing the
		// view.
		if(HANWANG_A116){
			VersionControl vc = new VersionControl(dm);
			vc.configuration(view);
		}
	}
	
	/**
	 * Reads the default display's metrics, then looks up the view by id in the activity's current
	 * content.
	 */
	public static void setConfiguration(Activity activity, int id){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setConfiguration(dm, activity.findViewById(id));
	}
	
	public static void setConfiguration(Activity activity, View view){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setConfiguration(dm, view);
	}
}
