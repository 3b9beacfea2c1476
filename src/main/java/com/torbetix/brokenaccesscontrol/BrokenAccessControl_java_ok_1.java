package com.torbetix.brokenaccesscontrol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Logger;

/**
 * This is the client class that initiates the BankClient with the required
 * address details. After getting the user details from the User, it adds
 * the record to the database and sends the digested information to the
 * server.This class can be called as the Cient User Interface
 *
 */
public class BrokenAccessControl_java_ok_1 {
	/** The encrypted password. */
	private static String encryptedPassword;

	/** The encryption key. */
	private static String encryptionKey;

	/** The logger. */
	private static Logger logger = Logger
			.getLogger(BrokenAccessControl_java_ok_1.class);

	/**
	 * The main method that calls a Bank client.
	 * 
	 * @param args
	 *            the arg
	 */
	public static void main(String args[]) {
		InputData_ok_1 input = new InputData_ok_1();
		DBConnectivity_ok_1 user = new DBConnectivity_ok_1();
		Socket socket = null;
		/*
		 * Connect to the server running on the local host
		 */
		try {
			// The client connects only to the local host, on whatever port is typed.
			final InetAddress host = InetAddress.getLocalHost();
			System.out.println("Enter the port Number:");
			final int port = input.readInt();
			// The socket is opened before the user details are read, so the server is already
			// waiting on accept while the user types.
			socket = new Socket(host, port);
		} catch (final UnknownHostException e) {
			BrokenAccessControl_java_ok_1.logger.error("UnknownHost");
			return;
		} catch (final IOException e) {
			BrokenAccessControl_java_ok_1.logger
					.error("Error in socket connection");
			return;
		}
		System.out.println("Enter the Username:");
		final String userName = input.readString();
		System.out.println("Enter the Password:");
		final String password = input.readString();
		System.out.println("Enter the EmailAddress:");
		final String emailAddress = input.readString();
		System.out.println("Enter the Phonenumber:");
		final long phoneNo = input.readLong();
		System.out.println("Enter the CustomerNumber:");
		final String customerId = input.readString();
		System.out.println("Enter the AccountNumber:");
		final String accountId = input.readString();
		System.out.println("Enter the CreditCardNumber:");
		final String cardNumber = input.readString();

		// insertUser returns 0 on any database error. The digest is sent only when exactly one row
		// was inserted.
		final int result = user.insertUser(userName, password, emailAddress,
				phoneNo, customerId, accountId, cardNumber);
		if (result == 1) {

			System.out.println("User Data Added in the database");
			try {
				// Besides returning the ciphertext, this sets the static encryptionKey. It must
				// run before writeValues, which sends that key.
				encryptedPassword = BrokenAccessControl_java_ok_1.encryption(password);
				// Username and email go into the digest but are not sent. The server recomputes
				// the digest from its own console input, so both sides must type them identically.
				Digest_ok_1.writeValues(userName, encryptedPassword,
						encryptionKey, emailAddress, socket.getOutputStream());
				socket.close();
				System.out.println("Data is successfully Digested");
			} catch (final InvalidKeyException e) {
				BrokenAccessControl_java_ok_1.logger
						.error("Invaid key,please check");
			} catch (final InvalidKeySpecException e) {
				BrokenAccessControl_java_ok_1.logger
						.error("Invaid key Spec,please check");
			} catch (final NoSuchAlgorithmException e) {
				BrokenAccessControl_java_ok_1.logger
						.error("No such algorithm found,please check");
			} catch (final NoSuchPaddingException e) {
				BrokenAccessControl_java_ok_1.logger
						.error("No such padding mechanism ,please check");
			} catch (final IllegalBlockSizeException e) {
				BrokenAccessControl_java_ok_1.logger
						.error("Length of data provided to a block cipher is incorrect");
			} catch (final BadPaddingException e) {
				BrokenAccessControl_java_ok_1.logger
						.error("Padding mechanism is expected for the input data but the data is not padded properly");
			} catch (final IOException e) {
				BrokenAccessControl_java_ok_1.logger.error("Internal error");
			}
		}

	}

	/**
	 * The method encryption is used to encrypt the data which we use to send
	 * information to the server
	 * 
	 * @param encryptionData
	 *            the encryption data
	 * @return the string
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 * @throws NoSuchPaddingException
	 *             the no such padding exception
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws IllegalBlockSizeException
	 *             the illegal block size exception
	 * @throws BadPaddingException
	 *             the bad padding exception
	 * @throws UnsupportedEncodingException
	 *             the unsupported encoding exception
	 * @throws InvalidKeySpecException
	 *             the invalid key spec exception
	 */
	public static String encryption(String encryptionData)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, UnsupportedEncodingException,
			InvalidKeySpecException {
		/*
		 * The key is generated using the key generator method, for encrypting
		 * the data
		 */
		Key key = null;
		try {
			// Every call generates a fresh key, so the key has to travel with the ciphertext for
			// the server to decrypt.
			final KeyGenerator kg = KeyGenerator.getInstance("DESede");
			key = kg.generateKey();
		} catch (final NoSuchAlgorithmException e) {

		}

		// The key is Base64 text so it can go through writeUTF and into the EncryptionSchemes_ok_1
		// constructor as a String.
		encryptionKey = Base64.getEncoder().encodeToString(key.getEncoded());
		/*
		 * The DESede system is the encrypting algorithm which uses Triple DES
		 * algorithm to encrypt the information
		 */
		final String encryptionScheme = "DESede";
		final EncryptionSchemes_ok_1 encrypt = new EncryptionSchemes_ok_1(
				encryptionScheme, encryptionKey);
		return encrypt.encryption(encryptionData);
	}

}
