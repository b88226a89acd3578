/*
 * Adds a fixed preference key name and a setting type, used for serialization, to the scheme base,
 * plus a default string subclasses may fill.
 */
package mineRio.Android.Camera360Olympics.Bean.Schemes;

import mineRio.Android.Camera360Olympics.Bean.Setting.SettingBean;

public abstract class AbsKeyScheme<T> extends AbsScheme<T>
{
    public final String keyName;

    // 类型用来做序列化使用的;
    public final SettingBean.Type type;

    // 参数的默认值
    protected String defValue;

    public AbsKeyScheme(String keyName, SettingBean.Type tpye)
    {
        this.keyName = keyName;
        this.type = tpye;
    }

}
