/*
 * Width and height pair with value equality, used for preview, picture and video sizes. area is
 * used by SizeAreaComparator to order sizes.
 */
package camera.feature.value;

import android.graphics.Point;

import support.util.MiscUtils;

/**
 * help you to get size value.
 */
public class Size {

    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A null point leaves both fields at their default of 0, so the result is 0x0.
     */
    public Size(Point point) {
        if (point == null) {
            return;
        }
        this.width = point.x;
        this.height = point.y;
    }

    public int area() {
        return width * height;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        // Exact class comparison, so subclasses never compare equal to a Size.
        if (o == null || Size.class != o.getClass()) {
            return false;
        }

        Size size = (Size) o;

        if (width != size.width) {
            return false;
        }
        return height == size.height;

    }

    @Override
    public int hashCode() {
        // The hash is 31 times width plus height, so 1920x1080 hashes to 60600.
        int result = width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sizeStringBuilder = MiscUtils.newBuilder("{width=")
                .append(width)
                .append(", height=");
        return MiscUtils.appendIntChar(sizeStringBuilder, height, '}');
    }
}
