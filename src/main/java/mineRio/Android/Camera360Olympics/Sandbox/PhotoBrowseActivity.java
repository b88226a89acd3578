/*
 * Concrete browse activity adding nothing to PhotoBrowseActivityBase.
 */
package mineRio.Android.Camera360Olympics.Sandbox;

public class PhotoBrowseActivity extends PhotoBrowseActivityBase {
}
