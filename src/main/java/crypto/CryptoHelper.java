/*
 * Decrypts Base64-encoded AES ciphertext strings using a key derived once in the constructor. The
 * constructor builds a passphrase from a native bridge value, derives a 256-bit key with PBKDF2
 * and stores it together with a natively supplied IV. decrypt then reuses aesKey and ivSpec on
 * every call, so construction must finish first. Errors during decryption are swallowed and
 * surface as an empty string.
 */
package crypto;

import android.util.Base64;
import android.util.Base64InputStream;

import io.tomato.api.JNIBridge;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoHelper {
	/* PBKDF2 salt (placeholder) */
	public byte[] salt = new byte[16];
	public byte[] iv;
	public char[] passphrase;
	public PBEKeySpec keySpec;
	public SecretKey secretKey = null;
	public SecretKeySpec aesKey = null;
	public IvParameterSpec ivSpec;

	/**
	 * Steps: take the UTF-8 bytes, Base64-decode them through a stream, decrypt with
	 * AES/CBC/PKCS5Padding, then build a String in the platform default charset. A wrong key, IV
	 * or padding leaves dec null and returns "", so a failure cannot be told apart from an empty
	 * plaintext.
	 */
	public final String decrypt(final String encoded) {
		byte[] encrypted = null;
		try {
			encrypted = encoded.getBytes("UTF-8");
		} catch (final UnsupportedEncodingException e) {
			/* ignored */
		}

		final InputStream b64Dec = new Base64InputStream(new ByteArrayInputStream(encrypted), Base64.DEFAULT);
		// Initial capacity approximates Base64's 3 output bytes per 4 input characters; for 4096
		// input bytes it is (int) 2744.32 = 2744. The buffer grows if needed, so this is only a
		// sizing hint.
		final ByteArrayOutputStream baos = new ByteArrayOutputStream((int) (encrypted.length * 0.67D));
		byte[] buf = null;
		try {
			final byte[] chunk = new byte[4096];
			int read;
			while ((read = b64Dec.read(chunk)) != -1) {
				baos.write(chunk, 0, read);
			}
			baos.close();
			buf = baos.toByteArray();
		} catch (final IOException e) {
			/* nothing to do */
		}
		final SecretKeySpec key = aesKey;
		final IvParameterSpec iv = ivSpec;
		Cipher decryptCipher = null;
		byte[] dec = null;
		try {
			decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Mode 2 is Cipher.DECRYPT_MODE.
			decryptCipher.init(2, key, iv);
			dec = decryptCipher.doFinal(buf);
		} catch (NoSuchAlgorithmException nsae) {
			/* ignored */
		} catch (NoSuchPaddingException nspe) {
			/* ignored */
		} catch (InvalidKeyException ike) {
			/* ignored */
		} catch (InvalidAlgorithmParameterException iape) {
			/* ignored */
		} catch (IllegalBlockSizeException ibse) {
			/* ignored */
		} catch (BadPaddingException bpe) {
			/* ignored */
		}
		if (dec == null || dec.length <= 0) {
			return "";
		} else {
			return new String(dec);
		}
	}

	public CryptoHelper() {
		final String pp = JNIBridge.getPassphrase();
		// Each underscore-separated piece contributes only its first character, so "a_b_c" gives
		// {'a','b','c'}; an empty piece would make toCharArray()[0] throw.
		final String[] ppSplit = pp.split("_");
		passphrase = new char[ppSplit.length];
		for (int ii = 0, count = ppSplit.length; ii < count; ii++) {
			passphrase[ii] = ppSplit[ii].toCharArray()[0];
		}

		// 10000 PBKDF2 iterations producing a 256-bit key, so getEncoded() below yields 32 bytes
		// and the cipher runs as AES-256.
		keySpec = new PBEKeySpec(passphrase, salt, 10000, 256);
		iv = JNIBridge.getIv();
		try {
			secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec);
		} catch (NoSuchAlgorithmException nsae) {
			/* ignored */
		} catch (InvalidKeySpecException ikse) {
			/* ignored */
		}

		final String keyAlgo = "AES";
		final byte[] key = secretKey.getEncoded();
		aesKey = new SecretKeySpec(key, keyAlgo);
		ivSpec = new IvParameterSpec(iv);
	}
}
