/*
 * Pulls the small and original GIF URLs and the original's byte size out of each entry's images
 * object, and parseList keeps only the entries small enough to use.
 */
package com.fenvetia.facetts.ui.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifImage {
	
	final private String smallImageKey = "fixed_width_small";
	final private String urlKey = "url";
	final private String sizeKey = "size";
	final private String originalKey = "original";
	private String smallUrl;
	private String originalUrl;
	private int size = -1;
	
	public static List parseList(JSONArray arr) throws JSONException{
		List result = new ArrayList();
		for(int i = 0; i < arr.length(); i++){
			JSONObject obj = arr.getJSONObject(i);
			JSONObject images = obj.getJSONObject("images");
			GifImage gif = new GifImage();
			gif.parseImages(images);
			// A size of -1 means no original entry was parsed; the limit is 5 MiB, 5,242,880
			// bytes, so an entry of 6,000,000 bytes is dropped.
			if(gif.getSize() != -1 && 1024 * 1024 * 5 >= gif.getSize()){
				result.add(gif);
			}
		}
		return result;
	}
	
	public GifImage(){
		
	}
	
	public String getSmallUrl(){
		return smallUrl;
	}
	
	public void parseImages(JSONObject json) throws JSONException{
		if(json.has(smallImageKey)){
			JSONObject smalll = json.getJSONObject(smallImageKey);
			smallUrl = smalll.getString(urlKey);
		}if(json.has(originalKey)){
			JSONObject original = json.getJSONObject(originalKey);
			originalUrl = original.getString(urlKey);
			if(originalUrl != null){
				int urlLenght = originalUrl.indexOf("?");
				// Strips a query string: a/b.gif?x=1 becomes a/b.gif; a '?' at index 0, or none at
				// all, leaves the URL unchanged.
				if(urlLenght > 0){
					originalUrl = originalUrl.substring(0, urlLenght);
				}
			}
			size = original.getInt(sizeKey);
		}
	}
	
	public String getOriginalUrl(){
		return originalUrl;
	}
	
	public int getSize(){
		return size;
	}
}
