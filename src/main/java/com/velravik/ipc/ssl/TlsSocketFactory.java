/*
 * Socket factory for the Apache HTTP client that opens TLS sockets from one lazily created
 * SSLContext whose trust decisions come from CustomTrustManager. connectSocket and the layered
 * createSocket both check the peer certificate against the host name with the strict verifier
 * before returning, so a mismatch reaches the caller as an exception.
 */
package com.velravik.ipc.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {
	
	private SSLContext sslContext = null; 

	/**
	 * Any failure from getInstance or init is rethrown as an IOException keeping only the message;
	 * null key managers mean no client certificate is offered, and a null random source selects
	 * the default.
	 */
	private static SSLContext createSslContext() throws IOException {

		SSLContext sslContext = null;

		try { 
			sslContext = SSLContext.getInstance("TLS"); 
			sslContext.init(null, 
							new TrustManager[] { new CustomTrustManager() }, 
							null); 
		} catch (Exception e) { 
			throw new IOException(e.getMessage()); 
		}
		return sslContext;
	}

	private SSLContext getSslContext() throws IOException {
		// Built on first use, then reused by every socket this instance creates.
		if (sslContext == null) {
			sslContext = createSslContext();
		}
		return sslContext;
	}
	
	@Override
	public Socket connectSocket(Socket sock, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {

		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		// A caller-supplied socket must already be an SSLSocket, or this cast throws
		// ClassCastException.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());

		if ((localAddress != null) || (localPort > 0)) {
			// we need to bind explicitly
			if (localPort < 0)
				localPort = 0; // indicates "any"
			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);
			sslsock.bind(isa);
		}

		// A connect timeout of 0 waits without limit; the read timeout is applied only once the
		// connection is made.
		sslsock.connect(remoteAddress, connTimeout);
		sslsock.setSoTimeout(soTimeout);
		SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(host, sslsock);
		return sslsock;

	}

	/**
	 * Creates a new socket which is not connected to any remote host. You must
	 * use {@link #connectSocket connectSocket} to connect the socket.
	 */
	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket, such as a proxy tunnel; with autoClose
		// true, closing the TLS socket also closes the underlying one.
		SSLSocket sslsock = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host,
				port, autoClose);
		SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(host, sslsock);
		return sslsock;
	}

	/**
	 * Checks whether a socket connection is secure. This factory creates TLS/SSL
	 * socket connections, which are always considered secure.
	 * 
	 * @param sock
	 *            the connected socket
	 * 
	 * @return <code>true</code>
	 */
	@Override
	public boolean isSecure(Socket sock) {
		return true;
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Every instance equals every other, matching the class-based hashCode, so the client
		// treats any two factories of this class as interchangeable.
		return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}

}
