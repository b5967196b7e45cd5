package JalnoLin;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.batik.dom.AbstractDocument;
import org.apache.batik.dom.GenericText;
import org.apache.batik.dom.svg.SVGGraphicsElement;
import org.apache.batik.dom.svg.SVGOMDescElement;
import org.apache.batik.dom.svg.SVGOMElement;
import org.apache.batik.dom.svg.SVGOMTitleElement;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the grave texts for the SVG tooltips and the properties panel, from the database in mode
 * 1 or from random values in mode 0.
 */
public class CapAtt extends Cap {
  // right part of window, used to present properties of selected element
  private static JPanel _propView = null;
  // in _propView
  private static JLabel _propLabel = null;

  // description of what is placed where in grave description
  // 0 grave id
  // 1 last name of the deceased
  // 2 first name of the deceased
  // 3 date of death
  // 4 town of the deceased
  // 5 last name of the responsible
  // 6 first name of the responsible
  // 7 town of the responsible
  // 8 phone of the responsible
  private static final int _attNrOf = 9;
  /**
   * Placeholder i is replaced by _attPlaceTaker[i], so "%1%" takes index 0, the grave id.
   * replaceAll treats a '$' or '\' in a value as a group reference or escape.
   */
  private static String [] _attPlaceHolder = new String [] 
    {"%1%", "%2%", "%3%", "%4%", "%5%", "%6%", "%7%", "%8%", "%9%"};
  // filled by attGen / attGetDB depending on mode
  private static String [] _attPlaceTaker = new String [_attNrOf];
  // hash table to store the text for certain IDs to save network traffic / time 
  private static Hashtable _attTextTable = new Hashtable ();
  
  // created from actual settings for each call to attShow(idValue/attText)
  private static String _attText = null;

  // description read from an external file
  private static String _attTextTemplate;
  // used if the external file is missing
  private static final String _attTextTemplateFallback =
    "<html>\n"
    + "belegt von <b>%2%,%3%</b>, gestorben am %4% <br>"
    + "verantwortlich ist <b>%6%,%7% </b> wohnhaft in %8% <br><br>"
    + "<font size=-2>Grab-Id: %1% </font>";

  /**
   * The order fixes the meaning of the index used in _attTT_Text and _attTT_Template: 0 is the
   * title, 1 the desc.
   */
  private static final String [] _attTT_TagNames = new String []
     {"title", "desc"} ;
  private static String[] _attTT_Text = new String [2];
  private static String[] _attTT_Template = new String [2];
  private static final String[] _attTT_Fallback = new String[] {
    "%2%,%3%", "%6%,%7% (%1%)"};

  // for dB retrieval
  private static String _dbSelect =
    "SELECT last_name, first_name, town, phone FROM grave_owner WHERE id=?";
  /**
   * Prepared at the start of attAdd and closed at its end; attGetDB uses it only while attAdd
   * runs.
   */
  private static PreparedStatement _dbPrepStmt = null;
  private static ResultSet _dbResultSet = null;

  // use log4j to log messages
  private static Logger _log;

  // generation predefined strings for names in for random values (text mode)
  private static String [] _genLastNames;
  private static String [] _genFirstNames;
  private static String [] _genCityNames;

  static {
    _log = Logger.getLogger (CapAtt.class.getName());
    /// read description for onscreen presentation as resource
    
    InputStream stream = 
      CapAtt.class.getResourceAsStream("res/CapAttProp.html");
    // A missing resource selects the built-in template; a read error leaves an empty buffer and so
    // an empty template. The bytes are decoded with the platform default charset.
    if (stream == null)  	      _attTextTemplate = _attTextTemplateFallback;
    else {
      byte[] inBuff= new byte[0];
      try {inBuff = stream.readAllBytes();}
      catch (Exception e) {e.printStackTrace();}
      _attTextTemplate = new String (inBuff);
    }
    // Title and desc templates always come from the fallback values.
    for (int i = 0; i < 2; i++) _attTT_Template[i] = _attTT_Fallback[i];

    // generation predefined strings for names (text mode)
    _genLastNames = new String[] 
      {"Huber", "Maier", "Müller", "Schmidt", "Meyer",
       "Adenauer", "Brandt", "Leibnitz", "Einstein",
       "Rumpelstilzchen", "Beckenbauer", "Bush", "Kohl", "Caesar"};
    _genFirstNames = new String[] 
      {"Henry", "Marianne", "Hubert", "Heinrich", "Theoderich", "Sigrid",
       "Maximilian", "Ferdinand", "Kunigunde", "Manuel"};
    _genCityNames = new String[] 
      {"München", "Meierhofen", "Münchberg", "Münchhausen",
       "Münsing", "Ottobrunn", "Ottobeuren", "Oberbiberg",
       "Unterbiberg", "Neubiberg"};
  } // static initializer


