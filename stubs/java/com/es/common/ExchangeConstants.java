/* Stand-in for the ad-exchange SDK (com.es), which no registry serves. */
package com.es.common;

public class ExchangeConstants {
	public static boolean ONLY_CHINESE = true;
}
