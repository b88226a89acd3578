/*
 * Declares a utility class in the Util package that has no fields or methods.
 */
package mineRio.Android.Camera360Olympics.Util;

public class HttpRequestUtil {
}
