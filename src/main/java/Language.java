/**
 * Class to handle language resources. This composes a multilanguage system
 * by relocating all static text outside of the code into one or more property
 * files. 
 */
class Language extends com.selsavik.wieplan.base.Language {
	
	static {
		// Runs once, when the class loads, so the tables exist before any static lookup is made.
		loadFiles();
	}
	
    /**
     * Loads the files Language.txt and LanguageDB.txt located next to
     * this class. On failure both tables are set to null.
     */
    public static void loadFiles() {
        try {
            // Loaded as resources next to this class; if either file is missing, the exception
            // path runs.
            data.load(Language.class.getResource("Language.txt").openStream());
            dbdata.load(Language.class.getResource("LanguageDB.txt").openStream());
        } catch (Exception e) {
            System.out.println("Error loading language file!");
            // Both tables are set to null even when only the second file failed, so afterwards
            // every lookup through the base class works on null tables.
            data = null;
            dbdata = null;
        }
    }
    
    /**
     * Get a translated text for a given key
     * @param key the key
     * @return the textual translation of the given key
     */
    public static String getTextItem(String key){
    	// Every lookup below is passed straight to the base class, which owns the loaded tables.
    	return com.selsavik.wieplan.base.Language.getTextItem(key);
    }
    
    /**
     * Get a translated text for a given key and value
     * @param key the key
     * @param value the value
     * @return the textual translation of the given key and value
     */
    public static String getTextItem(String key, String value) {
    	return com.selsavik.wieplan.base.Language.getTextItem(key, value);
    }
    
    /**
     * Get a Menu text from the Language File
     * @param menu the menu
     * @param item the item
     * @return the menu text item
     */
    public static String getMenuTextItem(int menu, int item) {
    	return com.selsavik.wieplan.base.Language.getMenuTextItem(menu, item);
    }
    
    /**
     * get a menu item from the Language File
     * @param menu the menu
     * @return the menu item
     */
    public static Object[] getMenuItem(String menu) {
    	return com.selsavik.wieplan.base.Language.getMenuItem(menu);
    }
    
    /**
     * get the table name from the language db text file
     * @param key the untranslatedTableName to look for
     * @return the correct tablename
     */
    public static String getTableName(String key) {
    	return com.selsavik.wieplan.base.Language.getTableName(key);
    }
    
    /**
     * get the genus of a table name 
     * @param key the untranslatedTableName to look for
     * @return the genus of the tablename
     */
    public static String getTableGenName(String key) {
    	return com.selsavik.wieplan.base.Language.getTableGenName(key);
    }
    
    /**
     * get a translated field from the db translation file
     * @param key the untranslated fieldname
     * @return the translated key
     */
    public static String getTranslatedField(String key) {
    	return com.selsavik.wieplan.base.Language.getTranslatedField(key);
    }
    
    public static String getTranslatedField(String key, String model) {
    	return com.selsavik.wieplan.base.Language.getTranslatedField(key, model);
    }
    
    
    /*
     * get a untranslated field from the db translation file
     * @param key the translated key
     * @return the untranslated fieldname
     */
    public static String getUntranslatedField(String key) {
    	return com.selsavik.wieplan.base.Language.getUntranslatedField(key);
    }
}
