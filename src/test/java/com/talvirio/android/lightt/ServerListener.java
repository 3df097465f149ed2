/*
 * Starts the replacement server at the beginning of a surefire test run and sets JVM-wide proxy
 * and trust-store properties. From then on, every URL connection this JVM opens, plain or TLS,
 * goes to that one local port and accepts the server's certificate.
 */
package com.talvirio.android.lightt;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Started by surefire before any test: runs the replacement server in this JVM and points every
 * http and https connection at it through the standard proxy settings, so nothing leaves the machine.
 */
public class ServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		// Port 0 lets the OS pick a free port. The same port serves both schemes because the
		// server answers CONNECT for https.
		String port = String.valueOf(replacement.ReplacementServer.start(0));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		// An empty list means no host bypasses the proxy, so even localhost requests reach the
		// server.
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("javax.net.ssl.trustStore", replacement.ReplacementServer.trustStorePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		// The JDK's TLS classes load here, after the trust store is set and before Robolectric
		// installs its own security provider.
		javax.net.ssl.SSLContext.getDefault().createSSLEngine();
	}
}
