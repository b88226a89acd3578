/*
 * Groups the camera-state enums: focus modes and photo-browse events. PhotoBrowseFlowPoint has no
 * constants.
 */
package mineRio.Android.Camera360Olympics.Bean;

/**
 * 
 * 拍照类状态集合
 * 
 */
public class EnumSet {
    public static enum FocusType {
        AUTO_FACE, AUTO_CENTER, MANUAL_AREA;
    }

    public static enum PhotoBrowseFlowPoint {
        ;

    }

    public static enum PhotoBrowseEventPoint {
		BACK_CAMERA, SHARE, SHARE_IN_EDIT, EDIT, EDIT_ROTATE, EXIT_EDIT, DELETE, SAVE_PROJECT, EFFECT, COMPARE_START,
		COMPARE_END
	}
}
