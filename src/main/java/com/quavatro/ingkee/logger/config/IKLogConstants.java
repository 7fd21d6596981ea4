package com.quavatro.ingkee.logger.config;

import java.util.regex.Pattern;

/**
 * Example for ANONYMOUS_CLASS: in "Outer$1$2" it matches "$1$2", and removing that leaves "Outer".
 */
public class IKLogConstants {

    /** The xlog appender's native libraries, in load order. */
    public static final String[] sLibsName = {"c++_shared", "marsxlog"};

    /** The "$1", "$2$1" suffix of an anonymous class name. */
    public static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");
}
