/*
 * Stand-in helper (not part of the product): the stand-in platform server records here what it
 * hands out (play tokens, camera index codes, file names), so that the stand-in device SDK in the
 * same process can refuse a URL that the server never issued.
 */
package standin.server;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Issued {
    private static final Set<String> VALUES = Collections.synchronizedSet(new HashSet<String>());

    private Issued() {
    }

    public static void issue(String value) {
        if (value != null && !value.isEmpty()) {
            VALUES.add(value);
        }
    }

    public static boolean wasIssued(String value) {
        return value != null && VALUES.contains(value);
    }
}