  //===============================================================
  // ---------------------------------------------------------------------
  /**
   * fills title and desc elements of the graphic elements below
   * "sepulcrum" with the grave texts, adding them where missing
   */
  public static void attAdd (Document svg) {
    // Works on the document in _svg, which must contain an element with id "sepulcrum"; without it
    // the next line fails.
    Element elt = _svg.getElementById("sepulcrum");
    if (_deb == true) _log.debug("elt" + elt.toString());     
    Node sep = elt.getFirstChild();

    // used to modify or add title / descriptions
    NodeList list = null;
    NodeList descList = null;

    // An empty group returns before any database work is done.
    if (sep == null) return;  // no elements to assign to

    //======================================================
    if ((_mode == 1)&&(_dbCon == null)) CapDB.establish();
    // A failed prepare switches _mode to 0 for the rest of the run, since _mode is static.
    if (_mode == 1) try {
      _dbPrepStmt = _con.prepareStatement (_dbSelect);
    }
    catch (Exception e) {
      CapMsg.showE (CapAtt.class.getName(), "SelectFailed",
		    "can't query db, fallback to generated values", e);
      _mode = 0; // switch to stand alone mode
    }

    // ======================================================
    do {
      // if element is no graphic entity then is is useless
      if (sep instanceof SVGGraphicsElement) {
	SVGGraphicsElement cur = (SVGGraphicsElement) sep;
      // check if attribute exists
	String idValue;
	// DOM getAttribute returns "" for a missing attribute, so elements without an id are skipped.
	if (!"".equals(idValue = cur.getAttribute("id"))) {
	  if (_deb) _log.debug("idValue: " + idValue
			       + " sep: " + sep.toString());
	  attGetStrings (idValue);
	  // fill title / desc with text
	  // Attention: second loop for desc, maybe separate loop further on
	  for (int iType = 0; iType < 2; iType++) {
	    // getElementsByTagName finds matching descendants at any depth, not only direct children.
	    list = cur.getElementsByTagName (_attTT_TagNames[iType]);
	    boolean done = false;
	    for (int i = 0; i < list.getLength(); i++) {
	      // The first title or desc found is rewritten and every later one removed; removing
	      // shifts the next item to position i, hence i--.
	      if (done == true) { // the list is live: the next one moves to i
		Node dup = list.item(i--);
		dup.getParentNode().removeChild(dup);
	      }
	      else { // change otherwise can't get reference after change
		// !?! Seems I don't get a reference but a copy (??)
		if (_deb) _log.debug("list.item(indx): "
				     + list.item(i)
				     + " title: "
				     + _attTT_Text[iType]);
		SVGOMElement ttEl = (SVGOMElement) list.item(i);
		descList = ttEl.getChildNodes();
		for (int ii = 0; ii < descList.getLength(); ii++) 
		  {
		    if (_deb) _log.debug("descList.item(indx): "
					 + descList.item(i)
					 + " descList.item(indx).getNodeValue():"
					 + descList.item(i).getNodeValue());
		    descList.item(i).setNodeValue(_attTT_Text[iType]);
		  }
		done = true;
	      }
	    }
	    // No title or desc was found, so a new one holding the computed text is appended.
	    if (done == false) {
	      if (iType == 0) {
		SVGOMTitleElement  newTitle = 			 
		  new SVGOMTitleElement ("", (AbstractDocument) _svg);
		newTitle.appendChild (new GenericText(_attTT_Text[iType],
						      (AbstractDocument) _svg));
		cur.appendChild(newTitle);		
	      }
	      else {
		SVGOMDescElement  newDesc = 			 
		  new SVGOMDescElement ("", (AbstractDocument) _svg);
		newDesc.appendChild (new GenericText(_attTT_Text[iType],
						     (AbstractDocument) _svg));
		cur.appendChild(newDesc);
	      }
	    }
	  }
	}
      }
    } while ((sep = sep.getNextSibling()) != null);
    // Resetting to null makes the next attAdd prepare a new statement.
    if (_dbPrepStmt != null) {
      try {
	_dbPrepStmt.close();
      }
      catch (Exception e) {
	CapMsg.showE (CapAtt.class.getName(), "CloseFailed",
		      "can't close query", e);
      }
      _dbPrepStmt = null;
    }
  } // end of attAdd


