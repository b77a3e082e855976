// Stands in for the native library that hands CryptoHelper its key material: none is held here.
package io.tomato.api;

public final class JNIBridge {
    /** A placeholder passphrase of one piece, no secret. */
    public static String getPassphrase() {
        return "0";
    }

    /** No IV is held, so AES/CBC refuses to start and CryptoHelper.decrypt returns "". */
    public static byte[] getIv() {
        return new byte[0];
    }
}
