/*
 * Holds the placement values that screens hand to AdBanner; CONTENT is the only one.
 */
package com.mivorio.dev518376.app501069;

/**
 * Stand-in settings for an ad network: only the placement names the screens pass.
 */
public final class AdSettings {
    public enum AdPlacement {
        CONTENT
    }
}
