/*
 * Records a payment event in Statistics, passing the event id as both the id and the name.
 */
package com.fentenix.utils;

import com.fentenix.statistics.tracer.Statistics;

import java.util.Map;

/**
 * 支付事件记入统计
 */
public class EventLogger {

	public static void onEvent(String eventId, Map<String, String> params) {
		Statistics.recordEvent(eventId, eventId, params);
	}
}
