/*
 * Orders Camera.Size objects by ascending width, ignoring height, so sizes of equal width compare
 * equal. Any other argument type throws ClassCastException.
 */
package media.player.camera;

import android.hardware.Camera;

import java.util.Comparator;

public class SizeWidthComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        Camera.Size l = (Camera.Size) lhs;
        Camera.Size r = (Camera.Size) rhs;
        int result = 0;

        if (l.width > r.width)
            result = 1;
        else if (l.width == r.width)
            result = 0;
        else
            result = -1;

        return result;
    }
};
