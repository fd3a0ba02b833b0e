package app.font;

import java.util.Arrays;

/** Collects the index at which each laid-out line ends. */
public class LineBreaker {

    private int[] breaks = new int[16];
    private int count;

    public void add(int index) {
        if (count == breaks.length) {
            breaks = Arrays.copyOf(breaks, count * 2);
        }
        breaks[count++] = index;
    }

    public int[] toArray() {
        return Arrays.copyOf(breaks, count);
    }
}
