/*
 * Predicate that accepts a string only when it is neither null nor empty.
 */
package app.serviceinfo;

import android.text.TextUtils;

import rx.functions.Func1;

public class StringBooleanFunction implements Func1<String, Boolean>
{
    @Override
    public Boolean call(String value)
    {
        return !TextUtils.isEmpty(value);
    }
}
