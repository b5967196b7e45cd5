package JalnoLin;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

/**
 * JDBC access to the Capulus database. The driver is loaded when the object is created.
 */
public class CapDB 
extends Cap {

  /**
   * default data
   */
  private static String _defaultDriver = "org.postgresql.Driver";

  private String  _driver              = _defaultDriver;
  // the settings capulus.db.url, capulus.db.user and capulus.db.password
  // (java -Dcapulus.db.url=...) point it at another server and account
  private static String _defaultHost   = System.getProperty("capulus.db.url",
    "jdbc:postgresql://203.0.113.41:5432/Capulus_en");

  /**
   * The static defaults are read once, when the class loads. Later changes to the system
   * properties do not reach new instances.
   */
  private String  _host                = _defaultHost;
  private static String _defaultLogin  = System.getProperty("capulus.db.user", "postgres");
  private String  _login               = _defaultLogin;
  private static String _defaultPass   = System.getProperty("capulus.db.password", "");
  private String  _pass                = _defaultPass;

  /**
    Log4j - Instanz
   */
  private static Logger _log = Logger.getLogger(CapDB.class.getName());
 
  /**
   * Constructor
   */
  public CapDB() {
    try {
      if( _deb) _log.debug("_driver: " + _driver);
      // Loading the driver class registers it with DriverManager. A failure is only reported, and
      // the object is still created.
      Class.forName( _driver );
    }
    catch (Exception e) {
      CapMsg.showE( CapDB.class.getName(), "DriverNotFound", "Driver not found", e);
    }/* endtry */
  }/* CapDB */

  /**
   * connect with default parameters
   */
  public  Connection connect() {
    return connect( _host, _login, _pass );
  }// connect

  /**
   * connect with parameters
   */
  public  Connection connect( String host, String user, String pass ) {
    try {
      if( _deb) _log.debug("_host: " + host);
      // On failure _con is null and _mode is set to 1, so callers must accept a null connection.
      _con  = DriverManager.getConnection( host, user, pass );
    } catch (Exception e) {
      CapMsg.show( CapDB.class.getName(), "ConnectionFailed", "can't establish connection");
      CapMsg.showE(CapDB.class.getName(), "Fallback2Gen", "No db connect, using generated data", e);
      _con  = null;
      _mode = 1;
    } /* endtry */
    return _con;
  }/* connect */

  /**
   * close the db connection
   */
  public static void close() {
    // Closes only after establish has created _dbCon and a connection exists. _con keeps the
    // closed connection.
    if( _dbCon != null && _con != null) {
      try {
        _con.close();
      } catch (Exception e) {
        CapMsg.showE(CapDB.class.getName(), "ConnectionCloseFailed", "can't close db connection", e);
      } /* endtry */
    }
  }/* close */

  /**
   * create the data base object and connect
   */
  public static void establish() {
    // The instance is kept in the static _dbCon. The connection lands in _con.
    _dbCon = new CapDB(  );
    _dbCon.connect();
  }/* establish */

}/*  class CapDB */
