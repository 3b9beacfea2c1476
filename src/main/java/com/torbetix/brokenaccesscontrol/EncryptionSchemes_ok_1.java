package com.torbetix.brokenaccesscontrol;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.log4j.Logger;

/**
 * EncryptionSchemes class is used to encrypt the password on the client and to
 * decrypt it on the server, both with the secret key built from the same key
 * string
 */
public class EncryptionSchemes_ok_1 {

	/** The logger. */
	private static Logger logger = Logger.getLogger(EncryptionSchemes_ok_1.class);

	/** The secret key. */
	private SecretKey key;

	/** The cipher. */
	private Cipher cipher;

	/**
	 * Builds the secret key of the scheme from the bytes of the key string.
	 *
	 * @param encryptionScheme the encryption scheme
	 * @param encryptionKey the encryption key
	 * @throws InvalidKeyException the invalid key exception
	 * @throws InvalidKeySpecException the invalid key spec exception
	 */
	public EncryptionSchemes_ok_1(String encryptionScheme, String encryptionKey)
			throws InvalidKeyException, InvalidKeySpecException {
		// DESedeKeySpec uses the first 24 bytes of the key string and throws InvalidKeyException
		// for fewer. getBytes() uses the platform charset, so both sides must share it to build
		// the same key.
		final DESedeKeySpec keySpec = new DESedeKeySpec(encryptionKey.getBytes());
		try {
			// An unknown algorithm or padding is only logged, which leaves key or cipher null. The
			// first encryption or decrypt call then throws NullPointerException.
			key = SecretKeyFactory.getInstance(encryptionScheme).generateSecret(keySpec);
			cipher = Cipher.getInstance(encryptionScheme);
		} catch (final NoSuchAlgorithmException e) {
			logger.error("No such algorithm found,please check");
		} catch (final NoSuchPaddingException e) {
			logger.error("No such padding mechanism ,please check");
		}
	}

	/**
	 * Encrypts the data.
	 *
	 * @param unencryptedString the data to encrypt
	 * @return the encrypted data as Base64 text
	 * @throws InvalidKeyException the invalid key exception
	 * @throws IllegalBlockSizeException the illegal block size exception
	 * @throws BadPaddingException the bad padding exception
	 * @throws UnsupportedEncodingException the unsupported encoding exception
	 */
	public String encryption(String unencryptedString) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		// Re-initialising on every call lets one instance switch between encrypting and
		// decrypting. The calls share one cipher, so they must not overlap across threads.
		cipher.init(Cipher.ENCRYPT_MODE, key);
		final byte[] encryptedText = cipher.doFinal(unencryptedString.getBytes("UTF8"));
		return Base64.getEncoder().encodeToString(encryptedText);
	}

	/**
	 * Decrypts the data.
	 *
	 * @param encryptedString the encrypted data as Base64 text
	 * @return the decrypted data
	 * @throws InvalidKeyException the invalid key exception
	 * @throws IllegalBlockSizeException the illegal block size exception
	 * @throws BadPaddingException the bad padding exception
	 * @throws UnsupportedEncodingException the unsupported encoding exception
	 */
	public String decrypt(String encryptedString) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Malformed Base64 throws IllegalArgumentException, which is not among the declared
		// exceptions.
		final byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(encryptedString));
		// The UTF8 here must match the encoding in encryption for non-ASCII text to round-trip.
		return new String(plainText, "UTF8");
	}
}
