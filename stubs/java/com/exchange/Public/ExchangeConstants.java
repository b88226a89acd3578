/* Stand-in for the ad-exchange SDK (com.exchange), which no registry serves. */
package com.exchange.Public;

public class ExchangeConstants {
	public static boolean ONLY_CHINESE = true;
}
