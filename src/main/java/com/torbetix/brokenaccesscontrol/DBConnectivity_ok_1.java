package com.torbetix.brokenaccesscontrol;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 *  DBConnectivity class is used to connect the Database and add the user information to the
 *  Bank user table in the Database 
 *	
 *
 */
public class DBConnectivity_ok_1 {

	/** The logger. */
    private static Logger logger = Logger.getLogger(DBConnectivity_ok_1.class);
    /**
     * The method insertUser is used to add a user record
     * to the BankUser table
     *
     * @param userName the user name
     * @param password password to be validate
     * @param emailAddress EmailAddress for validation
     * @param phoneNo phone number of the user
     * @param customerId Customer ID to be validate
     * @param accountId AccountID to identify the user
     * @param cardNumber the credit card number of the user
     * @return the number of inserted rows
     */
    public int insertUser(String userName,String password,String emailAddress,long phoneNo,String customerId,
	    	 String accountId, String cardNumber)
	    {
	    	Connection con=null;
	    	int result=0;
	    	try{
	    		 // The driver class is loaded by name before DriverManager can hand out an ODBC
	    		 // connection.
	    		 Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		    	    con = DriverManager.getConnection("jdbc:odbc:veracodedsn"); 
		    	  // Placeholders keep the values out of the SQL text. Indexes 1 to 7 follow the
		    	  // column order listed here.
		    	  final String query ="INSERT INTO BankUser(UserName,Password,EmailId,PhoneNo,CustomerId,AccountId,CreditPinNo) VALUES(?,?,?,?,?,?,?)";
		    	     PreparedStatement s = con.prepareStatement(query);	 
		    	  s.setString(1, userName);
		    	  s.setString(2, password);
		    	  s.setString(3, emailAddress);
		    	  // The phone number is stored as a long, so leading zeros are lost; for example
		    	  // 0123 is stored as 123.
		    	  s.setLong(4, phoneNo);
		    	  s.setString(5, customerId);
		    	  s.setString(6, accountId);
		    	  s.setString(7, cardNumber);
		    	  // executeUpdate returns the inserted row count, 1 on success, which the caller
		    	  // checks.
		    	  result=s.executeUpdate();
		    	  con.close();
	    	}
	    	catch(SQLException e){
	    		logger.error("Check the Database Connection");
	    	} 
	    	catch (ClassNotFoundException e) {
	    		logger.error("Check the Database drivers"); 	}
	    	 
	    	    // The result stays 0 when the driver or the database fails.
	    	    return result;
	    }
 
    
    /**
     * Gets the data.
     *
     * @param con the con Connection with credentials
     * @param userName the user name
     * @param password password to be validate
     * @return the data
     */
    public ResultSet getData(Connection con, String userName,String password)
	    {
	    	ResultSet rs=null;
		    // A null connection yields a null ResultSet, not an exception; callers must check for
		    // null.
		    if (con != null) 
		    {
		      try
		      {  
		    	   
		    	  String query = "select * from BankUser where UserName=? " +
									"and Password=?";	
		          
		          PreparedStatement stmt = con.prepareStatement(query);
		          stmt.setString(1, userName);
		          stmt.setString(2, password);
		          // The ResultSet is returned open. The caller reads it and closes the connection.
		          rs=stmt.executeQuery();       
		      }
		      catch (SQLException sqle)
		      {
		    	  logger.error("SQLException occured when Fetching Employee Details");
		      }
		    }	 
		    return rs;	
	    }
    
    
    /**
     * The method getConnection is used to 
     * open a connection to the database 
     *
     * @return the connection
     */
    public Connection getConnection()
    {
    	Connection con = null;
    	try
    	{
    	    Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
    	    con = DriverManager.getConnection("jdbc:odbc:veracodedsn");// create a connection to the database
    	} 
    	catch (SQLException ex) {
    		logger.error("SQLException occured when getting database connection");
    	}
    	 catch (ClassNotFoundException e) {
    		 logger.error("Unable to load database driver");    	      }
    	// Returns null if the driver cannot be loaded or the connection fails.
    	return con;
    }
}
