/*
 * Turns an effect's numeric index into a fixed display label for tagging events, choosing the list
 * by shader type or by class name. Out-of-range indexes and unknown types fall back to descriptive
 * text instead of throwing.
 */
package mineRio.Android.Camera360Olympics.Tools;

import mineRio.Android.GPhoto.MyLog;

public class UMeng {
    private static final String[] effectTags = { "黑与白的艺术", "复古效果", "美肤", "魔法色彩", "日系效果", "LOMO特效", "模拟HDR(轻度)", "模拟HDR(深度)", "夜间增强", "梦幻效果", "梦回1839", "黑白视觉风暴", "流光溢彩", "试试手气", "效果增强" };

    private static final String[] funnyTags = { "线条素描", "四色招贴画", "鱼眼", "幽灵", "竖向左对称", "竖向右对称", "横向左对称", "横向右对称", "红外热像", "超现实黑白绘画", "超现实彩色绘画" };

    private static final String[] lomoClassTags = { "电影", "时尚", "浅回忆", "冷焰", "暖秋", "热情", "枫叶", "青色", "淡青" };
    private static final String[] enhanceClassTags = { "室内", "温暖", "酷", "反转片", "强烈", "平衡", "寒", "夜间", "自动增强" };
    private static final String[] lightColorClassTags = { "阳光灿烂", "唯美", "一米阳光", "果冻", "淡雅", "清新", "温暖", "甜美", "清凉" };
    private static final String[] retroClassClassTags = { "祖母绿", "弥漫森林", "紫色迷情", "复古暖黄", "金色年华", "橙黄回忆", "夜色朦胧", "蓦然回首", "泛黄记忆" };

    public static final String PAGE_BROWSE = "b3000";// 浏览界面

    public static final String getEffectTag(int effectIndex, int shaderType) {
	try {
	    // Type 0 reads effectTags and type 2 reads funnyTags, so (1, 0) gives the second
	    // effectTags entry. Any other type gives the fallback with the index.
	    switch (shaderType) {
	    case 0:
		return effectTags[effectIndex];
	    case 2:
		return funnyTags[effectIndex];
	    default:
		return "未知效果： " + effectIndex;
	    }
	} catch (Exception e) {
	    // An index past the array end, such as 20 for effectTags, is caught here and yields the
	    // same fallback.
	    e.printStackTrace();
	    MyLog.err(e);
	} return "未知效果： " + effectIndex;
    }

    public static final String getEffectClassTag(int effectIndex, String className) {
	// A null class name returns a failure message that contains the text "null".
	if (className == null)
	    return "数据获取失败: " + className + ", index = " + effectIndex;
	try {
	    // Names match case-sensitively. A name that matches none reaches the unknown-class return
	    // at the end.
	    if (className.equals("lomo_class"))
		return lomoClassTags[effectIndex];
	    if (className.equals("enhance_class"))
		return enhanceClassTags[effectIndex];
	    if (className.equals("lightcolor_class"))
		return lightColorClassTags[effectIndex];
	    if (className.equals("retro_class"))
		return retroClassClassTags[effectIndex];
	} catch (Exception e) {
	    // An out-of-range index for a known class returns the unknown-name message.
	    e.printStackTrace();
	    MyLog.err(e);
	    return "未知效果名: " + effectIndex;
	} return "未知效果分类: " + className;
    }
}
