package JalnoLin;

import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.geom.Point2D;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * starts Capulus through Cap.main and reads and clicks its window
 */
class CapRun {
  static Robot robot;

  /**
   * Rendering finishes after main returns, and the status bar then reads "Rendering Done".
   */
  static void start(String... args) throws Exception {
    Cap.main(args);
    waitFor(() -> "Rendering Done".equals(status()));
    // A 40 ms pause between Robot events lets the window handle each move and click.
    robot = new Robot();
    robot.setAutoDelay(40);
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Polls at most 200 × 50 ms, about 10 s. The last check lets a condition met during the final
    // sleep pass.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(done.getAsBoolean());
  }

  static BorderLayout layout() {
    // The first child of the content pane is a BorderLayout panel: toolbar north, split pane
    // center, status label south.
    return (BorderLayout) ((JPanel) Cap._frm.getContentPane().getComponent(0)).getLayout();
  }

  static String status() {
    return ((JLabel) layout().getLayoutComponent(BorderLayout.SOUTH)).getText();
  }

  /** text of the panel "Grabeigenschaften" */
  static String panel() {
    JSplitPane center = (JSplitPane) layout().getLayoutComponent(BorderLayout.CENTER);
    return ((JLabel) ((JPanel) center.getRightComponent()).getComponent(0)).getText();
  }

  /** text of the first child tag of the element id, or its attribute @tag, read in the update thread */
  static String dom(String id, String tag) throws InterruptedException {
    String[] res = new String[1];
    // Reads the DOM on the canvas update thread. invokeAndWait blocks until the read is done, and
    // res carries the value out.
    Cap._can.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(() -> {
      Element elt = Cap._svg.getElementById(id);
      NodeList list = elt.getElementsByTagName(tag);
      res[0] = tag.startsWith("@") ? elt.getAttribute(tag.substring(1))
        : list.getLength() == 0 ? null : list.item(0).getTextContent();
    });
    return res[0];
  }

  /** moves the mouse onto the point x,y of the plan, and clicks with buttons unless 0 */
  static void mouse(double x, double y, int buttons) {
    // Plan units to canvas pixels, then offset by the canvas origin on screen. The int cast drops
    // fractions.
    Point2D p = Cap._can.getViewBoxTransform().transform(new Point2D.Double(x, y), null);
    Point o = Cap._can.getLocationOnScreen();
    robot.mouseMove(o.x + (int) p.getX(), o.y + (int) p.getY());
    if (buttons != 0) {
      robot.mousePress(buttons);
      robot.mouseRelease(buttons);
    }
  }
}
