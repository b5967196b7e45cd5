/*
 * Shows an SVG plan in a Batik canvas and lets the user pick its parts with the mouse. The
 * constructor publishes the canvas as Cap._can, hooks the loader and renderer listeners and then
 * starts loading. When loading finishes, the loaded document is stored in Cap._svg, the mouse
 * listeners are registered on its elements and CapAtt gets the document. A left click then
 * highlights the clicked graphic element through CapUtil and shows its attributes through CapAtt,
 * while the rendering listeners report progress in the frame's status line.
 */
package JalnoLin;

import java.io.File;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class CapCanvas extends JSVGCanvas {
  /**
    Log4j - Instanz
   */
  static Logger _log = Logger.getLogger(CapCanvas.class.getName());
 
  /**
   * The listeners are added before setURI so that the loader's completion event cannot be missed.
   */
  public CapCanvas( String  svgName ) {
    if (Cap._deb) _log.debug("svgName: " + svgName );
    this.addListeners();
    // This must be set before loading starts, because the load callback reaches this canvas only
    // through Cap._can.
    Cap._can = this;
    // the plan may be given as file name or as URL
    File svgFile = new File( svgName );
    // An existing path such as plan.svg becomes a file: URI; any other string is passed on
    // unchanged as a URL.
    if (svgFile.exists()) svgName = svgFile.toURI().toString();
    // dynamic, so that DOM mouse events reach the element listeners
    this.setDocumentState( ALWAYS_DYNAMIC );
    this.setURI( svgName );
  }

  private void addListeners() {
 
      addSVGDocumentLoaderListener
        (new SVGDocumentLoaderAdapter() {
          public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
          }
             // The steps run in this order because regElementListeners and CapAtt.attAdd both read
             // Cap._svg.
             public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
                    Cap._svg = e.getSVGDocument();
                    if (Cap._deb)_log.debug("Cap._svg: " + Cap._svg);
                    Cap._can.regElementListeners();
          	        CapAtt.attAdd(Cap._svg);
             }
         });

        addGVTTreeBuilderListener
        (new GVTTreeBuilderAdapter() {
           public void gvtBuildStarted(GVTTreeBuilderEvent e) {
           }
           public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
           }
         });

       addGVTTreeRendererListener
        (new GVTTreeRendererAdapter() {
           // CapFrame.setStatusInfo ignores these messages while no frame exists yet.
           public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
              CapFrame.setStatusInfo("Rendering Started...");
           }
           public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
              CapFrame.setStatusInfo("Rendering Done");
           }
         });
  }

  /**
   * register all listeners for svg elements
   */
  public void regElementListeners() {
    // All four listeners sit on the one element with this id; since they are registered for the
    // bubbling phase, they also receive events whose target is any element inside it.
    Element elt = Cap._svg.getElementById("sepulcrum");
    EventTarget t = (EventTarget) elt;
    if (Cap._deb) _log.debug("target: " + t + " Cap._svg: " + Cap._svg);
    t.addEventListener("click", new OnClickAction(), false);
    t.addEventListener("mouseover", new MouseOverListener(), false);
    t.addEventListener("mousemove", new MouseMoveListener(), false);
    t.addEventListener("mouseout", new MouseOutListener(), false);
  }

 /**
   * handle mouse clicks on svg elements.
   * DOM buttons: 0 left, 1 middle, 2 right
   */
  public class OnClickAction 
  implements EventListener {

    /**
     * DOM button numbers are used, so 0 is the left button and 2 the right one.
     */
    public void handleEvent(Event evt) {
      DOMMouseEvent mouseEvt = (DOMMouseEvent)evt;
      if (Cap._deb) _log.debug("evt: " + evt + " mouse: " + mouseEvt + " Button " + mouseEvt.getButton() + " Target " + mouseEvt.getTarget());
      short buttn =  mouseEvt.getButton();
      if( buttn == 0 ) {
        // The id is that of the innermost graphic element hit, not of the element that holds the
        // listener.
        String id = CapUtil.getSvgElementID (evt);
        if( id != "" ) {
          CapFrame.usrInfo("Details im Eigenschaftsfenster");
          // Mode 0 first restores the previously highlighted element, so at most one element is
          // highlighted by clicks.
          CapUtil.hilEle( evt, 0 );
          CapAtt.attShow( id );
        } else {
          CapFrame.usrInfo("Element ohne Datenbankverweis");
          CapAtt.attClear();
        }
      } else if( buttn == 1 ) {
        CapFrame.usrInfo("Mittlere Maustaste ohne Funktion");
      } else if( buttn == 2 ) {
        CapFrame.usrInfo("Menüauswahl wird noch implementiert");
      }
    }
  }  // class OnClickAction

  public class MouseOverListener 
    implements EventListener {
    /**
     * The mouse over, move and out listeners only write the screen position to the debug log.
     */
    public void handleEvent(Event evt) {
      DOMMouseEvent mouseEvt = (DOMMouseEvent)evt;
      if (Cap._deb) _log.debug(" screen x,y:" + mouseEvt.getScreenX() + "," + mouseEvt.getScreenY() + " evt: " + evt + " mouse: " + mouseEvt);
    }
  }  // class MouseOverListener 

  public class MouseMoveListener 
    implements EventListener {
    public void handleEvent(Event evt) {
      DOMMouseEvent mouseEvt = (DOMMouseEvent)evt;
      if (Cap._deb) _log.debug(" screen x,y:" + mouseEvt.getScreenX() + "," + mouseEvt.getScreenY() + " evt: " + evt + " mouse: " + mouseEvt);
    }
  }  // class MouseMoveListener

  public class MouseOutListener 
    implements EventListener {
    public void handleEvent(Event evt) {
      DOMMouseEvent mouseEvt = (DOMMouseEvent)evt;
      if (Cap._deb) _log.debug(" screen x,y:" + mouseEvt.getScreenX() + "," + mouseEvt.getScreenY() + " evt: " + evt + " mouse: " + mouseEvt);
    }
  }  // class MouseOutListener

}  // class CapCanvas
