/*
 * Static helpers for reflection-based mapping: cutting a dotted name down to a lowercase simple
 * name, collecting an object's public methods by name prefix, capitalising a first letter, and
 * testing for boxed primitive or String values.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ToolUtil {
	
	public static final String NO_NAMES="getClass";
 
	/**
	 * 取最后一个点之后的类名或者属性名，转成小写字母并去掉结尾的po
	 * @param oldname 传进来的旧名字
	 * @return 返回小写字母
	 */
	public static String getName(String oldname)
	{
		// With no dot, lastIndexOf gives -1 and the whole string is kept. For example,
		// "a.b.UserPO" becomes "userpo" and then "user".
		int lastindex = oldname.lastIndexOf(".");
		String classname = oldname.substring(lastindex+1, oldname.length()).toLowerCase();
		// A result shorter than two characters throws StringIndexOutOfBoundsException here.
		String temp = classname.substring(classname.length()-2);
		if(temp.equals("po"))
		{
			classname = classname.substring(0, classname.length()-2);
		}
		return classname;
	}
	
	/**
	 * 得到以指定前缀开头的公共方法列表（不含getClass和getId）
	 * @return 方法列表
	 */
	 @SuppressWarnings("unchecked")
     public static List<Method> getMethods(Object obj,String prefixname)
	 {


		// Class.getMethods includes inherited public methods in no fixed order. An empty prefix
		// matches every name except getClass and getId.
		Class cla=obj.getClass();
		
		List<Method> list = new ArrayList<Method>();
		//得到类中的所有公共方法
		Method[] methods= cla.getMethods();
		for(int i=0;i<methods.length;i++)
		{
			 String name=methods[i].getName();
			 	if(!name.equals(NO_NAMES)&&!name.equals("getId")
				&&name.indexOf(prefixname)==0)
				{
					list.add(methods[i]);//添加方法
				}
		}
		return list;
	 }
	 
	public static String toUpFirst(String text)
	{
		// An empty string throws here.
		return text.substring(0, 1).toUpperCase()+text.substring(1);
	}
	
	public static boolean isBaseClass(Object obj)
	{
		// null matches none of these types and returns false.
		if(obj instanceof java.lang.Integer||
				obj instanceof java.lang.String||
				obj instanceof java.lang.Double||
				obj instanceof java.lang.Long||
				obj instanceof java.lang.Boolean||
				obj instanceof java.lang.Float||
				obj instanceof java.lang.Short||
				obj instanceof java.lang.Byte||
				obj instanceof java.lang.Character)
		{
			return true;
		}
		return false;
	}
	
}
