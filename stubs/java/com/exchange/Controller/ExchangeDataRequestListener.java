/* Stand-in for the ad-exchange SDK (com.exchange), which no registry serves. */
package com.exchange.Controller;

public interface ExchangeDataRequestListener {
	void dataReceived(int dataCount);
}
