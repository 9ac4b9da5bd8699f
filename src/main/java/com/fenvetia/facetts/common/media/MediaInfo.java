/*
 * Mutable holder pairing a media item's name with its MediaType; only the name can be read back.
 */
package com.fenvetia.facetts.common.media;

public class MediaInfo {

    private MediaType type;
    private String name;

    public String getName(){
        return name;
    }

    public void setType(MediaType type){
        this.type=type;
    }
    public void setName(String name){
        this.name=name;
    }
}
