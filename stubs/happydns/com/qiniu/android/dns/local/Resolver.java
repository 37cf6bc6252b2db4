// Small replacement of happy-dns's UDP resolver: resolves through the system resolver (java.net.InetAddress, which
// honours target/hosts); the DNS server address it is given is not contacted.
package com.qiniu.android.dns.local;

import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.IResolver;

import java.io.IOException;
import java.net.InetAddress;

public final class Resolver implements IResolver {
	public Resolver(InetAddress server) {
	}

	@Override
	public String[] resolve(Domain domain) throws IOException {
		InetAddress[] all = InetAddress.getAllByName(domain.domain);
		String[] ips = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			ips[i] = all[i].getHostAddress();
		}
		return ips;
	}
}
