package JalnoLin;

import jargs.gnu.CmdLineParser;
import jargs.gnu.CmdLineParser.Option;
import jargs.gnu.CmdLineParser.OptionException;

import java.sql.Connection;

import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.w3c.dom.Document;

/**
 * Entry point; its static fields hold the state shared by all classes, and CapAtt extends Cap only
 * to read them directly.
 */
public class Cap {
	public static Cap _cap = null;
	// name of the user running 
	public static String _usr = System.getProperty ("user.name");
	// name of the operating System
	public static String _osName = System.getProperty("os.name");
	// Version
	public static String _vrs = "Version 0.1 Alpha"; 

	// receives the main frame of the application
	public static CapFrame _frm = null;
	// receives the area of the main frame to draw on
	public static CapCanvas _can = null;
	// parse svg file
	public static Document _svg = null;

	// mode: (0= stand alone with generated values, 1= mode with data base)
	public static int _mode = 0;

	// data base connection
	public static CapDB _dbCon = null;

	// sql connection used to query the info shown for a selected grave
	public static Connection _con = null;

	// add some verbosity to the messages
	public static boolean _vrb = true;
	// write debugging messages
	public static boolean _deb = true;

	// use log4j to log messages
	public static Logger _logCap = null;

	// ===============================================================
	// ---------------------------------------------------------------
	public static void main(String[] args) {
		CmdLineParser parser = new CmdLineParser();
		Option verbose = parser.addBooleanOption('v', "verbose");
		Option debug = parser.addBooleanOption('d', "debug");
		Option svgFile = parser.addStringOption('f', "file");
		Option laf = parser.addStringOption('l', "lookNfeel");
		Option mode = parser.addIntegerOption('m', "mode");

		// the command line helps for debugging
		if (_deb == true) {
			System.out.print("Capulus\t");
			for (int i = 0; i < args.length; i++) {
				System.out.print((args[i]) + " ");
			}
			System.out.print("\n");
		}
		// Debug is switched off after the argument echo, so later debug output appears only when
		// -d is given.
		_deb = false;

		/// what to do, how to set the mode of doing
		try {
			parser.parse(args);
		} catch (OptionException e) {
			System.err.println(e.getMessage());
			usage();
			// Unknown or malformed options end the program with exit code 2 before anything else
			// is set up.
			System.exit(2);
		}

		// An absent option keeps the current field value as its default, so verbose stays true
		// unless changed here.
		_vrb = ((Boolean) parser.getOptionValue(verbose, Boolean.valueOf(_vrb))).booleanValue();

		// =============================================================
		_deb = ((Boolean) parser.getOptionValue(debug, Boolean.valueOf(_deb))).booleanValue();
		// log4j is configured only in debug mode: the user "capdev" reads Cap_log4j.properties
		// from the working directory, everyone else gets the console setup.
		if (_deb == true) {
			//for logging with log4j
			if (_usr.compareToIgnoreCase("capdev") == 0)
				PropertyConfigurator.configure("Cap_log4j.properties");
			else
				BasicConfigurator.configure();
		}

		// =============================================================
		_mode = ((Integer) parser.getOptionValue(mode, Integer.valueOf(_mode))).intValue();

		// =============================================================
		String svgName = (String) parser.getOptionValue(svgFile);

		// =============================================================
		String lafInput = (String) parser.getOptionValue(laf);

		// =============================================================
		_logCap = Logger.getLogger(Cap.class.getName());

		// Without -f no frame is built, and main only evaluates the options.
		if (svgName != null) {
			if (_deb == true)
				_logCap.debug("_osName: " + _osName);
			// os.name must match "Windows XP" exactly for the Windows look to be chosen without
			// -l.
			if ((lafInput == null) && (_osName.compareTo("Windows XP") == 0))
				lafInput = "w";
			
			if (lafInput != null) {
				String lafClass = null;
				try {
					// Only the first character of -l counts, 'w' or 'm'; an empty value throws at
					// charAt and ends in the catch below.
					if (lafInput.charAt(0) == 'w')
						lafClass = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
					else if (lafInput.charAt(0) == 'm')
						lafClass = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
					UIManager.setLookAndFeel(lafClass);
				} catch (Exception ex) {
					// A look and feel that cannot be set is not fatal; the default one stays
					// active.
					System.out.println("Look and Feel not implementable");
					ex.printStackTrace();
					System.out.println("Continue with standard Look and Feel");
				}
			}
			_frm = new CapFrame(svgName);
		}
		if (_deb == true)
			_logCap.debug("done");
	} // end of main

	// -----------------------------------------------------------
	public static void exit() {
		if (_deb == true)
			_logCap.debug("final exit");
		// The database is closed before the VM exits, because System.exit skips everything after
		// it.
		CapDB.close();
		System.exit(0);
	} // end exit

	// -----------------------------------------------------------
	private static void usage() {
		System.out.println("Capulus\t[ -d | -debug ");
	} // end of usage
	// ------------------------------------------------
} // end class
