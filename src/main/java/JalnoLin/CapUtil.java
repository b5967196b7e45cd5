package JalnoLin;

import org.apache.batik.dom.svg.SVGGraphicsElement;
import org.apache.log4j.Logger;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

public class CapUtil 
extends Cap {
  /**
   * Some prebuild methods
   */

  /**
    Log4j - Instanz
   */
  private static Logger _log = Logger.getLogger(CapUtil.class.getName());

  /** 
    classes
   */
  private static Class grafikClass = null; 

  /** 
    highlighted element
   */
  private static SVGGraphicsElement _hil = null;

  /** 
    own style of the highlighted element
   */
  private static String _hilStyle = null;

  /** 
    highlight color
   */
  private static String _hilCol = "MediumOrchid";

  /**
   * load the svg graphics element class
   */
  static {
    try {
	    // Loaded by name so that event targets can be tested with isInstance. If loading fails,
	    // grafikClass stays null.
	    grafikClass = Class.forName("org.apache.batik.dom.svg.SVGGraphicsElement");
    } catch (Exception e) {
	    System.out.print( e );
    }
  }/* static */

  /**
   * highlight the given element ( svg )
   * mode == 0 then unhl last element
   */
  public static void hilEle( Event evt, int mode ) {
    EventTarget ele  = evt.getTarget();
    if( ele == null) {
    	CapFrame.usrInfo("Kein markiertes Element");
    } else {
    	if (_deb) _log.debug("ele: " + ele);
    	if( grafikClass.isInstance(ele ) ) {
        // Only mode 0 restores the previous element. With other modes it keeps the highlight
        // colour.
        if( mode == 0 )  unhilEle( _hil );
    	  _hil = (SVGGraphicsElement)ele;
        // The own style is saved before being overwritten, so unhilEle can restore it. Only the
        // last element's style is kept.
        _hilStyle = _hil.getAttribute("style");
        _hil.setAttribute("style", "fill:" + _hilCol);
    	} else {
    		CapFrame.usrInfo("Kein Graphikelement");
    	}
    }
  }// hilEle

  /**
   * unhighlight the given element ( svg )
   */
  public static void unhilEle( SVGGraphicsElement unhil ) {
    if( unhil != null ) {
    	if (_deb) _log.debug("unhil: " + unhil);
      // Restores _hilStyle, so it must run before hilEle replaces _hilStyle with the next
      // element's style.
      unhil.setAttribute("style", _hilStyle);
    }
  }// unhilEle

  public static String getSvgElementID( Event evt ) {
    // Stays empty when there is no target or the target is not a graphics element.
    String id = "";
    EventTarget ele  = evt.getTarget();
    if( ele == null) {
    	CapFrame.usrInfo("Kein markiertes Element");
    } else {
    	if (_deb) _log.debug("ele: " + ele);
    	if( grafikClass.isInstance(ele ) ) {
    	  SVGGraphicsElement svgEle = (SVGGraphicsElement)ele;
        id = svgEle.getId();
    	} else {
    		CapFrame.usrInfo("Kein Graphikelement");
    	}
    }
    if (_deb) _log.debug("id:" + id + ":");
    return id;
  }// getSvgElementID

}/* class CapUtil */
