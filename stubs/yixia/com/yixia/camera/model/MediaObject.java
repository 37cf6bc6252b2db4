// Stand-in for the VCamera SDK (recording model): the parts recorded so far and the paths of the output video.
package com.yixia.camera.model;

import android.os.SystemClock;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;

public class MediaObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Recording key, also the base name of the files. */
	private final String key;

	/** Folder the parts and outputs are written to. */
	private final String outputDirectory;

	private final LinkedList<MediaPart> mediaParts = new LinkedList<MediaPart>();

	public MediaObject(String key, String outputDirectory) {
		this.key = key;
		this.outputDirectory = outputDirectory;
	}

	/** Video the recorder's encoding writes (joined parts). */
	public String getOutputTempVideoPath() {
		return outputDirectory + File.separator + key + "_temp.mp4";
	}

	/** Video the theme/filter encoding writes from the temp video. */
	public String getOutputVideoPath() {
		return outputDirectory + File.separator + key + ".mp4";
	}

	/** The parts in recording order; the list itself, not a copy. */
	public LinkedList<MediaPart> getMedaParts() {
		return mediaParts;
	}

	/** Total length in ms of the parts, the one being recorded counted up to now. */
	public int getDuration() {
		int duration = 0;
		for (MediaPart part : mediaParts) {
			duration += part.getDuration();
		}
		return duration;
	}

	/** The part being recorded, or null. */
	public MediaPart getCurrentPart() {
		if (!mediaParts.isEmpty() && mediaParts.getLast().recording) {
			return mediaParts.getLast();
		}
		return null;
	}

	/** Starts a new part at the end of the list. */
	public MediaPart buildMediaPart() {
		MediaPart part = new MediaPart();
		part.index = mediaParts.isEmpty() ? 0 : mediaParts.getLast().index + 1;
		part.mediaPath = outputDirectory + File.separator + part.index + ".v";
		part.startTime = SystemClock.uptimeMillis();
		part.recording = true;
		mediaParts.add(part);
		return part;
	}

	/** Removes a part from the list, deleting its file when deleteFile is true. */
	public void removePart(MediaPart part, boolean deleteFile) {
		if (part == null) {
			return;
		}
		mediaParts.remove(part);
		if (deleteFile && part.mediaPath != null) {
			new File(part.mediaPath).delete();
		}
	}

	@Override
	public String toString() {
		return "MediaObject[" + key + ", parts=" + mediaParts.size() + ", " + getDuration() + " ms]";
	}

	/** One recorded stretch, between a start and a stop of the recorder. */
	public static class MediaPart implements Serializable {

		private static final long serialVersionUID = 1L;

		public int index;

		/** File holding the part's frames. */
		public String mediaPath;

		/** Start and end in ms of SystemClock.uptimeMillis (the clock Handler delays use); endTime is 0 while recording. */
		public long startTime;

		public long endTime;

		/** Length in ms once stopped. */
		public int duration;

		public boolean recording;

		/** Marked for deletion in the progress bar. */
		public boolean remove;

		public int getDuration() {
			if (recording) {
				return (int) (SystemClock.uptimeMillis() - startTime);
			}
			return duration;
		}

		/** Ends the part now. */
		public void stop() {
			if (recording) {
				endTime = SystemClock.uptimeMillis();
				duration = (int) (endTime - startTime);
				recording = false;
			}
		}
	}
}
