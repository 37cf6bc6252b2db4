// Small replacement of happy-dns's DnsManager (the members qiniu-android-sdk 7.0.7 calls).
// Asks its resolvers in turn, which go through the system resolver (java.net.InetAddress), so target/hosts (stubs/server/local.sh) applies.
// Hosts given by putHosts (the SDK's built-in public IPs) are kept out: no name is answered with a fixed address.
package com.qiniu.android.dns;

import java.io.IOException;
import java.net.UnknownHostException;

public final class DnsManager {
	private final IResolver[] resolvers;

	public DnsManager(NetworkInfo info, IResolver[] resolvers) {
		this.resolvers = resolvers;
	}

	public String[] query(Domain domain) throws IOException {
		IOException last = null;
		for (IResolver r : resolvers) {
			if (r == null) {
				continue;
			}
			try {
				String[] ips = r.resolve(domain);
				if (ips != null && ips.length > 0) {
					return ips;
				}
			} catch (IOException e) {
				last = e;
			}
		}
		throw last != null ? last : new UnknownHostException(domain.domain);
	}

	public DnsManager putHosts(String domain, String ip) {
		return this;
	}
}
