package shared.outline.text.builders;

import support.util.MiscUtils;

/**
 * A builder that starts with the given text.
 */
public class StringBuilderOutline {

    /**
     * Only passes the text to MiscUtils.newBuilder.
     */
    public static StringBuilder newBuilder(String text) {
        return MiscUtils.newBuilder(text);
    }
}
