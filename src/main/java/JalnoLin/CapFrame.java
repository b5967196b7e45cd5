package JalnoLin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;

import org.apache.log4j.Logger;

/**
 * Main window. The static status methods reach it through _justMe.
 */
public class CapFrame 
extends JFrame {
  /**
    Log4j - Instanz
   */
  private static Logger _log = Logger.getLogger(CapFrame.class.getName());

  /**
    just me
   */
  public  static CapFrame _justMe = null;

  /**
    Container - Panels
   */
  private JPanel           _mainPanel;
  private JToolBar         _toolBar;
  private JSplitPane       _centerPane;
  private CapCanvas        _capCanvas;
  private JLabel           _statusInfo;
  private JPanel           _propView;

  /**
    action map of the canvas
   */
  private static ActionMap _actMap   = null;

  /**
    ToolBarButton - Aussehen
   */
  private static CompoundBorder _buttonBorder = new CompoundBorder(new CompoundBorder(), null );

  /**
    bei Shortcuts anzuzeigende Modifier
   * unused
   */
  private static String[]  _modif = {"", "shift", "strg"};

  /**
    constructor
   */
  public CapFrame( String svgName ) {
    if (Cap._deb) _log.debug("svgName:" + svgName );
	  _justMe = this;
	  this.setTitle("Capulus Graphic - " + Cap._vrs );
	  // Content is added before pack, so pack sizes the window from the preferred sizes set in
	  // createMainPanel.
	  this.createMainPanel( svgName );
	  this.getContentPane().add( _mainPanel );
  	this.addWindowListener(
  	  new WindowAdapter() {
  	     public void windowClosing(WindowEvent e) {
  	        // Closing the window ends the application through Cap.exit.
  	        myWindowClosing( e );
        } // windowClosing
  	  } // windowAdapter
    );
	  this.pack();
  	this.setVisible(true);
  }

  /**
    create the main panel
    <li> create _capCanvas
    <li> complete actions for context menu
    <li> create menubar
    <li> create toolbar
    <li> create status info
    <li> create canvas properties view
    <li> create splitpane which separates the canvas and the properties view
   */
  private void createMainPanel(String svgName) {
    if (Cap._deb) _log.debug(": ");
    // The canvas must come first: its constructor sets Cap._can, which the next line and
    // createMenuBar read.
    _capCanvas  = new CapCanvas(svgName);
	  _actMap = Cap._can.getActionMap();
	  // Actions are completed before the menu and toolbar take them, so values such as ToolBarIcon
	  // are already set.
	  CapAction.completeAll(_actMap );
	  this.createMenuBar();
	  _mainPanel = new JPanel(new BorderLayout());
	  this.createToolBar();
	  _mainPanel.add(_toolBar, BorderLayout.NORTH);
  	this.createStatusInfo();
    _mainPanel.add(_statusInfo, BorderLayout.SOUTH );
  	_propView = CapAtt.createPropView();
    // Canvas 737 and properties 211 wide, both 767 high, so the split pane asks for 948 pixels
    // plus the divider.
    int dimHeight = 767;
    int dimWidthCanvas = 737;
    int dimWidthProp = 211;
	  _centerPane = new JSplitPane();
	  _centerPane.setContinuousLayout(true);
	  _centerPane.setOneTouchExpandable(true);
  	_centerPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
	  _capCanvas.setPreferredSize( new Dimension(dimWidthCanvas, dimHeight) );
  	_centerPane.setLeftComponent( _capCanvas);
  	_centerPane.setRightComponent( _propView);
	  _propView.setPreferredSize( new Dimension (dimWidthProp, dimHeight) );
	  _mainPanel.add( _centerPane, BorderLayout.CENTER);
  }/* private void createMainPanel */

  private void createMenuBar() {
    if (Cap._deb) _log.debug(": ");
	  JMenuBar menBar = new JMenuBar();
	  JMenu menView = new JMenu("Darstellung");
    ActionMap actMap = Cap._can.getActionMap();
	  // The menu and toolbar share the same Action objects from the canvas map, so enabled state
	  // stays in step.
	  menView.add(actMap.get("ZoomIn"));
    menView.add(actMap.get("ZoomOut"));
    menView.addSeparator();
    menView.add(actMap.get("ResetTransform"));
  	menBar.add(menView);
  	this.setJMenuBar(menBar);
  }/* private createMenuBar */

  private void createToolBar() {
    if (Cap._deb) _log.debug(": ");
	  _toolBar = new JToolBar();
	  createToolBarButton("ZoomIn");
  	createToolBarButton("ZoomOut");
	  _toolBar.addSeparator();
	  createToolBarButton("FastScrollLeft");
	  createToolBarButton("FastScrollRight");
	  _toolBar.addSeparator();
	  createToolBarButton("FastScrollUp");
	  createToolBarButton("FastScrollDown");
	  _toolBar.addSeparator();
	  createToolBarButton("ResetTransform");
  }/* private void createToolBar */

 /**
  create a button for a key.
  The icon value ( ToolBarIcon ) of the action is used if present
  */
  private void createToolBarButton(String key) {
  	 // The key must be present in the canvas action map, because the action's values are read
  	 // below.
  	 Action act = _actMap.get(key);
  	 JButton but = _toolBar.add(act);
  	 but.setBorder(_buttonBorder);
  	 Icon tbIcon = (Icon)act.getValue("ToolBarIcon");
  	 // The ToolBarIcon value replaces any icon the button took from the action.
  	 if (tbIcon != null) {
  		 but.setIcon(tbIcon);
    }
  } // private void createToolBarButton

  private void createStatusInfo() {
  	_statusInfo = new JLabel("Capulus Status Info");
  }

  final void myWindowClosing( WindowEvent e ) {
    if (Cap._deb) _log.debug("e: " + e);
	  Cap.exit();
  }/* void myWindowClosing */

  public static void setStatusInfo( String inf ) {
    if (Cap._deb) _log.debug("inf: " + inf + " _justMe:" + _justMe );
    // Has no effect until a frame has been constructed.
    if( _justMe != null ) _justMe._statusInfo.setText( inf );
  }/* setStatusInfo */

  /**
   shows an information text for the user 
   in the status info field
   */
  public static void usrInfo(String inf) {
    if (Cap._deb) _log.debug("inf: " + inf + " _justMe:" + _justMe );
  	setStatusInfo(inf);
  }/* public static void usrInfo */

}/* class CapFrame */
