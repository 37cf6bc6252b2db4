// Small replacement of happy-dns's Domain (the members qiniu-android-sdk 7.0.7 calls).
package com.qiniu.android.dns;

public final class Domain {
	public final String domain;
	public final boolean hasCname;
	public final boolean hostsFirst;
	public final int maxTtl;

	public Domain(String domain, boolean hasCname, boolean hostsFirst, int maxTtl) {
		this.domain = domain;
		this.hasCname = hasCname;
		this.hostsFirst = hostsFirst;
		this.maxTtl = maxTtl;
	}
}
