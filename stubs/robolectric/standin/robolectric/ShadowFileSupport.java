/*
 * Stand-in for the native file walk, library filesupport, behind
 * mineRio.Android.GPhoto.synchronize.FileSupport: showDir walks the folder and everything under
 * it and hands each file to FileSupport.JNICallback (its folder without the trailing '/', its
 * name); isExists answers 1 for a file that exists, else 0.
 */
package standin.robolectric;

import java.io.File;

import mineRio.Android.GPhoto.synchronize.FileSupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FileSupport.class)
public class ShadowFileSupport {
	@Implementation
	protected static void showDir(String path) {
		File[] children = new File(path).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				showDir(child.getPath());
			} else if (child.isFile()) {
				FileSupport.JNICallback(child.getParent(), child.getName());
			}
		}
	}

	@Implementation
	protected static int isExists(String path) {
		return path != null && new File(path).isFile() ? 1 : 0;
	}
}
