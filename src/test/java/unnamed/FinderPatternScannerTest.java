package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FinderPatternScannerTest {
    @Test
    public void checksFinderRunsAndAdjustsCounts() {
        // The last four runs of RSS-14 finder patterns 3,8,2,1,1 and 1,3,9,1,1 in pixels.
        assertTrue(FinderPatternScanner.isFinderRatio(new int[]{24, 6, 3, 3}));
        assertTrue(FinderPatternScanner.isFinderRatio(new int[]{7, 17, 2, 3}));
        // QR-like 1:1:3:1 runs, and a good ratio whose largest run is ten times the smallest.
        assertFalse(FinderPatternScanner.isFinderRatio(new int[]{3, 3, 9, 3}));
        assertFalse(FinderPatternScanner.isFinderRatio(new int[]{19, 1, 2, 3}));
        int[] values = {3, 4, 5};
        float[] scores = {0.5f, 0.2f, 0.9f};
        FinderPatternScanner.decrementLowest(scores, values);
        FinderPatternScanner.incrementHighest(scores, values);
        assertArrayEquals(new int[]{3, 3, 6}, values);
    }
}
