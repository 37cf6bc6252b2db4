/*
 * Supplies a Robolectric runner whose instrumenting class loader differs from the default in a
 * single package: org.apache.http is left to the test class path instead of being taken from
 * android-all.
 */
package com.britenor.xxz;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for screens that call https:// through the older HttpRequest. android-all carries a few
 * org.apache.http classes of its own (an older SSLSocketFactory that httpclient 4.5's connection code can't use), so
 * this runner leaves that package to the test class path, where httpclient 4.5 comes first (pom.xml).
 */
public class HttpClientRunner extends RobolectricTestRunner {

	public HttpClientRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Starts from the default configuration for the method, so all other loading rules stay as
		// they are, and only adds the one package exclusion on top.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http").build();
	}
}
