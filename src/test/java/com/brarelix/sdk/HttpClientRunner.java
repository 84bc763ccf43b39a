package com.brarelix.sdk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandbox takes the Apache HTTP client (org.apache.http) from the served httpclient and
 * httpcore jars alone, as the test class path lists them first: android-all holds a few classes of that package
 * (its SSL socket factory among them), and mixing them with the jars' ones breaks the client's HTTPS scheme.
 */
public class HttpClientRunner extends RobolectricTestRunner {

	public HttpClientRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// the class entry gives this configuration a sandbox of its own: a package entry is no part of its identity
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
