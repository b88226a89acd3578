/*
 * Holds one name and value request parameter; equals and compareTo both compare the name first and
 * then the value, so sorting a list orders it by name with ties broken by value, such as a=2
 * before b=1 and a=1 before a=2.
 */
package us.dormelia.android.share.bind.qq;

import java.io.Serializable;

public class QParameter implements Serializable,Comparable {
    private static final long serialVersionUID = 5164951358145483848L;

    String mName;
    String mValue;

    public QParameter(String n,String v){
        mName = n;
        mValue = v;
    }

    @Override
    public boolean equals(Object other){
        if(other == null){
            return false;
        }else if(this == other){
            return true;
        }else if (other instanceof QParameter) {
            QParameter param = (QParameter)other;
            return mName.equals(param.mName) && mValue.equals(param.mValue);
        }else{
            return false;
        }
    }
    
    @Override
	public int compareTo(Object o) {
		// A non-QParameter argument throws ClassCastException, and a null name or value throws
		// NullPointerException.
		QParameter param=(QParameter)o;
		int nc=mName.compareTo(param.mName);
		if(nc==0){
			return mValue.compareTo(param.mValue);
		}
		return nc;
	}
}
