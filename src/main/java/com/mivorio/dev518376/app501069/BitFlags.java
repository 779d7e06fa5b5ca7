/*
 * Reports whether the bit with value 8 is set in a flags integer.
 */
package com.mivorio.dev518376.app501069;

public final class BitFlags {
    public static boolean isFlagSet(int flags) {
        return (flags & 8) != 0;
    }
}
