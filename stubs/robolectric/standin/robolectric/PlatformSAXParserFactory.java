/*
 * Stand-in for Android's platform SAX parser factory. Android's parsers read namespaces unless
 * told not to (its ExpatReader starts with namespaces on), so the android.sax elements that the
 * app hangs on them see each element's local name; the JDK's parsers start with namespaces off.
 * This factory makes the JDK's parsers with namespaces on by default. The run names it with
 * -Djavax.xml.parsers.SAXParserFactory (surefire's argLine).
 */
package standin.robolectric;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class PlatformSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory mFactory = SAXParserFactory.newDefaultInstance();

	public PlatformSAXParserFactory() {
		mFactory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return mFactory.newSAXParser();
	}

	@Override
	public void setNamespaceAware(boolean awareness) {
		mFactory.setNamespaceAware(awareness);
	}

	@Override
	public boolean isNamespaceAware() {
		return mFactory.isNamespaceAware();
	}

	@Override
	public void setValidating(boolean validating) {
		mFactory.setValidating(validating);
	}

	@Override
	public boolean isValidating() {
		return mFactory.isValidating();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		mFactory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return mFactory.getFeature(name);
	}
}
