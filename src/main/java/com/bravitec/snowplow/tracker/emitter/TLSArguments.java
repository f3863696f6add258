/*
 * Turns a set of TLS versions into protocol names, builds a TLS SSLContext that trusts only the
 * platform's default trust store, and wraps its socket factory so each socket it creates is
 * limited to those names. All the work happens once in the constructor, and the getters then
 * return the same trust manager and wrapped factory.
 */
package com.bravitec.snowplow.tracker.emitter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.EnumSet;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The system trust manager and a socket factory whose sockets use only the chosen TLS versions.
 */
public class TLSArguments {
    private final X509TrustManager trustManager;
    private final SSLSocketFactory sslSocketFactory;

    public TLSArguments(EnumSet<TLSVersion> versions) {
        // The array is sized to the set and filled in the EnumSet's iteration order, which is the
        // enum's declaration order; each version's toString() is used as the protocol name.
        String[] protocols = new String[versions.size()];
        int i = 0;
        for (TLSVersion version : versions) {
            protocols[i++] = version.toString();
        }
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The KeyStore cast picks this init overload, and a null KeyStore makes the factory
            // use the platform's default trust anchors.
            tmf.init((KeyStore) null);
            X509TrustManager x509 = null;
            // The first X509TrustManager found is kept and any others are ignored.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    x509 = (X509TrustManager) tm;
                    break;
                }
            }
            if (x509 == null) {
                throw new IllegalStateException("No X509TrustManager available.");
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With no key managers, no client certificate is offered; a null SecureRandom leaves
            // the provider's default source in place.
            sslContext.init(null, new TrustManager[]{x509}, null);
            this.trustManager = x509;
            this.sslSocketFactory = new ProtocolSocketFactory(sslContext.getSocketFactory(), protocols);
        } catch (GeneralSecurityException e) {
            // Checked security exceptions from getInstance or init are rethrown unchecked, so the
            // constructor declares no throws clause.
            throw new IllegalStateException("TLS set-up failed.", e);
        }
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    private static class ProtocolSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;
        private final String[] protocols;

        ProtocolSocketFactory(SSLSocketFactory delegate, String[] protocols) {
            this.delegate = delegate;
            this.protocols = protocols;
        }

        /**
         * Every createSocket overload passes its delegate's socket through here; a socket that is
         * not an SSLSocket is returned unchanged.
         */
        private Socket enable(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(protocols);
            }
            return socket;
        }

        /**
         * Cipher suites pass through unfiltered; only the protocols are narrowed.
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        /**
         * Layers TLS over the existing socket s, and autoClose decides whether closing the TLS
         * socket also closes s.
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enable(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enable(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enable(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enable(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enable(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
