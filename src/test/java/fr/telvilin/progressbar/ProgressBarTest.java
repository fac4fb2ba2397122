/*
 * Checks the text ProgressBar gives for durations, percentage, bar length and time left, including
 * a step past the maximum.
 */
package fr.telvilin.progressbar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressBarTest {

	@Test
	public void durationsPercentageProgressEtaAndStepPastTheEnd() {
		ProgressBar bar = new ProgressBar("Text", 1000, 50);
		assertEquals("00:00:23", bar.conversionMillis(23000));
		assertEquals("00:01:15", bar.conversionMillis(75000));
		assertEquals("51:46:32", bar.conversionMillis(186392000));
		assertEquals("517:45:20", bar.conversionMillis(1863920000));
		assertEquals("?", bar.eta(5000));

		bar.setCurrent(50);
		assertEquals("      5%", bar.percentage());
		bar.setCurrent(250);
		assertEquals("     25%", bar.percentage());
		// 250 of 1000 steps over a width of 50 gives 12.5, shown as 13.
		assertEquals(13, bar.progress());
		assertEquals("00:00:15", bar.eta(5000));

		bar.setCurrent(1000);
		// Stepping past 1000 raises the maximum to 1001, so the percentage stays at 100%.
		bar.step();
		assertEquals(1001, bar.getMaxSteps());
		assertEquals("    100%", bar.percentage());
		assertEquals(50, bar.progress());

		bar.setMaxSteps(100000);
		bar.setCurrent(100);
		// 99900 steps left at 0.5 ms each is 49950 ms, cut down to 49 seconds.
		assertEquals("00:00:49", bar.eta(50));
	}

}
