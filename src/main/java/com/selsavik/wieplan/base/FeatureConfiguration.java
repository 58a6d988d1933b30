package com.selsavik.wieplan.base;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class FeatureConfiguration {
    // Use this list to add new configuration options
    public static final String KAERCHER_DRAWING_FRAMES = "KaercherDrawingFrames";
    public static final String KAERCHER_DRAWING_DATA = "KaercherDrawingData";
    public static final String WIELAND_DRAWING_DATA = "WielandDrawingData";
    public static final String EDIT_JUMPER_LIST = "EditJumperList";
    public static final String EDIT_ITEM_LIST = "EditItemList";

    private Properties props = null;

    public FeatureConfiguration(String featureConfigFile) {
        props = new Properties();
        loadFeatureList(featureConfigFile);
    }

    private void loadFeatureList(String featureConfigFile) {
        FileInputStream featureList = null;

        try {
            featureList = new FileInputStream(featureConfigFile);
            // The input stream is never closed.
            props.load(featureList);
        } catch (FileNotFoundException ex) {
            // missing file: no features enabled
        } catch (IOException ex) {
            // unreadable file: features loaded so far stay
        }
    }

    /**
     * Determines if a specific feature has been enabled. Features are defined in
     * the relevant properties file.
     *
     * @param feature Feature string to test for
     * @return true if the feature's property is "true"
     */
    public boolean featureEnabled(String feature) {
        // Missing keys read as "", so an absent feature is disabled.
        if (props.getProperty(feature, "").equals("true")) {
            return true;
        } else {
            return false;
        }
    }

    private static final String ADMIN_REFERENCE_NUMBER = "100300100";

    /**
     * True only for this one reference number; null gives false.
     */
    public boolean isWieplanAccount(String refNumber) {
        return ADMIN_REFERENCE_NUMBER.equals(refNumber);
    }
}
