/*
 * Holds application-wide state in static fields behind a private constructor: customer number,
 * database handle, main window, current project, a key/value map of runtime variables and a lazily
 * loaded feature configuration. Setting a customer number also calls
 * DrawingFrameManager.getDrawingFrames. getGhostscriptPath builds the command line for a
 * Ghostscript run, depending on the operating system.
 */
package com.selsavik.wieplan.base;

import JDBMS.JayDataBase;

import com.selsavik.wieplan.objects.Project;
import com.selsavik.wieplan.pdfexport.DrawingFrameManager;

import java.util.Hashtable;

import javax.swing.JFrame;

public class Wieplan {

	private static String customerNumber = "";

	private Wieplan() {
	}

	public static void setNewCustomerNumber(String inCustomerNumber) {
		customerNumber = inCustomerNumber;
		DrawingFrameManager.getDrawingFrames();
	}

	public static String getCustomerNumber() {
		return customerNumber;
	}

	public static String getGhostscriptPath() {
		// On Windows it quotes the bundled gswin32c.exe path and passes the lib, fonts and
		// Resource folders as include paths separated by semicolons, with 24-bit BMP output;
		// elsewhere a fixed gs path with 24-bit PNG output is used. -q, -dNOPAUSE and -dBATCH make
		// Ghostscript run without prompts and exit when done.
		if (System.getProperty("os.name").startsWith("Windows"))
			return "\"" + FileIO.getFilePath("gs\\bin\\gswin32c.exe") + "\" -I\"" + FileIO.getFilePath("gs\\lib") + "\";\"" + FileIO.getFilePath("gs\\fonts") + "\";\""
					+ FileIO.getFilePath("gs\\Resource") + "\" -q -dNOPAUSE -dBATCH -sDEVICE=bmp16m";
		else
			return "/opt/local/bin/gs -q -dNOPAUSE -dBATCH -sDEVICE=png16m";
	}

	// Datenbank
	private static JayDataBase wieDB;

	public static JayDataBase getWieDB() {
		return wieDB;
	}

	public static void setWieDB(JayDataBase wieDB) {
		Wieplan.wieDB = wieDB;
	}

	private static JFrame mainGUI;

	public static JFrame getMainGUI() {
		return mainGUI;
	}

	public static void setMainGUI(JFrame mainGUI) {
		Wieplan.mainGUI = mainGUI;
	}

	private static Project currentProject = null;

	public static void setCurrentProject(Project currentProject) {
		Wieplan.currentProject = currentProject;

	}

	public static Project getCurrentProject() {
		return currentProject;
	}

	/**
	 * Hashtable rejects null keys and values, so setRuntimeVar with either null throws
	 * NullPointerException; a missing key reads back as null.
	 */
	private static Hashtable<String, Object> runtimeVars = new Hashtable<String, Object>();

	public static Object getRuntimeVar(String key) {
		return runtimeVars.get(key);
	}

	public static void setRuntimeVar(String key, Object wert) {
		runtimeVars.put(key, wert);
	}

	private static FeatureConfiguration featureConfiguration = null;

	/**
	 * Created from the resolved features.properties path on the first call; later calls return the
	 * same instance.
	 */
	public static FeatureConfiguration featureConfiguration() {
		if (featureConfiguration == null) {
			featureConfiguration = new FeatureConfiguration(FileIO.getFilePath("../data/features.properties"));
		}
		return featureConfiguration;
	}
}
