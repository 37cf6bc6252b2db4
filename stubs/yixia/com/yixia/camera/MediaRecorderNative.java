// Stand-in for the VCamera SDK (recorder with the native encoder): see MediaRecorderBase; nothing native is loaded.
package com.yixia.camera;

import android.content.Context;

public class MediaRecorderNative extends MediaRecorderBase {

	public MediaRecorderNative(Context context) {
	}
}
