/*
 * Turns a stack trace into text, collapsing each run of identical consecutive frames into one line
 * that carries a count.
 */
package com.ur.util.logging;

import com.ur.lang.StringUtils;

public class FilterStackTrace {

	private static String formatStackTraceElement(StackTraceElement ste, Integer numberOfOccurrences){
		// A run longer than one frame gets its count and " x at " passed to padLeftWith with a
		// space and width 11, while a single frame gets a tab and "at ".
		String times = (numberOfOccurrences > 1) ? StringUtils.padLeftWith((numberOfOccurrences.toString()+" x at "),  " ", 11) : "\tat ";
		return times + ste.toString() + "\n";
	}
	
	public static String simplifyRepeatingEntries(StackTraceElement[] stackTrace, int maximum_number_of_stacktracelines){
		String resultingTrace = "";
		StackTraceElement previous = null;
		int previous_repetitions = 0;

		if (stackTrace != null && stackTrace.length != 0) {
			previous = stackTrace[0];
			// Only the first maximum frames are read, and frame 0 equals previous, so its count
			// starts at 1. For frames a, a, b this emits "2 x at a" and then a tab-prefixed "at
			// b".
			for (int i = 0; i < Math.min(stackTrace.length, maximum_number_of_stacktracelines); i++) {
				StackTraceElement ste = stackTrace[i];
				
				if(ste.toString().equals(previous.toString())){
					previous_repetitions++;
				}
				else{
					resultingTrace+=formatStackTraceElement(previous, previous_repetitions);
					previous = ste;
					previous_repetitions = 1;
				}
			}
			// flush the last group of entries
			if (previous_repetitions > 0) {
				// Skipped when the maximum is zero or less, because the count stays 0 and the
				// result stays empty.
				resultingTrace+=formatStackTraceElement(previous, previous_repetitions);
			}
			return resultingTrace;
		} else {
			return "";
		}
	}
}
