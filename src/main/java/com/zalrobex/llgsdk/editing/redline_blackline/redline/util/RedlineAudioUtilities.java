/*
 * Converts between audio playback milliseconds, a display string, and a 0 to 100 progress value.
 */
package com.zalrobex.llgsdk.editing.redline_blackline.redline.util;

public class RedlineAudioUtilities{

	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		// For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, which prints as
		// "1:2:05". Hours appear only when above zero, and minutes are never zero-padded.
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		return finalTimerString;
	}

	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;

		// Both values are cut to whole seconds first. For example, 30,500 of 120,000 becomes
		// 30/120, which is 25. A total under 1000 ms gives zero seconds, so the double division
		// yields NaN (intValue 0) or Infinity (Integer.MAX_VALUE).
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		percentage = (((double) currentSeconds / totalSeconds) * 100);

		return percentage.intValue();
	}

	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		// The total is cut to whole seconds, so the result is always a multiple of 1000. For
		// example, progress 50 of 125,000 ms gives 125 × 0.5 = 62.5, which truncates to 62, so the
		// result is 62,000.
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);

		return currentDuration * 1000;
	}
}
