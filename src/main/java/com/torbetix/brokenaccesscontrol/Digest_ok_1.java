package com.torbetix.brokenaccesscontrol;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This Digest class is used to calculate the digest value for each user and to send it with the encrypted data
 */
public class Digest_ok_1 {
	/**
	 * Writes the encryption key, the encrypted password and the digest to the given stream
	 *
	 * @param userName the user name
	 * @param encryptedPassword the encrypted password
	 * @param encryptionKey the key to generate the password
	 * @param email the email ID of the user
	 * @param outStream the information sent from client to server
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 */
	public static void writeValues(String userName,String encryptedPassword, String encryptionKey, String email,
	      OutputStream outStream) throws IOException, NoSuchAlgorithmException {
	    // The write order here, UTF key, UTF password, int length, digest bytes, must match the
	    // read order in readValues exactly.
	    DataOutputStream stream = new DataOutputStream(outStream);
	    final byte[] clientDigestInfo = Digest_ok_1.doMessageDigest(userName,encryptedPassword, encryptionKey,email);
	    stream.writeUTF(encryptionKey);
	    stream.writeUTF(encryptedPassword);
	    // The length prefix tells the reader how many digest bytes follow. The server rejects any
	    // length above its own digest length.
	    stream.writeInt(clientDigestInfo.length);
	    stream.write(clientDigestInfo);
	    stream.flush();
	  }
	/**
	 * The method used to generate the hashed value for the given data.
	 *
	 * @param userName the user name
	 * @param encryptedPassword the encrypted password
	 * @param encryptionKey user specified key to decrypt the data
	 * @param email the email
	 * @return the byte[]
	 * @throws NoSuchAlgorithmException the no such algorithm exception
	 */
	public static byte[] doMessageDigest(String userName,String encryptedPassword, String encryptionKey, String email)
	      throws NoSuchAlgorithmException {
		 // The name "SHA" selects SHA-1, which gives a 20-byte digest.
		 String algorithm="SHA";
		 MessageDigest digest = MessageDigest.getInstance(algorithm);
	   
	    // The fields are joined with no separator, so user "ab" with password "c" hashes the same
	    // as "a" with "bc". getBytes uses the platform default charset, so both ends must share it
	    // for non-ASCII input.
	    digest.update(userName.getBytes());
	    digest.update(encryptedPassword.getBytes());
	    digest.update(encryptionKey.getBytes());
	    digest.update(email.getBytes());

	    return digest.digest();
	  }
	
}
