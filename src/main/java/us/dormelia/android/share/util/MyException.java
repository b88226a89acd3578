package us.dormelia.android.share.util;

/** A share or bind step that the server or site refused; not an IOException. */
public class MyException extends Exception {

	public MyException() {
		super();
	}

	public MyException(String message) {
		super(message);
	}
}