  // -----------------------------------------------------------
  /**
   * get texts (generated or from data base) and calculate attText
   */
  public static void attGetStrings (String id) {
    // generate a grave owner info text
    if (_mode == 0) attGen(id); 
    else attGetDB(id); // data base retrieval

    // copy template
    _attText = _attTextTemplate;
    // now replace text
    // there must be a way without copying everything
    for (int i = 0; i < _attNrOf; i++) {
      // The filled text is cached per id so attShow can reuse it without a new lookup.
      _attText = _attText.replaceAll(_attPlaceHolder[i], _attPlaceTaker[i]);
    }
    _attTextTable.put(id, _attText);

    // calc text for title / desc 
    for (int ii = 0; ii < 2; ii++) {
      // With the fallback templates the title reads last,first of the deceased and the desc e.g.
      // "Kohl,Manuel (gr12)" for id "gr12".
      _attTT_Text[ii] = _attTT_Template[ii]; 
      for (int i = 0; i < _attNrOf; i++)
	_attTT_Text[ii] = _attTT_Text[ii].replaceAll(_attPlaceHolder[i],
						     _attPlaceTaker[i]);
    } // for ii
  } // end of attGetStrings

  // -----------------------------------------------------------
  /**
   * writes the human kind of presentation of grave properties 
   * onto the presentation pane
   */
  public static void attShow (String id) {
    // check if already known
    // otherwise fill attPlaceTaker with text
    if (!_attTextTable.containsKey(id)) {
      // generate a grave owner info text
      if (_mode == 0) attGen(id); 
      // copy template
      _attText = _attTextTemplate;
      // now replace text
      // there must be a way without copying everything
      for (int i = 0; i < _attNrOf; i++) {
	_attText = _attText.replaceAll(_attPlaceHolder[i], _attPlaceTaker[i]);
      }
    }
    else _attText = (String) _attTextTable.get(id);
    
    // createPropView must have run first, as it creates _propLabel.
    _propLabel.setText (_attText);
    _propLabel.show();

    return;
  } // end of attShow

  //-----------------------------------------------------------
  /**
   * clears popup
   */
  public static void attClear() {
    _propLabel.setText ("");
    _propLabel.show();
  } // end of attClear

 // -----------------------------------------------------------
  /**
   * creates the upper right panel for presentation
   * of the review of the properties of the selected
   * cemetery elements
   */
  public static JPanel createPropView() {
    if (_deb == true) _log.debug(": ");
    
    _propLabel = new JLabel();
    _propView = new JPanel();

    _propView.setLayout(new BoxLayout(_propView, BoxLayout.PAGE_AXIS));

    _propView.setBorder(
          BorderFactory.createCompoundBorder(
              BorderFactory.createTitledBorder("Grabeigenschaften"),
              BorderFactory.createEmptyBorder(10,10,10,10)));

    _propView.add(_propLabel);
    return (_propView);
  }

