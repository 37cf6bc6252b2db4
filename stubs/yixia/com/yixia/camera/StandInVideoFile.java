// Part of the VCamera stand-in (not an SDK class): writes the small video files the stand-in recorder hands back.
// A file is an MP4 container (ftyp + moov/mvhd) that carries the length only, no picture or sound.
package com.yixia.camera;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class StandInVideoFile {

	private StandInVideoFile() {
	}

	/** Writes an MP4 header file of the given length (ms) at path; true on success. */
	static boolean write(String path, int durationMs) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(mp4(durationMs));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	private static byte[] mp4(int durationMs) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		// ftyp
		d.writeInt(24);
		d.writeBytes("ftyp");
		d.writeBytes("isom");
		d.writeInt(0x200);
		d.writeBytes("isom");
		d.writeBytes("mp41");
		// moov containing mvhd (version 0, 108 bytes)
		d.writeInt(8 + 108);
		d.writeBytes("moov");
		d.writeInt(108);
		d.writeBytes("mvhd");
		d.writeInt(0); // version and flags
		d.writeInt(0); // creation time
		d.writeInt(0); // modification time
		d.writeInt(1000); // time scale: ms
		d.writeInt(Math.max(0, durationMs));
		d.writeInt(0x00010000); // rate 1.0
		d.writeShort(0x0100); // volume 1.0
		d.write(new byte[10]); // reserved
		int[] matrix = { 0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000 };
		for (int m : matrix) {
			d.writeInt(m);
		}
		d.write(new byte[24]); // pre-defined
		d.writeInt(1); // next track id
		d.flush();
		return bytes.toByteArray();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
