package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

/**
 * Cubic easing. easeIn accelerates from zero velocity, easeOut decelerates
 * to zero velocity, and easeInOut is a combination of the two, with
 * acceleration until halfway, then deceleration.
 */
class Cubic implements Easing
{
	/**
	 * end is the total change added to start, so the result runs from start to start + end as time
	 * goes from 0 to duration.
	 */
	public double easeOut(double time, double start, double end, double duration)
	{
		// time is reassigned to time/duration - 1, a value in [-1, 0].
		return end * ((time = time / duration - 1) * time * time + 1) + start;
	}

	public double easeIn(double time, double start, double end, double duration)
	{
		// For example, easeIn(1, 0, 10, 2) gives 10 * 0.5³ = 1.25.
		return end * (time /= duration) * time * time + start;
	}

	public double easeInOut(double time, double start, double end, double duration)
	{
		// At half the duration the result is start + end/2.
		if ((time /= duration / 2) < 1)
			return end / 2 * time * time * time + start;
		return end / 2 * ((time -= 2) * time * time + 2) + start;
	}
}
