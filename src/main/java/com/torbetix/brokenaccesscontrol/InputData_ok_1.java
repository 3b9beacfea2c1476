package com.torbetix.brokenaccesscontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * InputData class is used to read the values the user types at the terminal,
 * one line for each value
 */
public class InputData_ok_1 {

	/** The logger. */
	private static Logger logger = Logger.getLogger(InputData_ok_1.class);

	/** The reader of the terminal input. */
	private final BufferedReader reader = new BufferedReader(
			new InputStreamReader(System.in));

	/**
	 * Reads the next line as a string.
	 *
	 * @return the string, or null when there is no more input
	 */
	public String readString() {
		try {
			// At end of input readLine gives null, and readInt and readLong then throw
			// NumberFormatException. The reader wraps the System.in of the moment this object is
			// built, so a later System.setIn does not reach it.
			return reader.readLine();
		} catch (final IOException e) {
			logger.error("Error in reading the input");
			return null;
		}
	}

	/**
	 * Reads the next line as an int.
	 *
	 * @return the int
	 */
	public int readInt() {
		// The whole line must be the number; any surrounding spaces throw NumberFormatException.
		return Integer.parseInt(readString());
	}

	/**
	 * Reads the next line as a long.
	 *
	 * @return the long
	 */
	public long readLong() {
		return Long.parseLong(readString());
	}
}