  //***************************************************************
  //***************************************************************
  /**
   * reads the strings from data base 
   */
  public static void attGetDB (String id) {
    if (_dbCon == null) CapDB.establish();

    // In mode 0 this block is skipped and attGen below fills all values.
    if (_mode != 0) {
      // All nine values are generated first so that whatever the database does not supply keeps a
      // value; indices 1 to 8 get a trailing "_", e.g. "Huber_".
      attGen(id);  // maybe use other fallback...

      // generated values are marked with a trailing "_"
      for (int i = 1; i <= 8; i++)
	_attPlaceTaker[i] = _attPlaceTaker[i] + "_";

      try {
	// The first two characters of the id are dropped and the rest must be a decimal int: "gr17"
	// gives 17. Anything else throws and goes to the fallback.
	int idNum = Integer.parseInt(id.substring(2));
	_dbPrepStmt.setInt (1, idNum);
	_dbResultSet = _dbPrepStmt.executeQuery();
      }
      catch (Exception e) {
	CapMsg.showE (CapAtt.class.getName(), "SelectFailed",
		      "can't query db, fallback to generated values", e);
	// Only the responsible fields 5 to 8 are regenerated, without the "_" mark; the deceased
	// fields keep theirs.
	_attPlaceTaker[5] = attGenLast();
	_attPlaceTaker[6] = attGenFirst();
	_attPlaceTaker[7] = attGenCity();
	_attPlaceTaker[8] = attGenPhone();
	return;
      }
      try {
	if (_dbResultSet.next()) 
	  for (int i = 5; i <= 8; i++) {
	    // Result columns 1 to 4 map to indices 5 to 8 in SELECT order; SQL NULL becomes "".
	    _attPlaceTaker[i] = _dbResultSet.getString (i-4);
	    if (_attPlaceTaker[i]==null)
	      _attPlaceTaker[i] = "";
	  }
	else {
	  // No row for the id: the marked generated values remain.
	  CapMsg.show (CapAtt.class.getName(), "SelectFailed",
		      "can't query db, fallback to generated values"); 
	}
	_dbResultSet.close();
        return;
      }  // try
      catch (Exception e) {
	// keep the values set so far
	return;
      }
    } // if !=0
    // call attgen if still here
    attGen(id);
    return;
  } 

  //***************************************************************
  /**
   * fills attPlaceTaker with the id and random generated values
   */
  private static void attGen (String id) {
    // Index 0 is always the id itself, unchanged.
    _attPlaceTaker[0] = id;
    _attPlaceTaker[1] = attGenLast();
    _attPlaceTaker[2] = attGenFirst();
    _attPlaceTaker[3] = attGenDate();
    _attPlaceTaker[4] = attGenCity();
    _attPlaceTaker[5] = attGenLast();
    _attPlaceTaker[6] = attGenFirst();
    _attPlaceTaker[7] = attGenCity();
    _attPlaceTaker[8] = attGenPhone();
    return;
  } // attGen

  //***************************************************************
  /**
   * picks a random value from the predefined strings
   */
  private static String attGenLast() {
    // Math.random is in [0,1), so the index always lies between 0 and length-1.
    return (_genLastNames[(int)(Math.random()*_genLastNames.length)]);  
  }
  // -----------------------------------------------------------
  private static String attGenFirst() {
    return (_genFirstNames[(int)(Math.random()*_genFirstNames.length)]);  
  }
  // -----------------------------------------------------------
  private static String attGenCity() {
    return (_genCityNames[(int)(Math.random()*_genCityNames.length)]);  
  }
  // -----------------------------------------------------------
  private static String attGenDate() {
    // Day 1 to 31, month 1 to 12, year 1900 to 2003, without padding and unchecked against the
    // month, so "31.2.1950" can occur.
    return new String 
      (
       new StringBuffer
       (Integer.toString((int)(Math.random()*31)+1))
       .append(".")
       .append((int)(Math.random()*12)+1).append(".")
       .append((int)(Math.random()*104)+1900));
  }
  // -----------------------------------------------------------
  private static String attGenPhone() {
    // Always seven digits, from 2000000 to 9999999.
    return 
      Integer.toString((int)(Math.random()*8000000)+2000000);
  }
 
} // end of CapAtt
