/* Stand-in for the ad-exchange SDK (com.es), which no registry serves: it has no ads. */
package com.es.controller;

public class ExchangeDataService {
	public int autofill = 1;

	public void setKeywords(String keywords) {
	}
}
