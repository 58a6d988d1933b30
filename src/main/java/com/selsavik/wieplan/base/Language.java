/*
 * Looks up localised text in two static property tables. data holds UI texts keyed by chapter name
 * plus language code. dbdata holds table and field names keyed "TB" plus a generic name plus a
 * two-character language code, with values carrying a two-character prefix that is stripped on
 * return. LANG sets the language for every lookup without an explicit one. The translate and
 * untranslate methods rewrite whole-word occurrences of names in a string using dbdata.
 */
package com.selsavik.wieplan.base;

import com.selsavik.util.Utf8Properties;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

public class Language {

	private static final Logger LOG = Logger.getLogger(Language.class.getName());

	public static final String DE = "DE";
	public static final String EN = "EN";
	public static final String FR = "FR";
	public static final String ES = "ES";
	public static final String RU = "RU";

	public static String LANG = DE;

	public static Properties data = new Utf8Properties();
	public static Properties dbdata = new Utf8Properties();

	public static String getTextItem(String chapter) {
		return getTextItem(chapter, LANG);
	}

	public static String getTextItem(String chapter, String lang) {
		if ((chapter == null) || (chapter.equals(""))) {
			return "";
		}
		if (data != null) {
			// Falls back from the requested language to EN and then to the chapter key itself,
			// e.g. with LANG FR and only "SaveEN" defined, the EN text is returned.
			String txt = data.getProperty(chapter + lang, "");
			if (txt.equals("")) {
				txt = data.getProperty(chapter + EN, "");
				if (txt.equals("")) {
					txt = chapter;
				}
			}
			if ((txt == null) || (txt.equals(""))) {
				System.out.println("Missing Language String " + chapter);
			}
			return txt;
		}
		return "<LANGNOTLOADED>";
	}

	/**
	 * Keys are "MainMenu" + item2 + LANG when item1 is 0, otherwise "Menu" + item1 + "Item" +
	 * item2 + LANG; a missing key returns null, which getMenuItem uses as its stop signal.
	 */
	public static String getMenuTextItem(int item1, int item2) {
		if (data != null) {
			String chapter = null;
			if (item1 == 0) {
				chapter = "MainMenu" + item2 + LANG;
			}
			else {
				chapter = "Menu" + item1 + "Item" + item2 + LANG;
			}
			return data.getProperty(chapter, null);
		}
		return "<menu file not loaded>";
	}

	public static Object[] getMenuItem(String chapter) {
		int i = 0;
		int chID = 0;

		// Unrecognised chapter names fall through to id 3; a null chapter throws
		// NullPointerException here.
		if (chapter.equals("MenuRoot"))
			chID = 0;
		else if (chapter.equals("MenuProject"))
			chID = 1;
		else if (chapter.equals("MenuPrefs"))
			chID = 2;
		else if (chapter.equals("MenuHelp"))
			chID = 4;
		else
			chID = 3;

		// Items are numbered from 1 and collection stops at the first gap, e.g. Menu1Item1 to
		// Menu1Item3 present and Item4 missing gives three texts plus the five padding entries.
		i = 1;
		Vector menu = new Vector();
		while (true) {

			String chItem = getMenuTextItem(chID, i);
			if (chItem == null) {
				break;
			}
			menu.add(chItem);
			++i;
		}

		// pad with five empty entries
		menu.add("");
		menu.add("");
		menu.add("");
		menu.add("");
		menu.add("");

		return menu.toArray();
	}

	public static String getTableName(String tbid) {
		if ((tbid == null) || (tbid.equals(""))) {
			return "";
		}

		if (dbdata != null) {
			// The first two characters of the value are dropped; a missing key yields the default
			// with its first two characters cut too, e.g. tbid "x1" gives "DBERROR>x1".
			return dbdata.getProperty("TB" + tbid + LANG, "<DBERROR>" + tbid).substring(2);
		}
		return "<LANGDBNOTLOADED>";
	}

	public static String getTableGenName(String table) {
		// Reverse lookup: finds a "TB" key whose value equals "TB" + table and returns the key
		// without its "TB" prefix and two-character language suffix. Key order in a Properties
		// table is unspecified, so if several keys match, which one is returned is arbitrary.
		Enumeration<Object> keys = dbdata.keys();
		String genName = null;
		String dbTn = "TB" + table;
		while (keys.hasMoreElements()) {
			genName = (String) keys.nextElement();
			if (!genName.startsWith("TB"))
				continue;
			String value = dbdata.getProperty(genName);

			if ((value != null) && (value.equals(dbTn))) {
				genName = genName.substring(2, genName.length() - 2);
				return genName;
			}
		}
		return null;
	}

	/**
	 * @param table
	 *          contains only non translated table or field names f.e. dwgkrit
	 * @return regular expression matching the name at a word start
	 */
	private static String patternMaker(String table) {
		// The name is inserted into the regex as is, so regex metacharacters in it keep their
		// special meaning.
		return "\\b" + table;
	}

	public static String getTranslatedField(String subject) {
		if (subject == null || subject == "")
			return subject;
		Enumeration<Object> keys = dbdata.keys();
		String pattern = null;
		// Each key ending in LANG gives a generic name (key minus "TB" and the language code) and
		// a translation (value minus its prefix). An exact match replaces the whole subject and
		// stops; otherwise whole-word occurrences are replaced and the scan goes on. E.g. key
		// "TBkundeDE" with value "TBKunde" turns "kunde.name" into "Kunde.name". Overlapping names
		// can depend on the unspecified key order.
		while (keys.hasMoreElements()) {
			pattern = (String) keys.nextElement();
			if (!pattern.endsWith(LANG))
				continue;
			String replacement = dbdata.getProperty(pattern);
			String genName = pattern.substring(2, pattern.length() - 2);
			if (subject.equals(genName)) {
				subject = replacement.substring(2);
				break;
			}

			subject = subject.replaceAll(patternMaker(genName) + "\\b", replacement.substring(2));
		}

		return subject;
	}

	/**
	 * Same as the LANG version but filters keys by the given suffix; the substring still assumes a
	 * two-character suffix.
	 */
	public static String getTranslatedField(String subject, String langExt) {
		if (subject == null || subject == "")
			return subject;
		Enumeration<Object> keys = dbdata.keys();
		String pattern = null;
		while (keys.hasMoreElements()) {
			pattern = (String) keys.nextElement();
			if (!pattern.endsWith(langExt))
				continue;
			String replacement = dbdata.getProperty(pattern);
			String genName = pattern.substring(2, pattern.length() - 2);
			if (subject.equals(genName)) {
				subject = replacement.substring(2);
				break;
			}

			subject = subject.replaceAll(patternMaker(genName) + "\\b", replacement.substring(2));
		}

		return subject;
	}

	/**
	 * Reverse of getTranslatedField: whole-word occurrences of each translated name are replaced
	 * with the generic name, with no exact-match shortcut, so every matching key is applied in
	 * turn.
	 */
	public static String getUntranslatedField(String subject) {
		if (subject == null || subject == "")
			return subject;
		Enumeration<Object> keys = dbdata.keys();
		String replacement = null;
		String pattern = null;
		while (keys.hasMoreElements()) {
			pattern = (String) keys.nextElement();
			if (!pattern.endsWith(LANG))
				continue;
			replacement = dbdata.getProperty(pattern);
			subject = subject.replaceAll(patternMaker(replacement.substring(2)) + "\\b", pattern.substring(2, pattern.length() - 2));
		}

		return subject;
	}
}
