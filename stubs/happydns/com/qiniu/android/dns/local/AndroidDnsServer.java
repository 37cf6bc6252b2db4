// Small replacement of happy-dns's AndroidDnsServer: the device's resolver is the system resolver.
package com.qiniu.android.dns.local;

import com.qiniu.android.dns.IResolver;

public final class AndroidDnsServer {
	public static IResolver defaultResolver() {
		return new Resolver(null);
	}
}
