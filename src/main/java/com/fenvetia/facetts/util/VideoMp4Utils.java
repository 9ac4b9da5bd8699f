/*
 * Concatenates MP4 clips into one file with mp4parser, and offers two probes: whether a byte array
 * parses as MP4, and whether a file has an audio track. mergeVideos first reads each clip's
 * metadata. If the rotations differ, it re-encodes every clip to a common size through
 * VideoSegmenter before appending tracks; otherwise it appends the original tracks directly.
 */
package com.fenvetia.facetts.util;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.LinkedList;
import java.util.List;

public class VideoMp4Utils {

	private static boolean loggingEnabled = true;

	/**
	 * Tracks are appended in list order, so the order of videos is the playback order. An empty
	 * list writes a movie with no tracks, and missing rotation, width or height metadata makes
	 * parseInt throw.
	 */
	public static void mergeVideos(List<String> videos, String destFilePath, final MergeCallback callback) throws IOException {

		// find the smallest size and check if all videos have the same rotation
		int w = -1;
		int h = -1;
		int r = -1;
		boolean needRescale = false;

		// Keeps the smallest width and height seen, but stops at the first rotation mismatch. For
		// clips 1280x720 r0, 640x360 r90 and 320x240 r0, the loop ends at the second clip with
		// w=640 and h=360, and all three clips are rescaled to that size.
		for (int i = 0; i < videos.size(); i++) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource( videos.get(i) );

			int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			int hh = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			int ww = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

			if (h == -1) {
				h = hh;
			}
			if (w == -1) {
				w = ww;
			}
			if (hh < h) {
				h = hh;
			}
			if (ww < w) {
				w = ww;
			}

			if (r == -1) {
				r = rotation;
			}
			else if (rotation != r) {
				needRescale = true;
				break;
			}
		}

		final List<Track> videoTracks = new LinkedList<Track>();
		List<Track> audioTracks = new LinkedList<Track>();
		for (int i = 0; i < videos.size(); i++) {

			Movie m = null;
			if (needRescale) {
				// rescale.
				VideoSegmenter segmenter = new VideoSegmenter(videos.get(i), w, h);

				String originalInput = videos.get(i);

				// The temp name is the path up to the first ".mp4" plus "_new.mp4", so
				// "/a/clip.mp4" becomes "/a/clip_new.mp4". A path without ".mp4" makes substring
				// throw.
				String tempFilePath = originalInput.substring(0, originalInput.indexOf(".mp4")) + "_new.mp4";

				segmenter.rescale(tempFilePath, new SegmentProgressListener(segmenter, videos, i, callback));



				// The temp file is read right after rescale returns, so rescale must have finished
				// writing it by then.
				m = MovieCreator.build( tempFilePath );

				Movie origin = MovieCreator.build( videos.get( i ) );
				// Take the rescaled video track from the temp clip
				for (Track track : m.getTracks()) {
					if (track.getHandler().equals( "vide" )) {
						videoTracks.add(track);
					}
				}

				// Keep just the audio from the original clip
				for (Track track : origin.getTracks()) {
					if (track.getHandler().equals( "soun" )) {
						audioTracks.add(track);
					}
				}

			}
			else
			{
				m = MovieCreator.build( videos.get( i ) );

				for (Track track : m.getTracks()) {
					if (track.getHandler().equals( "soun" )) {
						audioTracks.add(track);
					}
					if (track.getHandler().equals( "vide" )) {
						videoTracks.add(track);
					}
				}
			}
		}

		Movie finalMovie = new Movie();

		// Each kind of track is added only when present, so clips without audio give a video-only
		// result; AppendTrack joins the tracks of that kind end to end.
		if (audioTracks.size() > 0) {
			finalMovie.addTrack(new AppendTrack( audioTracks.toArray(new Track[audioTracks.size()]) ) );
		}
		if (videoTracks.size() > 0) {
			finalMovie.addTrack(new AppendTrack( videoTracks.toArray(new Track[videoTracks.size()]) ) );
		}
		Container out = new DefaultMp4Builder().build(finalMovie);

		FileOutputStream fos = new FileOutputStream( new File( destFilePath ) );
		WritableByteChannel fc = fos.getChannel();
		try
		{
			out.writeContainer(fc);
		}
		finally
		{
			// The channel and stream are closed even if writeContainer fails.
			fc.close();
			fos.close();
		}

	}

	/**
	 * Writes the bytes to a fixed file on external storage and returns true if mp4parser can build
	 * a Movie from it; any exception gives false. The file is deleted afterwards in every case.
	 */
	public static boolean isValidVideo( byte[] videoBytes )
	{
		boolean valid = false;
		String videoPath = Environment.getExternalStorageDirectory() + File.separator + "testing.mp4";
		try
		{
			FileOutputStream fos = new FileOutputStream( videoPath );
			fos.write( videoBytes );
			fos.close();

			MovieCreator.build( videoPath );

			valid = true;
		}
		catch ( Exception ex )
		{
			Log.e( VideoMp4Utils.class.getSimpleName(), "" + ex.getMessage() );
		}
		finally
		{
			File f = null;
			try
			{
				f = new File( videoPath );
				if ( f != null && f.exists() )
				{
					f.delete();
				}
			}
			catch ( Exception ex ){}
		}
		return valid;
	}

	/**
	 * Returns true as soon as a track with the "soun" handler is found. A null path, or an
	 * IOException while parsing, gives false; other exceptions propagate.
	 */
	public static boolean hasAudioTrack( String videoLocalPath )
	{
		try
		{
			if ( videoLocalPath != null )
			{
				Movie m = MovieCreator.build( videoLocalPath );

				if ( m != null )
				{
					// look for an audio track
					for ( Track track : m.getTracks() )
					{
						if (track.getHandler().equals( "soun" ))
						{
							return true;
						}
					}
				}
			}
		}
		catch ( IOException ex )
		{
			ex.printStackTrace();
		}
		return false;
	}

}
