/*
 * Adds no members of its own; everything comes from StringUtils2.
 */
package helper.basic.foundation.utils;

import app.base.text.StringUtils2;

public class StringEmptyUtils extends StringUtils2 {
}
