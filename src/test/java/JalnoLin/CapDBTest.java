/*
 * Rewrites table grave_owner over JDBC to hold a single known row for grave 1, then starts Capulus
 * once in mode 1 against that database. One test checks that gr1's text and its panel details come
 * from that row while other texts stay generated. The other test closes the window under a
 * security manager that turns System.exit into an exception, then checks the exit status and the
 * connection.
 */
package JalnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Capulus in mode 1 against the local server and account that README and .ci/run set up
 */
public class CapDBTest {

  @BeforeClass
  public static void start() throws Exception {
    String url = "jdbc:postgresql://localhost:5432/Capulus_en";
    System.setProperty("capulus.db.url", url);
    System.setProperty("capulus.db.user", "capulus");
    System.setProperty("capulus.db.password", "capulus");
    // The row must be in place before start, since the program reads it while starting;
    // try-with-resources closes this setup connection right away.
    try (Connection con = DriverManager.getConnection(url, "capulus", "capulus")) {
      con.createStatement().execute("DELETE FROM grave_owner;"
        + " INSERT INTO grave_owner VALUES (1, 'Wagner', 'Cosima', 'Bayreuth', '0921 123')");
    }
    CapRun.start("-m", "1", "-f", "cemetery.svg");
  }

  @Test
  public void responsibleComesFromTheRow() throws Exception {
    assertEquals("Wagner,Cosima (gr1)", CapRun.dom("gr1", "desc"));
    // The title of gr1 and the desc of gr2 still match the generated pattern with an underscore
    // after each part, so only gr1's desc reflects the row.
    assertTrue(CapRun.dom("gr1", "title").matches("[^,_]+_,[^,_]+_"));
    assertTrue(CapRun.dom("gr2", "desc").matches("[^,_]+_,[^,_]+_ \\(gr2\\)"));
    // Plan point 65,90 lies on gr1, as in CapTest.
    CapRun.mouse(65, 90, java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
    CapRun.waitFor(() -> CapRun.panel().contains("gr1"));
    assertTrue(CapRun.panel().contains("Bayreuth") && CapRun.panel().contains("0921 123"));
  }

  @Test
  public void closingTheWindowClosesTheConnectionAndExits() throws Exception {
    int[] exit = {-1};
    // The empty checkPermission allows everything else, while checkExit records the status and
    // throws, so the JVM keeps running after the window asks to exit.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission perm) {
      }
      public void checkExit(int status) {
        exit[0] = status;
        throw new SecurityException("exit");
      }
    });
    try {
      Cap._frm.dispatchEvent(new WindowEvent(Cap._frm, WindowEvent.WINDOW_CLOSING));
    } catch (SecurityException e) {
    } finally {
      // Removing the manager in finally keeps later tests from having their exits blocked.
      System.setSecurityManager(null);
    }
    // exit starts at -1, so this fails if no exit was requested.
    assertEquals(0, exit[0]);
    assertTrue(Cap._con.isClosed());
  }
}
