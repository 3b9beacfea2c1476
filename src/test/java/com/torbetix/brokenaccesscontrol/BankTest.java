/*
 * Drives the server's main on a background thread and the client's main on the test thread,
 * feeding typed answers through a replaced System.in and checking what both print into a captured
 * System.out. Each test gets a port that was free moments before, and startServer holds the test
 * until the server blocks in ServerSocket.accept, so the client connects only to a listening
 * server. The ordered tests share the database and the server's static state, so orders 1 to 4
 * must run in sequence.
 */
package com.torbetix.brokenaccesscontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Runs the server and the client as a user does, with typed answers on System.in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BankTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream originalOut = System.out;
	private int port;
	private Thread server;
	/**
	 * Volatile because the server thread writes it and the test thread reads it after join.
	 */
	private volatile Throwable serverCrash;

	@BeforeEach
	void captureOutput() throws IOException {
		// Autoflush pushes each println into the buffer before the assertions read it.
		System.setOut(new PrintStream(out, true));
		// Port 0 lets the system pick a free port; try closes the socket so the server can bind
		// the same port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
	}

	@AfterEach
	void restoreOutput() {
		System.setOut(originalOut);
	}

	private static void type(String... lines) {
		// The trailing newline ends the last answer too, so every readLine returns a full value.
		System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes()));
	}

	/** Starts the server's main and waits until it accepts connections. */
	private void startServer(String userName, String email) throws InterruptedException {
		type(String.valueOf(port), userName, email);
		server = new Thread(() -> BrokenAccessControl_Server_java_ok_1.main(new String[0]));
		server.setUncaughtExceptionHandler((thread, crash) -> serverCrash = crash);
		server.start();
		// Waiting here keeps the next type call from replacing System.in before the server has
		// read its three answers.
		while (Arrays.stream(server.getStackTrace()).noneMatch(frame -> frame.getMethodName().equals("accept")
				&& frame.getClassName().equals(ServerSocket.class.getName()))) {
			// Fails at once if the server dies early, instead of polling forever.
			assertTrue(server.isAlive());
			Thread.sleep(20);
		}
	}

	@Test
	@Order(1)
	void serverPrintsTheRecordTheClientAdded() throws Exception {
		// A name from nanoTime differs between runs, so records left in the database by earlier
		// runs do not match.
		final String userName = "user" + System.nanoTime();
		startServer(userName, userName + "@bank.test");
		type(String.valueOf(port), userName, "secret", userName + "@bank.test", "5550100", "C1", "A2", "4111");
		BrokenAccessControl_java_ok_1.main(new String[0]);
		// The 30-second timeout stops a hung server from blocking the test run.
		server.join(30000);
		final String printed = out.toString();
		assertTrue(printed.contains("User Data Added in the database"), printed);
		assertTrue(printed.contains("Data is successfully Digested"), printed);
		assertTrue(printed.contains("User's Bank Record\n"
				+ "----------------------------------------------------\n"
				+ "UserName:" + userName + "\n"
				+ "Phone Number:5550100\n"
				+ "Email Address:" + userName + "@bank.test\n"
				+ "Customer Number:C1\n"
				+ "Account Number:A2\n"
				+ "Credit card Number:4111\n"), printed);
	}

	@Test
	@Order(2)
	void serverRefusesAMismatchedUser() throws Exception {
		startServer("alice", "alice@bank.test");
		try (Socket socket = new Socket(InetAddress.getLocalHost(), port)) {
			// The email differs from the one the server was started with, which must make the
			// server reject the user.
			Digest_ok_1.writeValues("alice", "cGFzcw==", "key", "mallory@bank.test", socket.getOutputStream());
			server.join(30000);
		}
		final String printed = out.toString();
		assertTrue(printed.contains("Not a valid user,Please check"), printed);
		assertFalse(printed.contains("Authorized"), printed);
	}

	@Test
	@Order(3)
	void serverSurvivesADatabaseItCannotReach() throws Exception {
		// Loading the class registers the driver; deregistering it leaves no driver for the
		// server's data source URL, so its connection fails, and finally restores it for later
		// tests.
		Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		final Driver bridge = DriverManager.getDriver("jdbc:odbc:veracodedsn");
		DriverManager.deregisterDriver(bridge);
		try {
			startServer("alice", "alice@bank.test");
			// DESedeKeySpec needs at least 24 key bytes; this string has 26.
			final String key = "0123456789abcdefghijklmnop";
			final String password = new EncryptionSchemes_ok_1("DESede", key).encryption("secret");
			try (Socket socket = new Socket(InetAddress.getLocalHost(), port)) {
				Digest_ok_1.writeValues("alice", password, key, "alice@bank.test", socket.getOutputStream());
				server.join(30000);
			}
		} finally {
			DriverManager.registerDriver(bridge);
		}
		assertTrue(out.toString().contains("Authorized"), out.toString());
		assertNull(serverCrash);
	}

	@Test
	void clientWithoutAServerStopsBeforeAddingTheUser() {
		// Nothing listens on the freshly freed port, so the client's connection fails.
		type(String.valueOf(port), "nobody", "secret", "nobody@bank.test", "5550100", "C1", "A2", "4111");
		BrokenAccessControl_java_ok_1.main(new String[0]);
		assertFalse(out.toString().contains("User Data Added in the database"), out.toString());
	}

	@Test
	void clientEncryptsWithAFreshKeyEachTime() throws Exception {
		assertNotEquals(BrokenAccessControl_java_ok_1.encryption("secret"), BrokenAccessControl_java_ok_1.encryption("secret"));
	}

	/** Runs after a server's main, which sets the user that the digest length is measured with. */
	@Test
	@Order(4)
	void readValuesRejectsADigestLengthOutsideTheDigest() throws Exception {
		for (final int length : new int[] { -1, 21 }) {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream stream = new DataOutputStream(bytes);
			stream.writeUTF("key");
			stream.writeUTF("password");
			stream.writeInt(length);
			// The 21 trailing bytes cover a length of 21, so the rejection comes from the length
			// check, not from running out of input.
			stream.write(new byte[21]);
			assertThrows(IOException.class,
					() -> BrokenAccessControl_Server_java_ok_1.readValues(new ByteArrayInputStream(bytes.toByteArray())));
		}
	}
}
