/*
 * Delegates every trust decision to the platform's default X509 trust manager, which it finds
 * through a TrustManagerFactory initialized with a null KeyStore, so the system's installed
 * certificates decide. The constructor must complete before any check runs, and each check throws
 * CertificateException exactly where the system manager does.
 */
package com.velravik.ipc.ssl;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager for the cloud file store's TLS connections (TlsSocketFactory): it accepts the
 * certificate chains that the system's trusted certificates accept.
 */
public class CustomTrustManager implements X509TrustManager {

	private final X509TrustManager system;

	public CustomTrustManager() throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		// If the factory returns several X509 trust managers, the loop keeps the last one.
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
			}
		}
		system = found;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		system.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// A chain the system rejects throws here, which fails the TLS handshake.
		system.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return system.getAcceptedIssuers();
	}
}
