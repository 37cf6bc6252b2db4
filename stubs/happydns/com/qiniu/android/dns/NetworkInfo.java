// Small replacement of happy-dns's NetworkInfo (the members qiniu-android-sdk 7.0.7 calls).
package com.qiniu.android.dns;

public final class NetworkInfo {
	public static final NetworkInfo normal = new NetworkInfo();
}
