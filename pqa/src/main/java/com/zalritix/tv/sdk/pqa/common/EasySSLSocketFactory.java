/*
 * Socket factory for Apache HttpClient's https scheme. createSocket makes unconnected sockets from
 * a single TLS context built lazily per factory instance. connectSocket binds and connects such a
 * socket with the timeouts taken from HttpParams. The layered createSocket wraps an existing
 * socket in TLS for the given host and port.
 */
package com.zalritix.tv.sdk.pqa.common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The https socket factory of HttpClientUitlity: it accepts the server's certificate without checking it
 * (MobConstants.ssl_without_certificate), as the analytics server uses its own.
 */
public class EasySSLSocketFactory implements LayeredSocketFactory {

	private SSLContext sslContext;

	/**
	 * Synchronized so that concurrent first calls build only one context; if building fails, the
	 * error is rethrown as IOException and sslContext stays null, so the next call tries again.
	 */
	private synchronized SSLContext getSSLContext() throws IOException {
		if (sslContext == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} }, null);
				sslContext = context;
			} catch (Exception e) {
				throw new IOException(e.toString());
			}
		}
		return sslContext;
	}

	public Socket createSocket() throws IOException {
		return getSSLContext().getSocketFactory().createSocket();
	}

	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		// A null sock is replaced by a new one from createSocket; the cast expects a socket made
		// by this factory.
		SSLSocket sslsock = (SSLSocket) (sock != null ? sock : createSocket());
		if (localAddress != null || localPort > 0) {
			// Binds only when a local address or port is given; a negative port becomes 0, which
			// lets the system pick a free port.
			sslsock.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
		}
		// The connect timeout and read timeout come from params; a value of 0 means no limit, as
		// plain Socket treats it.
		sslsock.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		sslsock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
		return sslsock;
	}

	public boolean isSecure(Socket sock) {
		return true;
	}

	/**
	 * Wraps an already connected socket in TLS for host and port; with autoClose set, closing the
	 * TLS socket also closes the underlying one.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
