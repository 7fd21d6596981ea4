/*
 * Orders Size objects by area, largest first, because it returns size2's area minus size1's. Any
 * argument that is not a Size fails the cast with a ClassCastException.
 */
package camera.feature.sort;

import camera.feature.value.Size;

import java.util.Comparator;

/**
 *
 * Sort: [width x height] = [1000 x 1000] > [1000 x 500]
 */
public final class SizeAreaComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Size size1 = (Size) o1;
        Size size2 = (Size) o2;
        return size2.area() - size1.area();
    }
}
