package us.dormelia.android.updateonline.bean;

public class UpdateReturnBean {
	// SKELETON: the area issue writes this body
}
