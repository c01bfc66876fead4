package com.github.javiersantos.appupdater.enums;

/**
 * Stand-in for AppUpdater's error kinds (the library is not served here); the store stand-in never
 * fails.
 */
public enum AppUpdaterError {
    /**
     * Only one kind here; AppUpdater's enum has several.
     */
    NETWORK_NOT_AVAILABLE
}
