package com.torbetix.brokenaccesscontrol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.apache.log4j.Logger;

/**
 * This is the class that initiates BankServer with the required address details
 * After getting the UserName from the User , it fetch the record from the Database
 * based on this information.
 * This class can be called as the Control Centre
 *
 */
public class BrokenAccessControl_Server_java_ok_1 {
  
  	/** The encryption key. */
    private static String encryptionKey;
   
    /** The encrypted password. */
	private static String encryptedPassword;
    
    /** The username. */
    private static String username;
    
    /** The email. */
    private static String email;
    
    /** The logger. */
    private static Logger logger = Logger.getLogger(BrokenAccessControl_Server_java_ok_1.class);
    
    /**
     * The main method.
     *
     * @param args the arguments
     */
    public static void main(String args[]) {  
    	   // The username and email typed here are the server's own copies. They feed
    	   // getDigestInfo and must equal what the client typed, or the digests differ.
    	   InputData_ok_1 input=new InputData_ok_1();
    	   DBConnectivity_ok_1 connect=new DBConnectivity_ok_1();
    	   /*
    	    * Read the port number and valid UserName 
    	    */
    	   System.out.println("Enter the port Number:");
    	   int port=input.readInt();
    	   System.out.println("Enter the UserName:");
    	   username=input.readString();
    	   System.out.println("Enter the EmailAddress:");
    	   email=input.readString();
    	   Connection con = null;
	      ResultSet rs = null;
    	   
       try {  
    	   // Accepts exactly one client, serves it, then closes both sockets; a second client
    	   // needs a fresh run.
    	   ServerSocket s = new ServerSocket(port);
		   Socket client = s.accept();
	       // Besides returning the client digest, this stores the received key and encrypted
	       // password in the static fields. It must run before getDigestInfo and decrypt, which
	       // read them.
	       byte[] clientInfo=readValues(client.getInputStream());
	       // The server digest mixes its console username and email with the key and password just
	       // received. It matches only when both sides used the same four values.
	       byte[] serverInfo=getDigestInfo(clientInfo);
	      /*
	       * Chceking the client input message with the server input message,
	       * if they are both equal then the given info is Authenticate
	       */
	       if(MessageDigest.isEqual(clientInfo, serverInfo)){
	    	   System.out.println("The client info is checked,Authorized to login and retrieve the data");
	    	   // Decrypts with the key that came from the client in the same message.
	    	   final String decryptedPassword= decrypt(encryptedPassword);
	    	   con=connect.getConnection();
	    	    // getData returns null when the connection is null or the query fails, so the loop
	    	    // below checks for null first.
	    	    rs=connect.getData(con,username,decryptedPassword);
	    	   // Prints one block per matching row. No match on username and decrypted password
	    	   // prints nothing beyond the line above.
	    	   while(rs!=null && rs.next()){
	    	   System.out.println("User's Bank Record");
		   	   System.out.println("----------------------------------------------------");
		   	   System.out.println("UserName:"+rs.getString("UserName"));
		   	   System.out.println("Phone Number:"+rs.getString("PhoneNo"));
		   	   System.out.println("Email Address:"+rs.getString("EmailId"));
		   	   System.out.println("Customer Number:"+rs.getString("CustomerId"));
		   	   System.out.println("Account Number:"+rs.getString("AccountId"));
		   	   System.out.println("Credit card Number:"+rs.getString("CreditPinNo"));
		   	   System.out.println("----------------------------------------------------");
	    	   }
	    	   if(con!=null)
	    		   con.close();
	    	   }
	       else
	    	   System.out.println("Not a valid user,Please check");
       client.close();
       s.close();
       
       } 
       catch (IOException e) {
    	   logger.error("Error in socket connection");
       } catch (NoSuchAlgorithmException e) {
    	   logger.error("No such algorithm found,please check");
       } catch (InvalidKeyException e) {
    	   logger.error("Invaid key,please check");
       } catch (InvalidKeySpecException e) {
    	   logger.error("Invaid keyspec,please check");
       } catch (IllegalBlockSizeException e) {
    	   logger.error("Length of data provided to a block cipher is incorrect");
       } catch (BadPaddingException e) {
    	   logger.error("Padding mechanism is expected for the input data but the data is not padded properly");
       } catch (SQLException e) {
    	   logger.error("Length of data provided to a block cipher is incorrect");
    	   
       	} 
       }
    
      
   	  /**
   	   * The method readvalues is used to read the encryption key, the encrypted password
   	   * and the digest sent by the client
   	   * The digest bytes are returned as the clientinfo
   	   *
   	   * @param inputStream the input stream
   	   * @return the byte[]
   	   * @throws IOException Signals that an I/O exception has occurred.
   	   * @throws NoSuchAlgorithmException the no such algorithm exception
   	   */
   	  public static byte[] readValues( InputStream inputStream)
   		      throws IOException, NoSuchAlgorithmException {
   		    DataInputStream stream = new DataInputStream(inputStream);
   		    encryptionKey=stream.readUTF();
   		    encryptedPassword=stream.readUTF();
   		    int length = stream.readInt();
   		    // The length is checked before allocating so that a negative or oversized value is
   		    // rejected. The cap is the length of the digest the server can compute now (20 bytes
   		    // for SHA). This works only because the key and password were read on the lines above
   		    // and username and email were set in main; otherwise doMessageDigest would receive
   		    // nulls.
   		    if (length < 0 || length > getDigestInfo(null).length) {
   		    	throw new IOException("Invalid digest length: " + length);
   		    }
   		    byte[]  clientInfo = new byte[length];
   		    // Blocks until exactly length bytes arrive. A stream that ends early throws
   		    // EOFException, an IOException.
   		    stream.readFully(clientInfo);
   		    return clientInfo;
   		  }
   	  
   	  
      /**
      * Computes the server side digest from the stored username and email
      * and the encrypted values received from the client
      *
      * @param clientInfo the client info
      * @return the digest info
      * @throws NoSuchAlgorithmException the no such algorithm exception
      */
     public static byte[] getDigestInfo(byte[] clientInfo) throws NoSuchAlgorithmException{
    	 
      // The argument is not used; the result depends only on the four static fields.
      return Digest_ok_1.doMessageDigest(username,encryptedPassword,encryptionKey,email);
    } 
    
     
     

      /**
       * The method decrypt is used to decrypt the data,
       * which is encrypted and sent socket from client
       *
       * @param encryptedData the encrypted data
       * @return the string
       * @throws InvalidKeyException the invalid key exception
       * @throws InvalidKeySpecException the invalid key spec exception
       * @throws IllegalBlockSizeException the illegal block size exception
       * @throws BadPaddingException the bad padding exception
       * @throws IOException Signals that an I/O exception has occurred.
       */
      public static String decrypt(String encryptedData) throws InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException, IOException {
    	 // Must be the same scheme the client encrypts with, or decryption fails.
    	 final String encryptionScheme = "DESede";	    	
    	 final EncryptionSchemes_ok_1 encrypt=new EncryptionSchemes_ok_1(encryptionScheme,encryptionKey);
   		 return encrypt.decrypt(encryptedData);
     }
   	  }
