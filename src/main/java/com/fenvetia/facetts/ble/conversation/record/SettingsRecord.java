/*
 * Mutable settings holder with flags, a duration, an integer level and two strings, read and
 * written only through accessors. Realm's @Required on identifier makes that field non-nullable
 * when stored through Realm, while label is marked as allowed to be null.
 */
package com.fenvetia.facetts.ble.conversation.record;

import android.support.annotation.Nullable;

import io.realm.annotations.Required;

public class SettingsRecord {
    private boolean active;
    /**
     * Duration and level default to 0 and the flags to false until set, and no setter checks
     * ranges.
     */
    private long duration;
    private int level;
    private boolean visible;
    private boolean locked;
    @Required
    private String identifier;
    @Nullable
    private String label;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getDuration() {
        return duration;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isActive() {
        return active;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

}
