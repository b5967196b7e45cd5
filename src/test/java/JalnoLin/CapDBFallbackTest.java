/*
 * Starts Capulus in mode 1 with the database URL aimed at a port nobody listens on, captures what
 * it prints, and checks that it reports the failed connection, keeps no connection and gives
 * graves gr1 to gr7 generated texts instead.
 */
package JalnoLin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.Test;

/**
 * Capulus in mode 1 with no server where the setting points
 */
public class CapDBFallbackTest {

  @Test
  public void noServerGivesGeneratedValues() throws Exception {
    // Port 0 makes the system pick a free port; the socket closes when the try block ends, so the
    // URL names a port with no listener.
    try (ServerSocket closed = new ServerSocket(0)) {
      System.setProperty("capulus.db.url", "jdbc:postgresql://localhost:" + closed.getLocalPort() + "/Capulus_en");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // Output is swapped only around start and restored in finally, so later output reaches the
    // console even if start throws.
    System.setOut(new PrintStream(out, true));
    try {
      CapRun.start("-m", "1", "-f", "cemetery.svg");
    } finally {
      System.setOut(stdout);
    }
    // Both messages must be printed one after the other, joined by a bare newline.
    assertTrue(out.toString().contains("can't establish connection\nNo db connect, using generated data"));
    assertNull(Cap._con);
    for (int i = 1; i <= 7; i++)
      assertTrue(CapRun.dom("gr" + i, "desc").matches("[^,_]+,[^,_]+ \\(gr" + i + "\\)"));
  }
}
