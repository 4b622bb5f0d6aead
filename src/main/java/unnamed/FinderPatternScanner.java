/*
 * Provides scratch arrays and static helpers that test and adjust four run counts against a fixed
 * ratio. decrementLowest and incrementHighest nudge the entry with the lowest or highest score by
 * one, and isFinderRatio accepts or rejects a set of counts.
 */
package unnamed;

public abstract class FinderPatternScanner extends AbstractScanner {
    public final int[] stateCounts;
    public final int[] pairCounts;
    public final float[] scores;
    public final float[] distances;
    public final int[] firstHalf;
    public final int[] secondHalf;

    public FinderPatternScanner() {
        this.stateCounts = new int[4];
        int[] pairs = new int[8];
        this.pairCounts = pairs;
        this.scores = new float[4];
        this.distances = new float[4];
        // Each half array is four long, half the length of pairCounts.
        this.firstHalf = new int[(pairs.length / 2)];
        this.secondHalf = new int[(pairs.length / 2)];
    }

    /**
     * scores must be at least as long as values, and on ties the first lowest index wins. Example:
     * scores {0.5, 0.2, 0.9} with values {3, 4, 5} give values {3, 3, 5}.
     */
    public static void decrementLowest(float[] scores, int[] values) {
        int index = 0;
        float lowest = scores[0];
        for (int i = 1; i < values.length; i++) {
            if (scores[i] < lowest) {
                lowest = scores[i];
                index = i;
            }
        }
        values[index]--;
    }

    public static void incrementHighest(float[] scores, int[] values) {
        int index = 0;
        float highest = scores[0];
        for (int i = 1; i < values.length; i++) {
            if (scores[i] > highest) {
                highest = scores[i];
                index = i;
            }
        }
        values[index]++;
    }

    public static boolean isFinderRatio(int[] values) {
        // Example: {10, 10, 2, 2} gives 20/24 ≈ 0.833, which is inside the range. The largest
        // count, 10, is under ten times the smallest, 2, so the set passes.
        int totalFinderSize = values[0] + values[1];
        float modSize = ((float) totalFinderSize) / ((float) (values[2] + totalFinderSize + values[3]));
        if (modSize < 0.7916667f || modSize > 50.0f / 56.0f) {
            return false;
        }
        // The test fails once the largest entry reaches ten times the smallest.
        int smallest = Integer.MAX_VALUE;
        int largest = Integer.MIN_VALUE;
        for (int i : values) {
            if (i > largest) {
                largest = i;
            }
            if (i < smallest) {
                smallest = i;
            }
        }
        return largest < smallest * 10;
    }
}
