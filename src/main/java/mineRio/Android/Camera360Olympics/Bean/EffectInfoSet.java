/*
 * Mutable holder that groups the chosen effect's index, name and parameter strings with the full
 * effect list and the camera names.
 */
package mineRio.Android.Camera360Olympics.Bean;

import java.util.ArrayList;

import renbenix.common.api.EffectInfo;

public class EffectInfoSet {
	public int eftIndex;
    public String eftName;
    public String eftParam;
    public String eftClassParam;
    public String eftParamSaved;
    public ArrayList<EffectInfo> allEffect;
    public String cameraName;
    public String prevName;
    
    //是否换过特效
    public boolean isChangeEffect;
}
