/*
 * Groups two checked exceptions for the photo browser, each built with no arguments and a fixed
 * message.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

public class PhotoBrowseException {
	
	public static class OldVersionPhotoException extends Exception{

		private static final long serialVersionUID = 6757724595000552223L;
		public OldVersionPhotoException(){
			super("This maybe a photo before v3.0 ..");
		}
		
	}
	
	public static class ProjectNotFoundException extends Exception{

		private static final long serialVersionUID = 6798894284785240248L;
		public ProjectNotFoundException(){
			super(" Can not find project !");
		}
		
	}
}
