package JalnoLin;

import org.apache.log4j.Logger;

public class CapMsg 
  extends Cap {
  /**
    Log4j - Instanz
   */
  private static Logger _log = Logger.getLogger(CapMsg.class.getName());

  /**
    Im normalen Betrieb wird das Statusfenster verwendet.
    Geht nicht während des Aufbaues. Dann wird die Konsole genutzt.
   */
  public static void show( Object cls, String key, String defMsg ) {
    // While the frame is being built, _frm is still null and messages go to the console.
    if( _frm != null ) {
      if (_deb) _log.debug("cls: " + cls.getClass().getName());
      CapFrame.usrInfo( defMsg );
    } else {
      System.out.println( defMsg );
    }
  }/* show */

  public static void show( String cls, String key, String defMsg ) {
    if( _frm != null ) {
      CapFrame.usrInfo( defMsg );
    } else {
   	  System.out.println( defMsg );
    }
  }/* show */

  /**
   * Shows the text, then prints the stack trace to standard error.
   */
  public static void showE( String cls, String key, String defMsg, Exception e ) {
    show( cls, key, defMsg ) ;
    e.printStackTrace();
  }/* showE */

}/* CapMsg */
