package com.github.javiersantos.appupdater.objects;

/**
 * Stand-in for AppUpdater's Update (the library is not served here): the store's latest version.
 */
public class Update {
    /**
     * AppUpdater's Update also carries release notes and a download URL; this has only the
     * version.
     */
    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
