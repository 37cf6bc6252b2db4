// Small replacement of trinea android-common FailedReason: why an image could not be got.
package cn.trinea.android.common.entity;

public class FailedReason {

	public enum FailedType {
		/** download or file read failed, or the data is no image */
		ERROR_IO,
		ERROR_OUT_OF_MEMORY,
		ERROR_UNKNOWN
	}

	private final FailedType failedType;

	private final Throwable cause;

	public FailedReason(FailedType failedType, Throwable cause) {
		this.failedType = failedType;
		this.cause = cause;
	}

	public FailedType getFailedType() {
		return failedType;
	}

	public Throwable getCause() {
		return cause;
	}

	@Override
	public String toString() {
		return failedType + (cause != null ? ": " + cause : "");
	}
}
