/*
 * Holds a consumer together with its traffic totals, both fixed at construction, and exposes them
 * through the TrafficProvider interface.
 */
package com.lanvora.datamanager.core.traffic.storage.trafficdata;

import unnamed.TrafficConsumer;
import unnamed.TrafficProvider;
import unnamed.TrafficTotals;

public class TrafficPair implements TrafficProvider {

	private TrafficConsumer consumer;
	private TrafficTotals stats;
	
	public TrafficPair(TrafficConsumer consumer, TrafficTotals stats){
		this.consumer = consumer;
		this.stats = stats;
	}
	
	@Override
	public TrafficConsumer getConsumer() {
		return consumer;
	}
	
	@Override 
	public TrafficTotals getTotals(){
		return stats;
	}
}
