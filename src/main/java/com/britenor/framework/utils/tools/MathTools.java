/*
 * Draws uniform random ints from one shared Random; reversed bounds are swapped first, so
 * random(3, 0) behaves like random(0, 3).
 */
package com.britenor.framework.utils.tools;

import java.util.Random;

/**
 * Random numbers.
 */
public class MathTools {

	private static final Random RANDOM = new Random();

	/**
	 * A random int from min to max, both included: random(0, 3) gives 0, 1, 2 or 3.
	 */
	public static int random(int min, int max) {
		if (max < min) {
			int t = max;
			max = min;
			min = t;
		}
		return min + RANDOM.nextInt(max - min + 1);
	}
}
