/*
 * Starts Capulus once for the whole class in mode 0 with the sample plan and the options -d, -v
 * and -l m, then tests the shared window. The tests cover the title, the menu, the look and feel,
 * the toolbar actions and how they change the rendering transform, the generated title and desc of
 * graves gr1 to gr7, tooltips, selection by mouse click with its highlighting and status texts,
 * and the exit code and usage text for bad options. All tests except the last share the one
 * running window, and the tooltip test also reads canvasLog.
 */
package JalnoLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.StringWriter;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Capulus in mode 0, started as a user starts it, with the sample plan
 */
public class CapTest {
  /**
   * Collects log output from CapCanvas, which the tooltip test searches for the mouse trace that
   * -d turns on.
   */
  static StringWriter canvasLog = new StringWriter();

  @BeforeClass
  public static void start() throws Exception {
    CapRun.start("-d", "-v", "-l", "m", "-m", "0", "-f", "cemetery.svg");
    // The appender is attached after start returns, so it captures only events after rendering is
    // done.
    Logger.getLogger(CapCanvas.class).addAppender(new WriterAppender(new SimpleLayout(), canvasLog));
  }

  @Test
  public void startShowsThePlan() {
    assertEquals("Capulus Graphic - Version 0.1 Alpha", Cap._frm.getTitle());
    assertEquals("Darstellung", Cap._frm.getJMenuBar().getMenu(0).getText());
    assertEquals("Motif", UIManager.getLookAndFeel().getID());
    assertNotNull(Cap._svg.getElementById("sepulcrum"));
  }

  @Test
  public void viewActionsHaveLabelsIconsAndWork() throws Exception {
    JMenu menu = Cap._frm.getJMenuBar().getMenu(0);
    assertTrue(menu.getItem(0).getText().contains("Zoom + ") && menu.getItem(0).getText().contains("strg+I"));
    assertTrue(menu.getItem(3).getText().contains("Ansicht rücksetzen"));
    // "North" is the same key as BorderLayout.NORTH, so this reads the toolbar placed above the
    // canvas.
    JToolBar bar = (JToolBar) CapRun.layout().getLayoutComponent("North");
    int buttons = 0;
    // Only buttons are counted, so 7 buttons can sit among more components; index 9 below must
    // still be a button.
    for (java.awt.Component c : bar.getComponents())
      if (c instanceof AbstractButton) {
        Action act = ((AbstractButton) c).getAction();
        assertNotNull(act.getValue(Action.SHORT_DESCRIPTION));
        assertNotNull(act.getValue(Action.SMALL_ICON));
        assertNotNull(((AbstractButton) c).getIcon());
        buttons++;
      }
    assertEquals(7, buttons);

    AffineTransform initial = Cap._can.getRenderingTransform();
    ((AbstractButton) bar.getComponent(0)).doClick();      // Zoom +
    assertTrue(Cap._can.getRenderingTransform().getScaleX() > initial.getScaleX());
    AffineTransform zoomed = Cap._can.getRenderingTransform();
    ((AbstractButton) bar.getComponent(3)).doClick();      // Scroll links
    // With a delta of 1, the horizontal translation must move by more than one unit after
    // scrolling.
    assertNotEquals(zoomed.getTranslateX(), Cap._can.getRenderingTransform().getTranslateX(), 1);
    ((AbstractButton) bar.getComponent(9)).doClick();      // Ansicht rücksetzen
    // AffineTransform equality compares matrix entries, so the reset must restore the exact
    // starting view, zoom included.
    assertEquals(initial, Cap._can.getRenderingTransform());
  }

  @Test
  public void gravesGetTextsAndTooltips() throws Exception {
    for (int i = 1; i <= 7; i++) {
      // A title holds two comma-separated parts with no underscore, and a desc holds the same
      // followed by the grave id in parentheses.
      assertTrue(CapRun.dom("gr" + i, "title").matches("[^,_]+,[^,_]+"));
      assertTrue(CapRun.dom("gr" + i, "desc").matches("[^,_]+,[^,_]+ \\(gr" + i + "\\)"));
    }
    // gr3 must end up with exactly one title element.
    assertEquals(1, Cap._svg.getElementById("gr3").getElementsByTagName("title").getLength());
    // Moving away first means the move onto gr3 at 205,90 is a real mouse movement even if the
    // pointer was already there.
    CapRun.mouse(20, 20, 0);
    CapRun.mouse(205, 90, 0);
    // waitFor polls 200 times at 50 ms, about ten seconds, before the assertion fails.
    CapRun.waitFor(() -> Cap._can.getToolTipText() != null);
    assertTrue(Cap._can.getToolTipText().contains(CapRun.dom("gr3", "title")));
    assertTrue(canvasLog.toString().contains("screen x,y:"));     // -d traces the mouse
  }

  @Test
  public void clickSelectsAGrave() throws Exception {
    CapRun.mouse(65, 90, InputEvent.BUTTON1_DOWN_MASK);
    CapRun.waitFor(() -> CapRun.panel().contains("gr1"));
    // The selected grave is filled MediumOrchid.
    assertEquals("fill:MediumOrchid", CapRun.dom("gr1", "@style"));

    CapRun.mouse(135, 90, InputEvent.BUTTON1_DOWN_MASK);
    CapRun.waitFor(() -> CapRun.panel().contains("gr2"));
    assertEquals("Details im Eigenschaftsfenster", CapRun.status());
    // Selecting gr2 returns gr1 to its own fill.
    assertEquals("fill:#a9a9a9", CapRun.dom("gr1", "@style"));        // its own style back
    assertEquals("fill:MediumOrchid", CapRun.dom("gr2", "@style"));
    // Each comma-separated part of gr2's title must appear in the properties panel.
    for (String name : CapRun.dom("gr2", "title").split(","))
      assertTrue(CapRun.panel().contains(name));

    // Plan point 210,290 hits a shape with no id, which clears the panel and sets its own status
    // text.
    CapRun.mouse(210, 290, InputEvent.BUTTON1_DOWN_MASK);   // element without id
    CapRun.waitFor(() -> "Element ohne Datenbankverweis".equals(CapRun.status()));
    assertEquals("", CapRun.panel());
    // The middle and right buttons on a grave each produce a different status text.
    CapRun.mouse(135, 90, InputEvent.BUTTON2_DOWN_MASK);
    CapRun.waitFor(() -> "Mittlere Maustaste ohne Funktion".equals(CapRun.status()));
    CapRun.mouse(135, 90, InputEvent.BUTTON3_DOWN_MASK);
    CapRun.waitFor(() -> "Menüauswahl wird noch implementiert".equals(CapRun.status()));
  }

  @Test
  public void badOptionsEndWithUsage() throws Exception {
    // One unknown flag and one non-numeric mode value.
    for (String bad : new String[] {"-x", "--mode=abc"}) {
      // A separate JVM with the same java binary and classpath is used, so the program's exit
      // cannot end the test run; stderr is merged into the output that is read.
      Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "JalnoLin.Cap", bad).redirectErrorStream(true).start();
      // Reading all output before waitFor keeps the child from blocking on a full pipe.
      String out = new String(p.getInputStream().readAllBytes());
      assertEquals(2, p.waitFor());
      // The output is the failure message, so a failed run shows what the program printed.
      assertTrue(out, out.contains("Capulus\t[ -d | -debug"));
    }
  }
}
