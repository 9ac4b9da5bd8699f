/*
 * Feeds GifImage entries into a grid, reusing each cell's GifViewHolder and showing the small GIF
 * from the shared image store when it is cached. Uncached GIFs are fetched by a GifLoadTask on the
 * supplied executor, which later fills the holder and stores the bytes, so the next bind finds
 * them in the store.
 */
package com.fenvetia.facetts.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.facetts.messaging.R;
import com.fenvetia.facetts.controller.FlowController;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class GifGridAdapter extends BaseAdapter {

	private ExecutorService executor;
    private LayoutInflater inflater;
    private List items;
    
    public GifGridAdapter(final Activity activity, ExecutorService threadPool, List items) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.executor = threadPool;
        this.items = items;
    }
    
    public GifImage getGifImage(int position){
		// Items must be GifImage instances; anything else fails with ClassCastException here.
		return (GifImage)items.get(position);
	}
    
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getGifImage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GifViewHolder holder;
        if (view == null) {
        	holder = new GifViewHolder();
            view = inflater.inflate(R.layout.grid_gif_item, parent, false);
            holder.imageView = (GifDownedImageView) view.findViewById(R.id.gif);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            view.setTag(holder);
        } else {
            holder = (GifViewHolder) view.getTag();
        }
        GifImage gif = getGifImage(position);
        holder.loaded = false;
        // A recycled cell that showed a different GIF is stopped before being rebound.
        if(holder.url != null && !holder.url.equals(gif.getSmallUrl())){
        	holder.imageView.stopGif();
        }
        // The holder's url must be set before a load starts, since GifLoadTask compares it to its
        // own url to skip cells rebound in the meantime.
        holder.url = gif.getSmallUrl();
        byte[] img = FlowController.getInstance().getImageStore().getBytes(gif.getSmallUrl());
        if(img != null && !holder.imageView.isPlaying()){
        	holder.progressBar.setVisibility(View.INVISIBLE);
        	holder.imageView.setBytes(img);
			holder.imageView.startGif();
        	holder.loaded = true;
        } else if(img == null && executor != null && !executor.isShutdown()){
			holder.progressBar.setVisibility(View.VISIBLE);
        	new GifLoadTask(this, holder).executeOnExecutor(executor, new String[]{gif.getSmallUrl()});
		} else {
			holder.progressBar.setVisibility(View.INVISIBLE);
        	holder.loaded = true;
        }
		return view;
	}

}
