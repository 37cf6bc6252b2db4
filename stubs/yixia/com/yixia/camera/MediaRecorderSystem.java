// Stand-in for the VCamera SDK (recorder on the system MediaRecorder): see MediaRecorderBase.
package com.yixia.camera;

import android.content.Context;

public class MediaRecorderSystem extends MediaRecorderBase {

	public MediaRecorderSystem(Context context) {
	}
}
