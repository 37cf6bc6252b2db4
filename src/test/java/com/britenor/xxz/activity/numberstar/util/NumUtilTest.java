/*
 * Checks that NumUtil.getFansCount writes counts in tens of thousands with one truncated decimal.
 */
package com.britenor.xxz.activity.numberstar.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Counts from ten thousand up are shown in 万 with one decimal, cut down and never rounded up. */
public class NumUtilTest {

	@Test
	public void aCountInTenThousandsShowsItsOwnTenth() {
		assertEquals("1.3万", NumUtil.sharedInstance().getFansCount(13000));
		// 19999 / 10000 is 1.9999; cutting it gives 1.9, where rounding would give 2.0.
		assertEquals("1.9万", NumUtil.sharedInstance().getFansCount(19999));
	}
}
