/*
 * Plain mutable data holder for one record: a nullable name, an enabled flag, raw lists, two
 * MediaToken references, several text fields and a long timestamp. Values are read and written
 * only through plain getters and setters, which neither check nor copy what they are given.
 */
package com.fenvetia.facetts.ble.conversation.record;

import android.support.annotation.Nullable;

import com.fenvetia.facetts.common.model.MediaToken;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecord {
    @Nullable
    private String name;
    private boolean enabled;
    private List items;
    private MediaToken owner;
    /**
     * history starts as an empty ArrayList, unlike items and tags, which stay null until their
     * setters run.
     */
    private List history = new ArrayList();
    private MediaToken target;
    private String title;
    private String description;
    private List tags;
    /**
     * The timestamp defaults to 0 until setTimestamp is called, and the class places no unit or
     * range on it.
     */
    private long timestamp;
    private String source;

    @Nullable
    public String getName() {
        return name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTarget(MediaToken target) {
        this.target = target;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public void setItems(List items) {
        // Stores the caller's list reference itself, so later changes the caller makes to that
        // list show through getItems.
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    public String getTitle() {return title;}

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDescription() {
        return description;
    }

    public List getTags() {
        return tags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public MediaToken getOwner() {
        return owner;
    }
}
