/*
 * Declares an empty class with no fields or methods.
 */
package mineRio.Android.Camera360Olympics.sharelook.Sandbox;

public class GridAdapter {
}
