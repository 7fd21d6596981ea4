/*
 * Immutable-by-convention pair of minimum and maximum frame rates, with value equality. The values
 * are stored as given, with no check that min is at most max.
 */
package camera.feature.value;

import support.util.MiscUtils;

public class FpsRange {

    public int min;
    public int max;

    public FpsRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        // Comparing exact classes makes a subclass instance never equal to an FpsRange.
        if (o == null || FpsRange.class != o.getClass()) {
            return false;
        }

        FpsRange tuple = (FpsRange) o;

        if (min != tuple.min) {
            return false;
        }
        return max == tuple.max;

    }

    @Override
    public int hashCode() {
        // The hash is 31 times min plus max, so (15, 30) hashes to 495.
        int result = min;
        result = 31 * result + max;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder tupleStringBuilder = MiscUtils.newBuilder("{min=")
                .append(min)
                .append(", max=");
        return MiscUtils.appendIntChar(tupleStringBuilder, max, '}');
    }
}
