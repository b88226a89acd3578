/*
 * Two-step contract for building a project with make and storing it with save.
 */
package mineRio.Android.Camera360Olympics.Interfaces;

public interface ProjectMakerInterface {
	public void make();
	public void save();
}
