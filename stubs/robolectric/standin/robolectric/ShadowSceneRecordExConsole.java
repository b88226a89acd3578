/*
 * Stand-in for the native file search, library templatesupport, behind
 * mineRio.Android.GPhoto.SceneRecordExConsole.showDir: the full path of every file with the given
 * name in the folder and under it.
 */
package standin.robolectric;

import java.io.File;
import java.util.List;

import mineRio.Android.GPhoto.SceneRecordExConsole;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SceneRecordExConsole.class)
public class ShadowSceneRecordExConsole {
	@Implementation
	protected void showDir(String path, String filename, List<String> resultList) {
		File[] children = new File(path).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				showDir(child.getPath(), filename, resultList);
			} else if (child.getName().equals(filename)) {
				resultList.add(child.getPath());
			}
		}
	}
}
