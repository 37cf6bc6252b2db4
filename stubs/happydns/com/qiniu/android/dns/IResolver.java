// Small replacement of happy-dns's IResolver: answers the IP addresses of a domain.
package com.qiniu.android.dns;

import java.io.IOException;

public interface IResolver {
	String[] resolve(Domain domain) throws IOException;
}
