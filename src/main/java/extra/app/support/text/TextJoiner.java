package extra.app.support.text;

/**
 * Joins text pieces in order.
 */
public class TextJoiner {

    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
