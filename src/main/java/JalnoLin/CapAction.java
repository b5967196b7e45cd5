/*
 * Fills the display data of the application's zoom and scroll actions from a fixed table of seven
 * entries. The caller passes an ActionMap to completeAll, which keeps it in a static field and
 * then has each entry look up its Action by name. That Action gets an HTML label with an optional
 * shortcut hint, a tooltip, and small and toolbar icons loaded from resources. The map must
 * already hold an Action under every name in the table before completeAll runs.
 */
package JalnoLin;

import java.net.URL;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;

public class CapAction {
  //******************************************
  // Attributes
  public String _name; // action immer gleich
  public String _showName;  // Anzeigename 
  public String _desc;
  public String _smIconName;
  public String _tbIconName;
  
  /**
   * Picks the prefix shown before the key from _modifString, so it must stay within 0 to 2: 1
   * shows "shift" and 2 shows "strg".
   */
  public int _modif; // index into _modifString
  public char   _keyStr;
  //******************************************
  private static ActionMap _actMap = null;
  private static String [] _modifString = new String [] {"", "shift", "strg"};


  // -------------------------------------------------------------------------
  CapAction (String nameArg, String showNameArg, 
	     int modifArg, char keyStrArg, String descArg,
	     String smIconNameArg, String tbIconNameArg) {
    _name = nameArg;
    _showName = showNameArg;
    _modif = modifArg;
    _keyStr = keyStrArg;
    _desc = descArg;
    _smIconName =  smIconNameArg;
    _tbIconName =  tbIconNameArg;
  } // end of CapAction

  // -------------------------------------------------------------------------------------
  private static CapAction [] _actionList = {
    new CapAction ("ZoomIn", "Zoom + ", 
		   2,
		   'I', "Darstellung vergrößern",
		   "ZoomIn16.gif", "ZoomIn24.gif"),
    new CapAction ("ZoomOut", "Zoom - ", 
		   2,
		   'O', "Darstellung verkleinern",
		   "ZoomOut16.gif", "ZoomOut24.gif"),
    new CapAction ("ResetTransform", "Ansicht rücksetzen", // ResetTransform im Icon 
		   2,
		   'T', "Darstellung in Ausgangsgröße",
		   "Home16.gif", "Home24.gif"),
    new CapAction ("FastScrollLeft", "Scroll links",
		   1,
		   ' ', "Fenster nach links verschieben",
		   "Back16.gif", "Back24.gif"),
    new CapAction ("FastScrollRight", "Scroll rechts",
		   1,
		   ' ', "Fenster nach rechts verschieben",
		   "Forward16.gif", "Forward24.gif"),
    new CapAction ("FastScrollUp", "Scroll aufwärts",
		   1,
		   ' ', "Fenster nach oben verschieben",
		   "Up16.gif", "Up24.gif"),
    new CapAction ("FastScrollDown", "Scroll abwärts",
		   1,
		   ' ', "Fenster nach unten verschieben",
		   "Down16.gif", "Down24.gif")
  };


  
  // ---------------------------------------------------------
  /**
   * completes all actions of the list with names, descriptions and icons
   */
  public static void completeAll (ActionMap actMap) {

    // complete() reads the map from this static field, so it has to be stored before the loop
    // calls complete() on any entry.
    _actMap = actMap;
    for (int i = 0; i < _actionList.length; i++)
      _actionList[i].complete();
  } // end of completeAll


  
  // ---------------------------------------------------------
  /**
   * sets name, description and icons of the action in the action map
   */
  private void complete() {
    Action act = _actMap.get(_name);

    // A space key means no shortcut hint. For example, ZoomIn (modifier 2, key 'I') becomes "Zoom
    // + " followed by a small "strg+I" inside the html label, while the scroll actions get only
    // their wrapped name.
    if (_keyStr != ' ')
      // Name and key on same line as name (need extra code in label)
      act.putValue("Name", "<html>" + _showName + 
		   "     <font size=\"-2\">" + _modifString[_modif] + "+" + _keyStr + "</font></html>");
    else
      act.putValue("Name", "<html>" + _showName + "</html>");
    act.putValue("ShortDescription", _desc);

    if (_smIconName != null) {
      // The path is resolved relative to CapFrame's package. A null URL means the image is absent,
      // so the action keeps no icon and only a message is shown.
      URL res = CapFrame.class.getResource("res/buttons/" + _smIconName);
      if (res != null) 
	act.putValue("SmallIcon", new ImageIcon(res));
      else
	CapMsg.show (this, "ButtonImageNotFound",
		     "Button image not found: " +_smIconName);
    }
    if (_tbIconName != null) {
      URL res = CapFrame.class.getResource("res/buttons/" + _tbIconName);
      if (res != null) 
	act.putValue("ToolBarIcon", new ImageIcon(res));
      else
	CapMsg.show (this, "ToolBarIconNotFound",
		     "ToolBar icon not found: " +_tbIconName);
    }
  } // end of complete

} // end of CapAction
