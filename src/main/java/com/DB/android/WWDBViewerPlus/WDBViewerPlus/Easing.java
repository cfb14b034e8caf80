package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

/**
 * Easing functions specify a rate of change over time.
 */
interface Easing
{
	/**
	 * All three methods take the same arguments: elapsed time, start value, total change and
	 * duration.
	 */
	double easeOut(double time, double start, double end, double duration);

	double easeIn(double time, double start, double end, double duration);

	double easeInOut(double time, double start, double end, double duration);
}
