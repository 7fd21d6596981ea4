/*
 * Pins down how JsonUtil parses JSON into a plain field class. It covers lenient booleans,
 * integers inside untyped maps read back as Long rather than Double, and malformed input that
 * yields null instead of throwing.
 */
package app.json.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonUtilTest {

    public static class Flags {
        public boolean a;
        public boolean b;
        public boolean c;
        public boolean d;
        public Map<String, Object> extra;
    }

    @Test
    public void readsLenientBooleans() {
        // Only the string "TRUE" and the number 1 become true here; the string "1" and the number
        // 0 stay false.
        Flags flags = JsonUtil.fromJson("{\"a\":\"TRUE\",\"b\":1,\"c\":\"1\",\"d\":0}", Flags.class);
        assertTrue(flags.a);
        assertTrue(flags.b);
        assertFalse(flags.c);
        assertFalse(flags.d);
    }

    @Test
    public void keepsIntegersInMapsAsLong() {
        Flags flags = JsonUtil.fromJson("{\"extra\":{\"n\":12,\"x\":1.5,\"l\":[3],\"o\":{\"m\":7}}}", Flags.class);
        assertEquals(12L, flags.extra.get("n"));
        assertEquals(1.5, flags.extra.get("x"));
        assertEquals(3L, ((List<?>) flags.extra.get("l")).get(0));
        assertEquals(7L, ((Map<?, ?>) flags.extra.get("o")).get("m"));
    }

    @Test
    public void badJsonGivesNull() {
        assertNull(JsonUtil.fromJson("{not json", Flags.class));
    }
}
