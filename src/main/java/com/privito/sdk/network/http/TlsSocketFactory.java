/*
 * Wraps one of the platform's SSLCertificateSocketFactory instances and forwards every
 * SSLSocketFactory call to it unchanged, so it can be installed on an HttpsURLConnection. The two
 * static factories differ only in which platform factory they wrap. The handshake timeout and the
 * optional session cache go straight to that factory.
 */
package com.privito.sdk.network.http;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for HttpsURLConnection from the platform factory, which applies the handshake timeout
 * and session cache. The non-secure factory accepts any certificate.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Set once; both cipher-suite queries and all five createSocket overloads go to it.
     */
    @NonNull
    private final SSLSocketFactory delegate;

    /**
     * Private, so every instance wraps a factory made by one of the two static methods.
     */
    private TlsSocketFactory(@NonNull SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @NonNull
    public static TlsSocketFactory createSecure(int handshakeTimeoutMillis, @Nullable SSLSessionCache cache) {
        // A null cache disables TLS session reuse in the platform factory.
        return new TlsSocketFactory(SSLCertificateSocketFactory.getDefault(handshakeTimeoutMillis, cache));
    }

    @NonNull
    public static TlsSocketFactory createNonSecure(int handshakeTimeoutMillis, @Nullable SSLSessionCache cache) {
        return new TlsSocketFactory(SSLCertificateSocketFactory.getInsecure(handshakeTimeoutMillis, cache));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
