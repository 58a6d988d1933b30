package com.selsavik.wieplan.gui.components;

import com.selsavik.wieplan.base.Language;

import javax.swing.JDialog;

/**
 * Base dialog whose content pane is always a JWieContentPane with a description header; cp is set
 * in the constructor, so the delegating methods expect it to exist.
 */
abstract public class JWieDialog extends JDialog {

    String title = "";
    JWieContentPane cp = null;

    /**
     * These values mirror JWieContentPane and are passed on unchanged, so both sets must stay
     * equal.
     */
    public static final int STYLE_WHITE = 0;
    public static final int STYLE_RED = 1;
    public static final int STYLE_QUESTION = 2;
    public static final int STYLE_WARNING = 4;
    public static final int STYLE_WIEPLANLOGO = 80;

    /**
     * Normaler Dialog mit Titleleiste und ContentPane
     * 
     * @see com.selsavik.wieplan.gui.components.JWieDialog#JWieDialog
     */
    public JWieDialog(java.awt.Frame parent, boolean modal) {
        // A null description makes the constructor derive the key from the class name.
        this(parent, modal, "", null, STYLE_WHITE);
    }

    /**
     * Dialog mit Titleleiste (ueber description parametrisierbar) und
     * ContentPane, wobei der die Beschreibung anzuzeigende Text ueber
     * description geliefert wird
     * 
     * @see com.selsavik.wieplan.gui.components.JWieDialog#JWieDialog
     */
    public JWieDialog(java.awt.Frame parent, boolean modal, String title, String description) {
        this(parent, modal, title, description, STYLE_WHITE);
    }

    /**
     * Grundkonstruktor. Erzeugt einen Dialog mit Titleleiste (ueber description
     * parametrisierbar) und ContentPane, wobei der die Beschreibung anzuzeigende
     * Text ueber description geliefert wird
     * 
     * @param parent
     *            Der Eltern-Frame
     * @param modal
     *            Ist der Dialog modal oder nicht
     * @param title
     *            Der Titel des Dialogs
     * @param description
     *            Der Text, der als ContentPaneBeschreibung genutzt wird. (dieser
     *            Text sollte ein SprachKeyIndex sein, dann wird entsprechender
     *            Text angezeigt). Bei null wird der Klassenname mit "Desc"
     *            als Schluessel verwendet.
     * @param style
     *            legt das Layout der ContentPane fest. (als Bitwerte)
     * @see com.selsavik.wieplan.gui.components.JWieContentPane#STYLE_WHITE (
     *      nur gruener Grund)
     * @see com.selsavik.wieplan.gui.components.JWieContentPane#STYLE_RED (
     *      roter Grund (zum Beispiel fuer Benutzerdaten))
     * @see com.selsavik.wieplan.gui.components.JWieContentPane#STYLE_QUESTION (
     *      Image vom WiePlanFrageZeichen)
     */
    public JWieDialog(java.awt.Frame parent, boolean modal, String title, String description, int style) {
        // Standardkonstruktor rufen
        super(parent, modal);
        // initComponents runs before cp exists; it only registers the window listener and calls
        // pack, which is empty here, so it does not touch the content pane.
        this.initComponents();

        // Titel merken
        this.title = title;
        this.setTitle(title);

        // Unsere ContentPane anlegen
        if (description == null) {
            // Example: a subclass com.x.MyDialog looks up the key "com.x.MyDialogDesc"; getName
            // gives the runtime subclass, not JWieDialog.
            description = this.getClass().getName() + "Desc";
        }
        cp = new JWieContentPane(description, style);
        this.setContentPane(cp);

        // Die Groesse des Dialogs ist nicht veraenderbar
        this.setResizable(false);
    }

    /**
     * Gibt die Beschreibung unserer ContentPane zurueck
     * 
     * @return Der Beschreibungstext (oder nicht, wenn im Dialog der Leersting fuer
     *         die ContentPane Beschreibung eingesetzt wurde
     */
    public String getDescription() {
        return cp.getDescription();
    }

    /**
     * Setzt den Beschreibungstext der ContentPane
     * 
     * @param desc
     *            der Text, der ueber der ContentPane stehen soll
     */
    public void setDescription(String desc) {
        cp.setDescription(desc);
    }

    /**
     * Gibt den Style der ContentPane an
     * 
     * @return Der Stil (Bits), die mit | ODER) Verknuepft werden
     * @see com.selsavik.wieplan.gui.components.JWieContentPane#STYLE_WHITE (
     *      nur gruener Grund)
     * @see com.selsavik.wieplan.gui.components.JWieContentPane#STYLE_RED (
     *      roter Grund (zum Beispiel fuer Benutzerdaten))
     * @see com.selsavik.wieplan.gui.components.JWieContentPane#STYLE_QUESTION (
     *      Image vom WiePlanFrageZeichen)
     */
    public int getStyle() {
        return cp.getStyle();
    }

    /**
     * Setzt den Styl der ContentPane
     * 
     * @param style
     *            Der Stil (Bits), die mit | ODER) Verknuepft werden
     * @see com.selsavik.wieplan.gui.components.JWieContentPane#STYLE_WHITE
     *      (nur gruener Grund)
     * @see com.selsavik.wieplan.gui.components.JWieContentPane#STYLE_RED (roter
     *      Grund (zum Beispiel fuer Benutzerdaten))
     * @see com.selsavik.wieplan.gui.components.JWieContentPane#STYLE_QUESTION (
     *      Image vom WiePlanFrageZeichen)
     */
    public void setStyle(int style) {
        this.cp.setStyle(style);
    }

    /**
     * Registriert das Schliessen des Fensters
     */
    private void initComponents() {

        // Closing hides and disposes the dialog, so a closed instance cannot be shown again
        // without being rebuilt.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) {
                closeDialog(e);
            }
        });

        this.pack();
    }

    /**
     * Wenn vom User das Schliessen angefordert wird, so wird der Dialog
     * versteckt und freigegeben.
     * 
     * @param e
     *            Das Fensterereignis
     */
    private void closeDialog(java.awt.event.WindowEvent e) {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Setzt den Titel des Dialogs, uebersetzt ueber die Sprachdatei
     * 
     * @param title
     *            Der Titlestring, ob als Klartext oder als TextIndex ist egal
     */
    @Override
    public void setTitle(String title) {
        // Every title, including the one set by JDialog itself, goes through the language lookup.
        super.setTitle(Language.getTextItem(title));
    }

    /**
     * Bewirkt hier nichts.
     */
    @Override
    public void pack() {
    }

}
