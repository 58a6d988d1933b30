/*
 * Renders a Tragschiene and everything attached to it as a Swing component, and turns mouse, key
 * and popup-menu input into selection and editing calls on that rail. Each paint first runs
 * doPreCalc and doPreCalcStecker, which convert millimetre data into pixel boxes (mm2pixel times
 * scaleFactor) stored on the rail objects themselves. Hit testing, tooltips and every paint helper
 * then read those boxes, so they reflect the state of the last paint. The mode field picks the
 * layers: OUTPUT draws a static drawing with dimensioning, while NORMAL, DIALOG and their plug
 * variants are interactive and pass the selection to the project's current section GUI.
 * currentSelection is kept in rail-index order and mirrors each object's selected flag.
 */
import JDBMS.JayRecord;

import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.JMultiLineToolTip;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;
import com.selsavik.wieplan.objects.RailCut;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Die grafische Darstellung der Tragschiene
 */
public class SchieneView extends JComponent implements ActionListener, KeyListener, MouseListener, ItemListener {

    /**
     * Class logger; mousePressed writes to it when it switches the section panel to KlemmeGUI.
     */
    private static final Logger LOG = Logger.getLogger(SchieneView.class.getName());

    /**
     * Background of OUTPUT views, and the perforation fill colour in OUTPUT mode, so holes show
     * the paper colour.
     */
    private Color colorWhite = new Color(255, 255, 255);

    /**
     * Background of interactive views; perforation holes are filled with it there, so they look
     * cut through the rail.
     */
    private Color colorGreen = new Color(15, 71, 0);

    /**
     * Translucent red (alpha 100 of 255) laid over selected objects as a full-height column, and
     * over the left offset area after a click inside it.
     */
    private Color colorSelection = new Color(255, 0, 0, 100);

    /**
     * Translucent yellow that paintAbdeckung lays over a Klemme with an Abdeckung.
     */
    private Color colorAbdeckung = new Color(255, 255, 0, 100);

    /**
     * Fill of the rail body drawn by paintRail before its edge lines and perforation.
     */
    private Color colorSchiene = new Color(152, 170, 148, 200);

    private Color colorSSchiene = new Color(183, 183, 190, 200);

    /**
     * Faint fill (alpha 50) for type 3 objects in interactive modes, and for the neighbour drawn
     * by prepareQuerschaltlasche when that object has no image.
     */
    private Color colorSpace = new Color(152, 170, 148, 50);

    /**
     * Overlay for the one object set through setHighlight; in paintTerminals and
     * paintTerminalShape it replaces the selection overlay for that object.
     */
    private Color colorHighlight = new Color(255, 0, 0, 100);

    /**
     * Default fill for type 6 objects, for types 1 and 2 and for objects drawn without an image,
     * used whenever getFarbe matches none of the named colours.
     */
    private Color trennerGray = new Color(189, 186, 171);

    private Color trennerBlue = new Color(51, 102, 204);

    private Color trennerGreen = new Color(51, 153, 51);

    /**
     * Used only for types 1 and 2 whose getFarbe is oran.
     */
    private Color trennerOrange = new Color(240, 95, 47);

    /**
     * Maps colour names from getFarbe of type 7 objects to the fill drawn inside their frame; the
     * transparent row maps to null, which leaves only the translucent white base visible.
     */
    private Object[][] colorLookup = {

            {"transparent", null},
            {"red", Color.RED},
            {"blue", Color.BLUE},
            {"green", Color.GREEN},
            {"yellow", Color.YELLOW},
            {"black", Color.BLACK},
            {"orange", Color.ORANGE},
            {"white", Color.WHITE}
    };

    /**
     * Colour paintComponent fills the whole component with before paint draws anything else; the
     * constructors set it once.
     */
    private Color background;

    /**
     * AWT popup rebuilt by genPopupMenu each time it opens; it exists only in interactive views
     * outside import mode, the same cases in which a PopupListener is attached.
     */
    private PopupMenu popup;

    /**
     * Listener that opens the popup; registered alongside this component's own MouseListener, so a
     * right click reaches both.
     */
    private MouseListener PopupListener = null;

    /**
     * Selected rail objects in ascending rail order; every entry also has its selected flag set,
     * which the paint methods read to draw the selection overlay.
     */
    public Vector currentSelection = new Vector();

    /**
     * Set by a left press at or left of the end of the left offset area; getIndex and
     * getExchangeIndex then return 0 and paintRail shades that area.
     */
    private boolean leftOffsetSelected = false;

    // Zur visuellen Unterstuetzung der Zusammenhange zwischen Views
    public SchienenObjekt highlight = null;

    /**
     * Copies taken by the copy command; paste copies them again, so the clipboard never shares
     * instances with objects on the rail.
     */
    private Vector clipboardData = new Vector();

    /**
     * Owning project GUI; only the interactive constructor sets it, so methods that use it, such
     * as selection and menu handling, apply to interactive views.
     */
    private ProjektGUI projectGUI = null;

    // Modi
    public static final int NORMAL = 0;

    /**
     * Static drawing mode: no key, mouse or popup listeners, dimensioning and captions drawn,
     * white background.
     */
    public static final int OUTPUT = 1;

    /**
     * Interactive view inside a dialog; its plug toggle is a 25 x 25 px button at the top left and
     * its height is 270 px.
     */
    public static final int DIALOG = 2;

    /**
     * Plug view of NORMAL; showPlugs switches between the two and sets the global view mode in
     * WndManager.
     */
    public static final int BUCHSEN = 3;

    /**
     * Plug view of DIALOG, reached from DIALOG through showPlugs.
     */
    public static final int DIALOG_BUCHSEN = 4;

    /**
     * The current display mode.
     */
    public int mode = NORMAL;

    public int prevMode = NORMAL;

    /**
     * OUTPUT only: when false, paint skips busbars, terminals, Bruecken and Lels, and
     * paintDimensioning skips per-object lines, article numbers and index labels.
     */
    public boolean isKlemmenVisible = true;

    /**
     * When false, type 3 objects wider than 10 mm are laid out 10 mm wide and the excess is added
     * to hiddenSpaces, which shortens the drawn rail.
     */
    public boolean showSpaces = true;

    /**
     * Set by keyPressed and cleared by keyReleased or by either clear-selection method;
     * mousePressed reads it to select a range from the first selected object.
     */
    public boolean isShiftKeyPressed = false;

    public boolean isCTRLKeyPressed = false;

    // Mathematische Konstanten

    private final double theta = Math.PI / 2;

    /**
     * Left pixel edge of the rail; alignment, dimension arrows and custom perforation are measured
     * from it.
     */
    private int railX = 0;

    /**
     * Top pixel edge of the rail; each precalc centres the rail vertically with it, and
     * paintDimensioning moves it 5 px down for its own drawing and back at the end.
     */
    private int railY = 5;

    /**
     * Pixel length of the rail; doPreCalc finally sets it to the length minus hiddenSpaces, so
     * hidden space width also shortens the drawn rail.
     */
    private int railWidth = 0;

    /**
     * Pixel height of the rail; falls back to 35 mm when the rail reports height 0.
     */
    private int railHeight = 0;

    /**
     * Pixel width of the rail's getAufreih margin; left-aligned objects start right after it, and
     * presses inside it set leftOffsetSelected.
     */
    private int leftOffset = 0;

    /**
     * Pixel width of the rail's getUeberstand margin; right-aligned objects end this far before
     * the rail end.
     */
    private int rightOffset = 0;

    /**
     * Millimetres of type 3 width not drawn because showSpaces is off; example: one 25 mm space
     * adds 15 mm. Reset at the start of each doPreCalc.
     */
    private float hiddenSpaces = 0.0f;

    /**
     * Pixel x right after the last object, i.e. the alignment start plus the summed object widths;
     * autoScroll scrolls there when nothing is selected.
     */
    public int currentOffset = 0;

    /**
     * Pixel x of the first object after alignment; used for the centred-alignment margin arrow and
     * as the start of the total object width arrow.
     */
    public int firstOffset = 0;

    /**
     * Base resolution of 10 px per mm before zoom; every mm value is multiplied by it and by
     * scaleFactor and then truncated to int.
     */
    public static final double mm2pixel = 10.0;

    /**
     * Inverse of mm2pixel, used to turn the centred margin in pixels back into mm for its
     * dimension label.
     */
    public static final double pixel2mm = 0.1;

    /**
     * Zoom levels; together with mm2pixel one millimetre becomes about 1.33, 2, 2.86 and 2.36 px.
     * Only the first three are offered in the popup menu.
     */
    public static final double zoomFactor1 = 4.0 / 30;

    public static final double zoomFactor2 = 6.0 / 30;

    public static final double zoomFactor3 = 8.0 / 28;

    public static final double zoomFactor4 = 0.23625;

    /**
     * Current zoom, default zoomFactor2 (1 mm = 2 px). genPopupMenu compares it with == against
     * the zoom constants to tick an entry, so only values taken from those constants show a tick.
     */
    private double scaleFactor = zoomFactor2;

    /**
     * Icon drawn at the top right of the viewport in NORMAL and BUCHSEN; a click in the last 15 px
     * there opens SchieneViewDlg.
     */
    private Image extendIcon = ImageProvider.loadImage(
            "pictures/components/icons/extend.gif", this);

    /**
     * plugOn marks the plug modes and plugOff the normal ones; both are drawn at the bottom right
     * in NORMAL/BUCHSEN or in the 25 x 25 top-left button in the dialog modes.
     */
    private Image plugOn = ImageProvider.loadImage(
            "pictures/components/icons/plug_on.gif", this);

    private Image plugOff = ImageProvider.loadImage(
            "pictures/components/icons/plug_off.gif", this);

    /**
     * Enlarged dialog opened from the extend icon; while it is created this view is hidden and its
     * preferred width is saved in saveWidth.
     */
    public SchieneViewDlg viewDlg = null;

    public ZeichnungDlg drawDlg = null;

    /**
     * Preferred width stored before the enlarged dialog narrows this view to 700 px; resetSize
     * puts it back.
     */
    private int saveWidth = 0;

    // Ausrichtung der Objekte auf der Tragschiene
    public static final int ALIGN_LEFT = 1;

    /**
     * Compared with rail.getAlignment() in doPreCalc and paintDimensioning; doPreCalc lays out any
     * value other than CENTER and RIGHT as left-aligned.
     */
    public static final int ALIGN_CENTER = 2;

    public static final int ALIGN_RIGHT = 3;

    /**
     * Rail being drawn; interactive modes reload it from the project on every doPreCalc, while
     * OUTPUT views keep the one given to a constructor or setter.
     */
    private Tragschiene rail;

    /**
     * Drawing data whose note paintRail prints below the rail in OUTPUT mode; paintRail reads it
     * there without a null check.
     */
    private ZeichnungsDaten zeichData;

    /**
     * When true, the OUTPUT caption with article number, length and drawing note is left out.
     */
    private boolean isPDF = false;

    /**
     * Cache of Klemme article numbers from the Buchsenstecker2Klemme table, loaded by
     * getPossibleBsKlemmen; isBsPossible checks the selection against it.
     */
    private Vector buchsensteckerKlemmen = new Vector();

    // Konstruktoren
    public SchieneView() {

        // Bare OUTPUT view without a rail; until setOutputTragschiene is called, doPreCalc returns
        // early and paint draws only the background.
        isPDF = false;
        mode = OUTPUT;
        background = colorWhite;
        railX = 0;
    }

    public SchieneView(Tragschiene rail) {

        // OUTPUT view on the given rail with an empty ZeichnungsDaten, so the drawing note stays
        // empty.
        isPDF = false;
        mode = OUTPUT;
        background = colorWhite;
        railX = 0;
        this.rail = rail;
        zeichData = new ZeichnungsDaten();
    }

    public SchieneView(String name, boolean isPDF) {

        // OUTPUT view of the rail with this name in the current project, together with that rail's
        // drawing data; isPDF suppresses the caption and note.
        this.isPDF = isPDF;
        mode = OUTPUT;
        background = colorWhite;
        railX = 0;
        this.rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(name);
        zeichData = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(name);
    }

    private void getPossibleBsKlemmen() {

        // The table is read only while the cache is empty; if the query throws before anything was
        // added, the cache stays empty and the next popup tries again.
        if (buchsensteckerKlemmen.isEmpty()) {
            try {
                Vector plugRecords = MainGUI.WieDB.select(null, "Buchsenstecker2Klemme", null).getRecords();
                for (int i = 0; i < plugRecords.size(); i++) {
                    JayRecord plugRecord = (JayRecord) plugRecords.elementAt(i);
                    String klemme = plugRecord.getColumn("klemme").toString();
                    // Several table rows can name the same Klemme; each article number is stored
                    // once.
                    if (!buchsensteckerKlemmen.contains(klemme)) {
                        // Eintrag noch nicht vorhanden
                        buchsensteckerKlemmen.add(klemme);
                    }
                }
            }
            catch (Exception ee) {

                Logger.getLogger(SchieneView.class.getName()).log(Level.SEVERE, null, ee);
            }
        }
    }

    // public Methoden
    public String getOutputTragschiene() {

        // Name of the rail this view draws; requires a rail to be set.
        return rail.getName();
    }

    public void setOutputTragschiene(String name) {

        // Switches an OUTPUT view to the rail with this name and takes the matching drawing data
        // from the project before repainting.
        rail = (Tragschiene) WndManager.getCurrentProjekt().getTragschienen().get(name);
        zeichData = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(name);
        repaint();
    }

    public void setOutputTragschiene(Tragschiene rail) {

        // Pairs the new rail with an empty ZeichnungsDaten, so no drawing note is printed for it.
        this.rail = rail;
        zeichData = new ZeichnungsDaten();
        repaint();
    }

    public SchieneView(ProjektGUI gui, int mode) {

        // Interactive constructor: only non-OUTPUT modes get key, mouse and popup listeners; an
        // OUTPUT view made here is white and passive like the other constructors.
        projectGUI = gui;
        // Without a layout manager; the popup is the only child added to this component.
        setLayout(null);
        this.mode = mode;
        if (mode == OUTPUT) {
            background = colorWhite;
            railX = 0;
        }
        else {
            background = colorGreen;
        }
        if (mode != OUTPUT) {
            this.addKeyListener(this);
            this.addMouseListener(this);
            // In import mode no popup is created at all, so genPopupMenu and PopupListener are
            // never reached there.
            if (gui.getMode() != MainGUI.IMPORTMODE) {
                // Im Importmode sollen KEINE Popupmenus auftreten!
                popup = new PopupMenu();
                add(popup);

                PopupListener = new PopupListener();
                addMouseListener(PopupListener);
            }
        }
        // Registers this component so Swing asks getToolTipText at each mouse position; the delays
        // set here belong to the shared manager and therefore apply application-wide.
        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        toolTipManager.registerComponent(this);
        toolTipManager.setInitialDelay(800);
        toolTipManager.setDismissDelay(5000);
        toolTipManager.setReshowDelay(0);
        try {
            // Outside DIALOG the rail itself sizes the view through updateViewWidth; a DIALOG view
            // is sized directly from the rail length in mm, rounded up.
            if (mode != DIALOG) {
                gui.getProjekt().getCurrentTragschiene().updateViewWidth();
            }
            else {
                setWidth((int) Math.ceil(gui.getProjekt().getCurrentTragschiene().getLaenge_()));
            }
        }
        catch (Exception e) {

            // If the project or rail lookup throws, the view falls back to a fixed 795 x 200 px.
            setMinimumSize(new Dimension(795, 200));
            setPreferredSize(new Dimension(795, 200));
        }
    }

    /**
     * Sizes the component for a length in mm at the current zoom; size, minimum and preferred size
     * are all set so a scroll pane follows the new width.
     */
    public void setWidth(int l) {

        // l in mm, muss in pixel aber umgerechnet werden
        int width = (int) (l * mm2pixel);
        // Example at zoomFactor2: 100 mm is 1000 px, times 0.2 is 200 px, plus a 10 px margin
        // gives 210 px; height is 200 px, or 270 px in DIALOG.
        width = (int) (width * scaleFactor);
        width += 10;
        int height = 200;
        if (mode == DIALOG) {
            height = 270;
        }
        setSize(new Dimension(width, height));
        setMinimumSize(new Dimension(width, height));
        setPreferredSize(new Dimension(width, height));
    }

    /**
     * Rail length in mm minus the space width hidden by showSpaces; hiddenSpaces is only current
     * after a doPreCalc.
     */
    public double getLaenge_() {

        return rail.getLaenge_() - hiddenSpaces;
    }

    /**
     * Pixel width from the latest precalc, already shortened by hidden spaces.
     */
    public float getRailWidth() {

        return railWidth;
    }

    /**
     * Restores the width saved in mouseClicked when the enlarged dialog opened; the current
     * preferred height is kept.
     */
    public void resetSize() {

        setPreferredSize(new Dimension(saveWidth, (int) getPreferredSize().getHeight()));
    }

    /**
     * Dispatches popup commands by action command string; the wait cursor is set before the
     * dispatch and the normal cursor restored after it.
     */
    public void actionPerformed(ActionEvent e) {

        String comm = e.getActionCommand();
        projectGUI.setWaitCursor();
        if (comm.equals("Zoom1")) {
            setScale(zoomFactor1);
        }
        else if (comm.equals("Zoom2")) {
            setScale(zoomFactor2);
        }
        else if (comm.equals("Zoom3")) {
            setScale(zoomFactor3);
        }
        else if (comm.equals("addSpace")) {
            new SpaceDlg(WndManager.app);
        }
        else if (comm.equals("delAbdeckung")) {
            deleteAbdeckungen();
        }
        else if (comm.equals("delBruecke")) {
            deleteBruecken();
        }
        else if (comm.endsWith("delLel")) {
            deleteLels();
        }
        else if (comm.equals("delBeschriftung")) {
            deleteBeschriftungen();
        }
        else if (comm.equals("delKlemme")) {
            deleteObjekte(currentSelection);
        }
        else if (comm.equals("delZubehoer")) {
            deleteZubehoer();
        }
        else if (comm.equals("delSegAbPlatte")) {
            deleteSegAbPlatte();
        }
        else if (comm.equals("copy")) {
            // Replaces the clipboard with copies of the selection, so later edits to the selected
            // objects do not change what is pasted.
            clipboardData.clear();
            for (int i = 0; i < currentSelection.size(); i++) {
                clipboardData.add(((SchienenObjekt) currentSelection.elementAt(i)).copy());
            }
        }
        else if (comm.equals("paste")) {
            // Every paste copies the clipboard again, so pasting twice inserts two independent
            // sets; they go in at getIndex, i.e. after the last selected object.
            if (clipboardData.size() != 0) {
                Vector objects = new Vector();
                for (int i = 0; i < clipboardData.size(); i++) {
                    objects.add(((SchienenObjekt) clipboardData.elementAt(i)).copy());
                }
                addObjekte(objects);
            }
        }
        else if (comm.equals("insertFavoriten")) {
            new FavoritesDlg(WndManager.app, new Vector());
        }
        else if (comm.equals("add2Favoriten")) {
            // Collects copies of the selected objects and opens FavoritesDlg with them.
            Vector objects = new Vector();
            for (int i = 0; i < currentSelection.size(); i++) {
                SchienenObjekt obj = (SchienenObjekt) currentSelection.elementAt(i);
                if (obj.getObjectType() == 0) {
                    objects.add(((Klemme) obj).copy());
                }
                else {
                    objects.add(obj.copy());
                }
            }
            new FavoritesDlg(WndManager.app, objects);
        }
        else if (comm.equals("turnObjects")) {
            turnMarkedObjects();
        }
        else if (comm.equals("editSpace")) {
            new SpaceDlg(WndManager.app, (SchienenObjekt) currentSelection.firstElement());
        }
        else if (comm.equals("showBuchsen")) {
            // Toggles each interactive mode and its plug counterpart; OUTPUT matches no case and
            // stays unchanged.
            switch (mode) {
                case NORMAL:
                    showPlugs(true);
                    break;
                case DIALOG:
                    showPlugs(true);
                    break;
                case BUCHSEN:
                    showPlugs(false);
                    break;
                case DIALOG_BUCHSEN:
                    showPlugs(false);
                    break;
            }
        }
        else if (comm.equals("addFasisStecker")) {
            // Opens the plug dialog for the selection and clears it afterwards.
            setBuchsenstecker();
        }
        projectGUI.setNormCursor();
    }

    public double getScale() {

        return scaleFactor;
    }

    /**
     * Stores the zoom; interactive views also let the rail recompute the view width and then
     * repaint and revalidate, so the scroll pane sees the new size. An OUTPUT view uses the new
     * factor on its next paint.
     */
    public void setScale(double s) {

        scaleFactor = s;
        if (mode != OUTPUT) {
            projectGUI.getProjekt().getCurrentTragschiene().updateViewWidth();
            repaint();
            revalidate();
        }
    }

    /**
     * Insertion index: after the last selected object, at the end of the rail when nothing is
     * selected, or 0 after a press in the left offset area. Example: on a rail of 10 objects, a
     * selection ending at index 4 gives 5, no selection gives 10.
     */
    public int getIndex() {

        Tragschiene sch = projectGUI.getProjekt().getCurrentTragschiene();
        int index = sch.getObjects().size();
        // Behandlung fuer letztes Objekt erforderlich
        if (currentSelection.size() >= 1) {
            index = sch.getIndexOf((SchienenObjekt) currentSelection.lastElement());
            index++;
        }
        if (leftOffsetSelected) {
            index = 0;
        }
        return index;
    }

    /**
     * Like getIndex, but points at the last selected object itself, 4 in the same example, so it
     * names the object to be exchanged rather than an insertion gap.
     */
    public int getExchangeIndex() {

        Tragschiene sch = projectGUI.getProjekt().getCurrentTragschiene();
        int index = sch.getObjects().size();
        // Behandlung fuer letztes Objekt erforderlich
        if (currentSelection.size() >= 1) {
            index = sch.getIndexOf((SchienenObjekt) currentSelection.lastElement());
        }
        if (leftOffsetSelected) {
            index = 0;
        }
        return index;
    }

    /**
     * Last selected object; Vector.lastElement throws NoSuchElementException when nothing is
     * selected.
     */
    public SchienenObjekt getSelectedObject() {

        return (SchienenObjekt) currentSelection.lastElement();
    }

    /**
     * Wraps one object into a vector and inserts it at getIndex; a null object returns false
     * without touching the rail.
     */
    public boolean addObjekt(SchienenObjekt obj) {

        if (obj != null) {
            Vector objects = new Vector();
            objects.add(obj);
            return addObjekte(objects, getIndex());
        }
        else {
            return false;
        }
    }

    /**
     * Same as above with an explicit index; null returns false.
     */
    public boolean addObjekt(SchienenObjekt obj, int index) {

        if (obj != null) {
            Vector objects = new Vector();
            objects.add(obj);
            return addObjekte(objects, index);
        }
        else {
            return false;
        }
    }

    public boolean addObjekte(Vector objects) {

        return addObjekte(objects, getIndex());
    }

    /**
     * Inserts the objects one after another starting at index. It first refuses with a message
     * when the end clamp or the busbar at the left neighbour does not fit; then, when both
     * neighbours around the gap carry a Bruecke, plug or Lel, those of the left neighbour are
     * removed because the new objects split them. A failed rail insert returns false at once,
     * leaving the objects already inserted in place; on success the separator checks run on both
     * outer objects.
     */
    public boolean addObjekte(Vector objects, int index) {

        Tragschiene tragschiene = projectGUI.getProjekt().getCurrentTragschiene();
        // Kontrolle, ob am Index (linker Nachbar) die richtige Endklammer liegt
        if (index > 0 && !tragschiene.checkEndklammer(index, (SchienenObjekt) objects.firstElement())) {
            new HinweisDlg(WndManager.app, Language.getTextItem("MsgTermEndClampMismatch"));
            return false;
        }
        // Kontrolle, ob die Sammelschiene am Index zu den neuen Objekten passt
        if (index > 0 && !tragschiene.checkSammelschiene(index, objects)) {
            new HinweisDlg(WndManager.app, Language.getTextItem("MsgTermBusbarMismatch"));
            return false;
        }
        // At the end of the rail there is no right neighbour, so nothing is split and the Bruecken
        // stay.
        if (index > 0 && index != tragschiene.getObjects().size()) {
            SchienenObjekt obj = tragschiene.getObjektAt(index); // rechter Nachbar
            if (obj.getObjectType() == 0
                    && ((Klemme) obj).isGebrueckt()) {
                // Der Linke Nachbar ist ggf. gebrueckt => Brueckenverbindungen loeschen
                SchienenObjekt left = tragschiene.getObjektAt(index - 1);
                if (left.getObjectType() == 0
                        && ((Klemme) left).isGebrueckt()) {
                    tragschiene.removeAllBruecken(left);
                }
            }
        }
        // Same neighbour test as above, for plugs; only when both neighbours are plugged are the
        // left one's plugs removed.
        if (index > 0 && index < tragschiene.getObjects().size()) {
            SchienenObjekt obj = tragschiene.getObjektAt(index); // rechter Nachbar
            if (obj.getObjectType() == 0
                    && ((Klemme) obj).isGesteckt()) {
                // Der Linke Nachbar ist ggf. gesteckt => Stecker loeschen
                SchienenObjekt left = tragschiene.getObjektAt(index - 1);
                if (left.getObjectType() == 0
                        && ((Klemme) left).isGesteckt()) {
                    tragschiene.removeAllSteckern(left.copy());
                }
            }
        }
        if (index > 0 && index < tragschiene.getObjects().size()) {
            SchienenObjekt obj = tragschiene.getObjektAt(index); // rechter Nachbar
            if (obj.getObjectType() == 0
                    && ((Klemme) obj).isGelelt()) {
                // Der Linke Nachbar ist ggf. gelelt => Lels loeschen
                SchienenObjekt left = tragschiene.getObjektAt(index - 1);
                if (left.getObjectType() == 0
                        && ((Klemme) left).isGelelt()) {
                    tragschiene.removeAllLel(left, tragschiene);
                }
            }
        }
        // Objects go to index, index + 1, and so on, so they keep the order of the vector.
        for (int i = 0; i < objects.size(); i++) {
            if (tragschiene.addObjekt(index + i, (SchienenObjekt) objects.elementAt(i)) == false) {
                return false;
            }
        }
        // Klemmenspezifische Ergaenzung
        tragschiene.checkTrennerLeft((SchienenObjekt) objects.firstElement());
        tragschiene.checkTrennerRight((SchienenObjekt) objects.lastElement());
        return true;
    }

    /**
     * SchienenObjekte loeschen.
     */
    public void deleteObjekte(Vector vector) {

        // Removes the objects through the rail's safelyDeleteObjects, then clears the selection
        // and resets the section GUI.
        Tragschiene sch = projectGUI.getProjekt().getCurrentTragschiene();
        sch.safelyDeleteObjects(vector);
        clearSelection();
    }

    /**
     * Dreht alle markierten Objekte.
     */
    public void turnMarkedObjects() {

        // Alle Klemmen unter Markierung drehen
        if (currentSelection.size() > 0) turnObjects(currentSelection);
    }

    /**
     * Alle Objekte eines Vectors drehen.
     */
    public void turnObjects(Vector vector) {

        // An empty vector returns at once; the firstElement and lastElement calls at the end of
        // the method need at least one entry.
        if (vector.size() == 0) {
            return;
        }
        // Den Tragschienenobjekte drehen
        for (int i = 0; i < vector.size(); i++) {
            // Per object: its busbar is removed, a separator plate swaps places with it, it is
            // flipped, separators are rechecked on both sides and its Lels are removed.
            SchienenObjekt obj = (SchienenObjekt) vector.elementAt(i);
            int offsetLeft = 0;
            int objectIndex = rail.getIndexOf(obj);
            // Objekte der Typen 1, 2 und 6 werden nicht gedreht
            if (obj.getObjectType() == 1
                    || obj.getObjectType() == 2
                    || obj.getObjectType() == 6) {
                // Types 1, 2 and 6 are neither flipped nor checked for separators or Lels.
                continue;
            }
            // A busbar that spans the object is removed as a whole; the object's index is read
            // again afterwards because the vector may have changed.
            SammelSchiene sam = rail.getSammelSchieneForObject(obj);
            if (sam != null) {
                rail.removeSammelSchiene(rail.getSammelSchieneForObject(obj));
                objectIndex = rail.getIndexOf(obj);
            }
            // Eine zugehoerige Trennerplatte tauscht mit der Klemme die Position
            if (obj.getObjectType() == 0) {
                // When the Klemme has a separator plate, the two swap places in the object vector
                // and the plate is flipped as well; objectIndex then follows the Klemme. Example:
                // Klemme at 5 with its plate at 6 ends at 6 with the plate at 5.
                SchienenObjekt sepplate = rail.getTrennerToKlemme((Klemme) obj, true);
                if (sepplate != null) {
                    int sepplateIndex = rail.getIndexOf(sepplate);
                    // Tauschen
                    rail.getObjects().setElementAt(obj, sepplateIndex);
                    rail.getObjects().setElementAt(sepplate, objectIndex);
                    sepplate.setGedreht(!sepplate.getGedreht());
                    objectIndex = sepplateIndex;
                }
            }
            // The view is refreshed right after each flip, before the separator checks below run.
            obj.setGedreht(!obj.getGedreht());
            // Anzeige wegen Bruecken-Highlighting neu
            WndManager.getCurrentProjektGUI().updateSchieneView();
            // Trennerplatte links checken
            if (objectIndex != 0) {
                // A non-zero result from the left separator check drops the object's left Bruecken
                // and shifts objectIndex by that amount before the right-hand test.
                offsetLeft = rail.checkTrennerLeft(obj);
                if (offsetLeft != 0) {
                    rail.removeLeftBruecken(obj);
                }
            }
            // Rechte Trennerplatte nur pruefen, wenn das naechste gedrehte Objekt nicht direkt rechts anschliesst
            objectIndex += offsetLeft;
            // The right separator is not checked when the next object of the vector sits directly
            // to the right, since that pair is turned together; the last object of the vector is
            // always checked.
            if (i < vector.size() - 1) {
                SchienenObjekt next = (SchienenObjekt) vector.elementAt(i + 1);
                if (rail.getIndexOf(next) != objectIndex + 1) {
                    rail.checkTrennerRight(obj);
                }
            }
            else {
                rail.checkTrennerRight(obj);
            }
            // Lels der gedrehten Klemme entfernen
            int lelCount = obj.getObjectType() == 0 ? ((Klemme) obj).getLelStatus().size() : 0;
            if (obj.getObjectType() == 0 && lelCount > 0) {
                Klemme klemme = (Klemme) obj;
                // Example: a Lel status of [2, 5] gives two passes; each pass removes the Lel
                // found at the current first entry.
                for (int index = 0; index < lelCount; index++) {
                    // removeLel clears the entry of the Lel it removes, so the first entry is the next.
                    int lelPos = ((Integer) klemme.getLelStatus().elementAt(0)).intValue();
                    Lel lel = rail.getLel(klemme, lelPos);
                    rail.removeLel(lel);
                }
            }
        }
        // Bruecken an den Raendern der gedrehten Objekte entfernen
        SchienenObjekt first = (SchienenObjekt) vector.firstElement();
        SchienenObjekt last = (SchienenObjekt) vector.lastElement();
        // After the loop only the outer borders of the turned block lose their Bruecken: left of
        // the first vector entry and right of the last.
        rail.removeLeftBruecken(first);
        rail.removeRightBruecken(last);
        // Anzeige wegen Bruecken-Highlighting neu
        WndManager.getCurrentProjektGUI().updateSchieneView();
    }

    /**
     * Alle Beschriftungen der selektierten Klemmen loeschen.
     */
    private void deleteBeschriftungen() {

        // Only type 0 entries are cast to Klemme and stripped of their labels; other selected
        // objects are left alone.
        for (int i = 0; i < currentSelection.size(); i++) {
            SchienenObjekt obj = (SchienenObjekt) currentSelection.elementAt(i);
            if (obj.getObjectType() == 0) ((Klemme) obj).removeBeschriftungen();
        }
        clearSelection();
    }

    /**
     * Eine Bruecke loeschen.
     */
    private void deleteBruecken() {

        // The Bruecke dialog receives only the first selected object; the selection is cleared in
        // every case, even when no dialog opened.
        if (currentSelection.size() >= 1) {
            new DelJumperDlg(WndManager.app, (SchienenObjekt) currentSelection.firstElement());
        }
        clearSelection();
    }

    /**
     * Zeigt eine Lel Entfernen Dialog an.
     */
    private void deleteLels() {

        // Like deleteBruecken: the Lel dialog gets the first selected object and the selection is
        // cleared afterwards.
        if (currentSelection.size() >= 1)
            new DelLelDlg(WndManager.app, (SchienenObjekt) currentSelection.firstElement());
        clearSelection();
    }

    /**
     * Loeschen der SichtAbdeckung unter der Markierung.
     */
    private void deleteAbdeckungen() {

        // Removes the Abdeckung of every selected Klemme; other object types are skipped.
        for (int i = 0; i < currentSelection.size(); i++) {
            SchienenObjekt obj = (SchienenObjekt) currentSelection.elementAt(i);
            if (obj.getObjectType() == 0) ((Klemme) obj).removeAbdeckung();
        }
        clearSelection();
    }

    /**
     * Loeschen des Zubehoers der selektierten Klemmen.
     */
    private void deleteZubehoer() {

        for (int i = 0; i < currentSelection.size(); i++) {
            SchienenObjekt obj = (SchienenObjekt) currentSelection.elementAt(i);
            if (obj.getObjectType() == 0) ((Klemme) obj).removeZubehoer();
        }
        clearSelection();
    }

    /**
     * Loeschen der Segment-Abschlussplatte der selektierten Klemmen.
     */
    private void deleteSegAbPlatte() {

        for (int i = 0; i < currentSelection.size(); i++) {
            SchienenObjekt obj = (SchienenObjekt) currentSelection.elementAt(i);
            if (obj.getObjectType() == 0) ((Klemme) obj).removeSegAbPlatte();
        }
        clearSelection();
    }

    public Vector setSelectionArea(SchienenObjekt o1, SchienenObjekt o2) {

        // Resolves both objects to their indices on the current rail and selects the range between
        // them.
        return setSelectionArea(projectGUI.getProjekt().getCurrentTragschiene().getIndexOf(o1),
                projectGUI.getProjekt().getCurrentTragschiene().getIndexOf(o2));
    }

    /**
     * Selektiert eine Spanne von Objekten. Die Reihenfolge der Parameter ist
     * irrelevant; es wird immer der tiefere Index zuerst angenommen.
     */
    public Vector setSelectionArea(int i1, int i2) {

        // The previous selection is dropped without resetting the section GUI. Equal indices
        // select nothing and return null instead of the vector. Example: (7, 3) is swapped to (3,
        // 7) and selects five objects.
        clearSelection_();
        if (i1 == i2) {
            return null;
        }
        // es wird immer der kleinere Index zuerst ausgewaehlt
        if (i1 > i2) {
            int h = i1;
            i1 = i2;
            i2 = h;
        }
        // Both ends are inclusive and every object in between is marked, so the vector stays in
        // rail order.
        for (int index = i1; index <= i2; index++) {
            SchienenObjekt obj = projectGUI.getProjekt().getCurrentTragschiene().getObjektAt(index);
            obj.setSelected(true);
            currentSelection.add(obj);
        }
        repaint();
        // Returns the live field, so callers see later changes to the selection.
        return currentSelection;
    }

    public void addSelection(int index) {

        // Objekt in die nach Index sortierte Selektion aufnehmen bzw. daraus entfernen
        boolean fertig = false;
        // Ctrl-click toggle: a new object is inserted before the first entry with a larger rail
        // index, keeping the vector sorted; an object already selected is unmarked and removed.
        // Example: selection at [2, 5], adding 4 gives [2, 4, 5].
        SchienenObjekt newObject = projectGUI.getProjekt().getCurrentTragschiene().getObjektAt(index);
        boolean contains = currentSelection.contains(newObject);
        if (!contains) {
            newObject.setSelected(true);
            for (int i = 0; i < currentSelection.size(); i++) {
                int anfang = projectGUI.getProjekt().getCurrentTragschiene().getIndexOf(
                        (SchienenObjekt) currentSelection.elementAt(i));
                if (anfang > index) {
                    currentSelection.add(i, newObject);
                    fertig = true;
                    break;
                }
            }
            // No entry with a larger index was found, so the object belongs at the end.
            if (!fertig) currentSelection.add(newObject);
        }
        else {
            newObject.setSelected(false);
            currentSelection.remove(newObject);
        }
        repaint();
    }

    /**
     * Marks one object for cross-view orientation; the paint methods draw it in colorHighlight
     * instead of the selection colour.
     */
    public void setHighlight(SchienenObjekt hl) {

        highlight = hl;
        repaint();
    }

    public SchienenObjekt getHighlight() {

        return highlight;
    }

    public void mousePressed(MouseEvent arg0) {

        // Focus is requested first so that the Shift, Ctrl and Delete keys are delivered to this
        // component's key listener.
        requestFocus();
        if (SwingUtilities.isRightMouseButton(arg0)) {
            // Rechte Taste gedrueckt, so aufhoeren, sonst geht PopupMenu nicht
            return;
        }
        // Feststellen,welches Objekt angeklickt wurde und anzeigen
        Point p = arg0.getPoint();
        // Presses in the top-left 25 x 25 px never select; in the dialog modes that square is the
        // plug button, which mouseClicked handles.
        if (p.getX() <= 25 && p.getY() <= 25) {
            // Klick ist im Symbol, also ignorieren
            return;
        }
        // Reset on every left press and set again when the press lies at or left of the end of the
        // left offset area, whether or not an object is hit there.
        leftOffsetSelected = false;
        if ((int) p.getX() <= railX + leftOffset) {
            leftOffsetSelected = true;
        }
        // Uses the pixel boxes from the last paint, so hits match what is on screen.
        int index = getObjektIndex((int) p.getX(), (int) p.getY());
        if (index != -1) {
            // Prueft, ob eine passende GUI angezeigt wird, ansonsten wird die
            // KlemmenGUI geoeffnet
            Component section = WndManager.getCurrentProjektGUI().getSection();
            // Switches the section panel to KlemmeGUI only when no modifier key is held and the
            // current section is none of the listed editors, so a plain click ends in an editor
            // that can take the selection.
            if (!(((section instanceof KlemmeGUI) || (section instanceof EndklammerGUI)
                    || (section instanceof BeschriftungGUI) || (section instanceof BrueckeGUI)
                    || (section instanceof LelGUI) || (section instanceof AbdeckungGUI)
                    || (section instanceof ZubehoerGUI)
                    || (section instanceof EplanKlemmeGUI) || (section instanceof EplanEndklammerGUI))
                    || isShiftKeyPressed || isCTRLKeyPressed)) {
                LOG.info("Switch to Klemme GUI");
                WndManager.getCurrentProjektGUI().showSection(3, new KlemmeGUI());
            }
            // Shift selects a range from the first selected object; without an earlier selection
            // Shift-clicks do nothing.
            if (isShiftKeyPressed) {
                if (currentSelection.size() >= 1) {
                    // Bereich vom ersten selektierten Objekt bis zum angeklickten selektieren
                    SchienenObjekt soObj =
                            (SchienenObjekt) currentSelection.firstElement();
                    // The range always starts at the first entry of the selection, so repeated
                    // Shift-clicks move only the far end.
                    setSelectionArea(projectGUI.getProjekt().getCurrentTragschiene().getIndexOf(soObj),
                            index);
                    sendSelection();
                }
            }
            else if (isCTRLKeyPressed) {
                addSelection(index);
                sendSelection();
            }
            else {
                // A plain click replaces the selection with the clicked object and sends it to the
                // section GUI.
                clearSelection_();
                SchienenObjekt obj = projectGUI.getProjekt().getCurrentTragschiene().getObjektAt(index);
                obj.setSelected(true);
                currentSelection.add(obj);
                sendSelection();
                repaint();
            }
        }
        else {
            // A press on no object clears the selection and resets the section GUI.
            clearSelection();
            repaint();
        }
    }

    /**
     * Zeigt die selektierten SchienenObjekte an:
     */
    public void sendSelection() {

        // Pushes the selection to the section panel, which is identified by the string its
        // toString returns; a panel whose string matches none of the names receives nothing.
        // Import mode and normal mode have separate sets of panels.
        if (WndManager.getCurrentProjektGUI().getMode() == MainGUI.IMPORTMODE) {
            if (currentSelection.size() > 0) {
                if (projectGUI.getSection().toString().equals("EplanEndklammerGUI")) {
                    ((EplanEndklammerGUI) projectGUI.getSection()).setObjekt(
                            (SchienenObjekt) currentSelection.firstElement());
                }
                if (projectGUI.getSection().toString().equals("EplanKlemmeGUI")) {
                    ((EplanKlemmeGUI) projectGUI.getSection()).setObjekt(
                            (SchienenObjekt) currentSelection.firstElement());
                    ((EplanKlemmeGUI) projectGUI.getSection()).enableExchangeButton(true);
                    ((EplanKlemmeGUI) projectGUI.getSection()).enableDirectionButton(true);
                }
            }
            else {
                // Keine Selektion, also Inaktiv
                if (projectGUI.getSection().toString().equals("EplanEndklammerGUI")) {
                    ((EplanEndklammerGUI) projectGUI.getSection()).setObjekt(null);
                }
                if (projectGUI.getSection().toString().equals("EplanKlemmeGUI")) {
                    ((EplanKlemmeGUI) projectGUI.getSection()).setObjekt(null);
                    ((EplanKlemmeGUI) projectGUI.getSection()).enableExchangeButton(false);
                    ((EplanKlemmeGUI) projectGUI.getSection()).enableDirectionButton(false);
                }
            }
            if (projectGUI.getSection().toString().equals("EplanBeschriftungGUI")) {
            }
        }
        else {
            // Single-object editors receive the first selected object, or null when the selection
            // is empty.
            if (currentSelection.size() > 0) {
                if (projectGUI.getSection().toString().equals("EndklammerGUI")) {
                    // Wichtig: Muss die erste Endklammer betrachten
                    ((EndklammerGUI) projectGUI.getSection()).setObjekt(
                            (SchienenObjekt) currentSelection.firstElement());
                }
                else if (projectGUI.getSection().toString().equals("KlemmeGUI")) {
                    // Wichtig: Muss die erste Klemme betrachten
                    ((KlemmeGUI) projectGUI.getSection()).setObjekt(
                            (SchienenObjekt) currentSelection.firstElement());
                }
                else if (projectGUI.getSection().toString().equals("AbdeckungGUI")) {
                    // Wichtig: Muss die erste Klemme betrachten
                    ((AbdeckungGUI) projectGUI.getSection()).setObjekt(
                            (SchienenObjekt) currentSelection.firstElement());
                }
            }
            else {
                // Keine Selektion, also Inaktiv
                if (projectGUI.getSection().toString().equals("EndklammerGUI")) {
                    ((EndklammerGUI) projectGUI.getSection()).setObjekt(null);
                }
                if (projectGUI.getSection().toString().equals("KlemmeGUI")) {
                    ((KlemmeGUI) projectGUI.getSection()).setObjekt(null);
                }
                if (projectGUI.getSection().toString().equals("AbdeckungGUI")) {
                    ((AbdeckungGUI) projectGUI.getSection()).setObjekt(null);
                }
            }
            // The label, Bruecke, Lel, accessory and NSchiene editors receive the whole vector,
            // also when it is empty.
            if (projectGUI.getSection().toString().equals("BeschriftungGUI")) {
                // Die komplette Selektion bearbeiten.
                ((BeschriftungGUI) projectGUI.getSection()).setObjekte(currentSelection);
            }
            if (projectGUI.getSection().toString().equals("BrueckeGUI")) {
                // In plug view the Bruecke editor receives the selection through
                // setObjekteOnStecker instead.
                if (!WndManager.getViewMode()) {
                    // Die komplette Selektion bearbeiten.
                    ((BrueckeGUI) projectGUI.getSection()).setObjekte(currentSelection);
                }
                else {
                    ((BrueckeGUI) projectGUI.getSection()).setObjekteOnStecker(currentSelection);
                }
            }
            if (projectGUI.getSection().toString().equals("LelGUI")) {
                if (!WndManager.getViewMode()) {
                    // Die komplette Selektion bearbeiten.
                    ((LelGUI) projectGUI.getSection()).setObjekte(currentSelection);
                }
                else {
                    ((LelGUI) projectGUI.getSection()).setObjekteOnStecker(currentSelection);
                }
            }
            if (projectGUI.getSection().toString().equals("AbdeckungGUI")) {
                ((AbdeckungGUI) projectGUI.getSection()).setObjekte(currentSelection);
            }
            if (projectGUI.getSection().toString().equals("ZubehoerGUI")) {
                // Ganze Selektion bearbeiten.
                ((ZubehoerGUI) projectGUI.getSection()).setObjekte(currentSelection);
            }
            if (projectGUI.getSection().toString().equals("NSchieneGUI")) {
                // Ganze Selektion bearbeiten.
                ((NSchieneGUI) projectGUI.getSection()).setObjekte(currentSelection);
            }
        }
    }

    /**
     * Helfermethode, bestimmt den Index des angeklickten Objekts.
     */
    public int getObjektIndex(int x, int y) {

        // OUTPUT views recompute railHeight and railY here from the current component height; the
        // other modes use the values from the last paint.
        if (mode == OUTPUT) {
            railHeight = (int) (rail.getHoehe() * mm2pixel * scaleFactor);
            /* Ist die Hoehe der Schiene nicht bekannt,
             * wird eine Hoehe von 35mm angenommen */
            if (railHeight == 0) {
                // 350 is 35 mm times mm2pixel; at zoomFactor2 this gives 70 px.
                railHeight = (int) (350 * scaleFactor);
            }
            railY = getHeight() / 2 - (railHeight / 2);
        }
        Vector vec = rail.getObjects();
        // The first object whose box contains the point wins; -1 means the point hits no object.
        for (int i = 0; i < vec.size(); i++) {
            SchienenObjekt obj = (SchienenObjekt) vec.elementAt(i);
            double offset = obj.getOffset() * mm2pixel * scaleFactor;
            // The vertical hit box mirrors the layout in doPreCalc: centred when the object has no
            // offset, otherwise offset pixels above railY, or aligned from the lower rail edge when
            // the object is turned.
            double myY = getHeight() / 2 - obj.getImageHeight() / 2;
            // Example at zoomFactor2: an offset of 20 mm is 40 px, so an unturned object's box
            // starts 40 px above railY.
            if (offset != 0) {
                if (obj.getGedreht()) {
                    myY = railY + offset - obj.getImageHeight() + railHeight;
                }
                else {
                    myY = railY - offset;
                }
            }
            // Horizontal limits come from the stored box of doPreCalc, vertical ones from myY,
            // both inclusive.
            if ((obj.getImageX()) <= x && x <= (obj.getImageX() + obj.getImageWidth()) && myY <= y
                    && y <= myY + obj.getImageHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Icons are placed relative to the viewport's right and bottom edges, not the component's,
     * because the rail view can be wider than the visible part.
     */
    public void mouseClicked(MouseEvent arg0) {

        Point p = arg0.getPoint();
        int vpR = projectGUI.getViewportX() + projectGUI.getViewportWidth();
        int vpB = projectGUI.getViewportY() + projectGUI.getViewportHeight();
        // A click in the top-right 15 x 15 px opens the enlarged dialog, saves the preferred width
        // for resetSize, narrows this view to 700 px and hides it.
        if (mode != DIALOG && p.getX() >= (vpR - 15) && p.getY() <= 15) {
            // Klick auf das Vergroessern-Symbol oben rechts
            viewDlg = new SchieneViewDlg(WndManager.app, projectGUI, this);
            saveWidth = (int) getPreferredSize().getWidth();
            setPreferredSize(new Dimension(700, (int) getPreferredSize().getHeight()));
            setVisible(false);
        }
        // Behandeln der BuchsenSteckerInfo
        switch (mode) {
            // The plug toggle is the bottom-right 15 x 15 px in NORMAL and BUCHSEN, and the
            // top-left 25 x 25 px in the dialog modes; each case only switches in its own
            // direction.
            case NORMAL:
                if (p.getX() >= (vpR - 15) && p.getY() >= (vpB - 15)) {
                    showPlugs(true);
                }
                break;
            case DIALOG:
                if (p.getX() <= 25 && p.getY() <= 25) {
                    showPlugs(true);
                }
                break;
            case BUCHSEN:
                if (p.getX() >= (vpR - 15) && p.getY() >= (vpB - 15)) {
                    showPlugs(false);
                }
                break;
            case DIALOG_BUCHSEN:
                if (p.getX() <= 25 && p.getY() <= 25) {
                    showPlugs(false);
                }
                break;
        }
    }

    public void mouseReleased(MouseEvent arg0) {
    }

    public void mouseEntered(MouseEvent arg0) {
    }

    public void mouseExited(MouseEvent arg0) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Ctrl and Shift set flags that stay true until keyReleased or a selection clear resets them;
     * each key code is also printed to standard output.
     */
    public void keyPressed(KeyEvent e) {

        System.out.println("Key pressed" + e.getKeyCode());
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            isCTRLKeyPressed = true;
            System.out.println("CONTROL PRESSED (" + isCTRLKeyPressed + ") in "
                    + getClass().getSimpleName());
        }
        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            isShiftKeyPressed = true;
            System.out.println("SHIFT PRESSED (" + isShiftKeyPressed + ") in "
                    + getClass().getSimpleName());
        }
        // Delete removes the whole selection, except in import mode.
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            WndManager.getMainInstance();
            if (MainGUI.mode != MainGUI.IMPORTMODE) {
                deleteObjekte(currentSelection);
            }
        }
    }

    public void keyReleased(KeyEvent e) {

        if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            isShiftKeyPressed = false;
        }
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            isCTRLKeyPressed = false;
        }
    }

    // -------------------------------
    // Innere Klasse fuer das Popup Menu
    // -------------------------------
    class PopupListener extends MouseAdapter {

        /**
         * The popup trigger is tested on both press and release, since AWT reports it on different
         * events depending on the platform.
         */
        public void mousePressed(MouseEvent e) {

            zeigePopup(e);
        }

        public void mouseReleased(MouseEvent e) {

            zeigePopup(e);
        }

        private void zeigePopup(MouseEvent e) {

            // The menu is rebuilt for the current selection and clipboard right before it is shown
            // at the mouse position.
            if (e.isPopupTrigger()) {
                genPopupMenu();
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Prueft ob eine der ausgewaehlten Klemmen sich im Vektor befindet und somit
     * buchsensteckbar ist.
     */
    private boolean isBsPossible() {

        // True when at least one selected Klemme has an article number in buchsensteckerKlemmen;
        // the cache must be filled first, as genPopupMenu does.
        boolean bs = false;
        for (int i = 0; i < currentSelection.size(); i++) {
            if (currentSelection.elementAt(i) instanceof Klemme) {
                Klemme klemme = (Klemme) currentSelection.elementAt(i);
                if (buchsensteckerKlemmen.contains(klemme.getWieplanArtikelNr())) {
                    bs = true;
                }
            }
        }
        return bs;
    }

    /**
     * Prueft ob eine der ausgewaehlten Klemmen gelelt ist.
     */
    private boolean isCurrentSelectionGelelt() {

        // True when a selected Klemme has any Lel entry or any plug group in its getFcStatus
        // reports isGelelt.
        boolean inhalt = false;
        for (int i = 0; i < currentSelection.size(); i++) {
            if (currentSelection.elementAt(i) instanceof Klemme) {
                if (((Klemme) currentSelection.elementAt(i)).getLelStatus().size() > 0
                        || ((Klemme) currentSelection.elementAt(i)).getFcStatus().values().stream().anyMatch(FasisConSteckerGroup::isGelelt)) {
                    inhalt = true;
                }
            }
        }
        return inhalt;
    }

    /**
     * Erzeugen des PopupMenu aufgrund des Kontext.
     */
    public void genPopupMenu() {

        // The plug cache is filled before the test for the plug entry below uses it.
        getPossibleBsKlemmen();
        // entries and commands are parallel arrays: position i of one belongs to position i of the
        // other, and every numeric test below relies on this order.
        String[] entries = {Language.getTextItem("Klein"), Language.getTextItem("Normal"),
                            Language.getTextItem("Detail"), Language.getTextItem("AddSpace"),
                            Language.getTextItem("AddFasisStecker"), Language.getTextItem("DelCover"),
                            Language.getTextItem("EditJumper"), Language.getTextItem("EditLel"),
                            Language.getTextItem("DelLabel"), Language.getTextItem("DelTerminal"),
                            Language.getTextItem("DelAccessory"), Language.getTextItem("DelSegDivPlate"),
                            Language.getTextItem("Copy"), Language.getTextItem("Paste"),
                            Language.getTextItem("TurnObjects"), Language.getTextItem("Favorites"),
                            Language.getTextItem("ShowBuchsen")};
        // Entry 15 is only added after its command was replaced by insertFavoriten or
        // add2Favoriten below.
        String[] commands = {"Zoom1", "Zoom2", "Zoom3", "addSpace", "addFasisStecker", "delAbdeckung",
                             "delBruecke", "delLel", "delBeschriftung", "delKlemme", "delZubehoer",
                             "delSegAbPlatte", "copy", "paste", "turnObjects", "favoriten",
                             "showBuchsen"};
        java.awt.MenuItem mi;
        // Rebuilt from scratch so labels, hidden entries and the paste state follow the current
        // selection and clipboard.
        popup.removeAll();
        for (int i = 0; i < entries.length; i++) {
            // The first three entries are zoom checkboxes handled by itemStateChanged; they get no
            // action command.
            if (i < 3) {
                mi = new CheckboxMenuItem(entries[i]);
                ((CheckboxMenuItem) mi).addItemListener(this);
            }
            else {
                mi = new MenuItem(entries[i]);
                mi.addActionListener(this);
                mi.setActionCommand(commands[i]);
            }
            // Ticks the zoom entry whose factor equals scaleFactor exactly.
            if (scaleFactor == zoomFactor1 && i == 0) {
                ((CheckboxMenuItem) mi).setState(true);
            }
            else if (scaleFactor == zoomFactor2 && i == 1) {
                ((CheckboxMenuItem) mi).setState(true);
            }
            else if (scaleFactor == zoomFactor3 && i == 2) {
                ((CheckboxMenuItem) mi).setState(true);
            }
            // OUTPUT views offer only the three zoom entries.
            if (mode == OUTPUT && i == 3) {
                break;
            }
            if (i == 3) {
                popup.addSeparator();
            }
            // Entry 3 turns into EditSpace when the first selected object is type 3; the catch
            // covers an empty selection, where firstElement throws.
            try {
                if (i == 3
                        && ((SchienenObjekt) currentSelection.firstElement()).getObjectType() == 3) {
                    mi.setLabel(Language.getTextItem("EditSpace"));
                    mi.setActionCommand("editSpace");
                }
            }
            catch (NoSuchElementException ee) {
            }
            // Entries 3 to 12 need a selection; paste and the later entries are still considered
            // without one.
            if (i >= 3 && i <= 12 && currentSelection.isEmpty()) {
                continue;
            }
            // The plug entry appears only when some selected Klemme can take a plug.
            if (i == 4 && !isBsPossible()) {
                continue;
            }
            // Entries 5, 6, 8, 10 and 11 appear only if at least one selected Klemme carries the
            // matching item; the flag named empty turns true as soon as one is found.
            if (i == 5) {
                boolean empty = false;
                for (int j = 0; j < currentSelection.size(); j++) {
                    SchienenObjekt test = (SchienenObjekt) currentSelection.elementAt(j);
                    if (test.getObjectType() == 0
                            && ((Klemme) test).hasAbdeckung()) {
                        empty = true;
                        break;
                    }
                }
                if (!empty) {
                    continue;
                }
            }
            if (i == 6) {
                boolean empty = false;
                for (int j = 0; j < currentSelection.size(); j++) {
                    SchienenObjekt test = (SchienenObjekt) currentSelection.elementAt(j);
                    if (test.getObjectType() == 0
                            && (((Klemme) test).isGebrueckt() || ((Klemme) test).isGebruecktOnStecker())) {
                        empty = true;
                        break;
                    }
                }
                if (!empty) {
                    continue;
                }
            }
            if (i == 7 && !isCurrentSelectionGelelt()) {
                continue;
            }
            if (i == 8) {
                boolean empty = false;
                for (int j = 0; j < currentSelection.size(); j++) {
                    SchienenObjekt test = (SchienenObjekt) currentSelection.elementAt(j);
                    if (test.getObjectType() == 0
                            && ((Klemme) test).hasBeschriftung()) {
                        empty = true;
                        break;
                    }
                }
                if (!empty) {
                    continue;
                }
            }
            // The selection is not empty here because of the check above; a type 3 first object
            // only relabels the delete entry, whose command stays delKlemme.
            if (i == 9 && ((SchienenObjekt) currentSelection.firstElement()).getObjectType() == 3) {
                mi.setLabel(Language.getTextItem("DelSpace"));
            }
            if (i == 10) {
                boolean empty = false;
                for (int j = 0; j < currentSelection.size(); j++) {
                    SchienenObjekt test = (SchienenObjekt) currentSelection.elementAt(j);
                    if (test.getObjectType() == 0 && ((Klemme) test).hasZubehoer()) {
                        empty = true;
                        break;
                    }
                }
                if (!empty) {
                    continue;
                }
            }
            if (i == 11) {
                boolean empty = false;
                for (int j = 0; j < currentSelection.size(); j++) {
                    SchienenObjekt test = (SchienenObjekt) currentSelection.elementAt(j);
                    if (test.getObjectType() == 0
                            && ((Klemme) test).hasSegAbPlatte()) {
                        empty = true;
                        break;
                    }
                }
                if (!empty) {
                    continue;
                }
            }
            if (i == 12) {
                popup.addSeparator();
            }
            // Paste stays in the menu but is disabled while the clipboard is empty.
            if (i == 13) {
                mi.setEnabled(clipboardData.size() > 0);
            }
            // The turn entry is omitted on rails whose form is TS 32; otherwise a separator
            // precedes it.
            if (i == 14) {
                if (projectGUI.getProjekt().getCurrentTragschiene().getForm().equals("TS 32")) {
                    continue;
                }
                else {
                    popup.addSeparator();
                }
            }
            // Favourites: hidden without a selection; one selected object offers inserting
            // favourites, several offer adding them.
            if (i == 15) {
                popup.addSeparator();
                if (currentSelection.size() == 0) {
                    continue;
                }
                else if (currentSelection.size() == 1) {
                    mi.setLabel(Language.getTextItem("InsertFavorites"));
                    mi.setActionCommand("insertFavoriten");
                }
                else {
                    mi.setLabel(Language.getTextItem("Add2Favorites"));
                    mi.setActionCommand("add2Favoriten");
                }
            }
            // In BUCHSEN the toggle is labelled for returning to the rail view; the command stays
            // showBuchsen, whose handler decides the direction from the mode.
            if (i == 16) {
                popup.addSeparator();
                if (mode == BUCHSEN) {
                    mi.setLabel(Language.getTextItem("ShowSchiene"));
                }
                else {
                    mi.setLabel(Language.getTextItem(entries[i]));
                }
            }
            popup.add(mi);
        }
    }

    /**
     * Rechnet die Daten der Tragschiene in Bildschirmdaten um.
     */
    public void doPreCalc() {

        Image im = null;

        // Interactive modes always draw the project's current rail, so a rail switch in the
        // project shows on the next paint.
        if (mode != OUTPUT) {
            rail = projectGUI.getProjekt().getCurrentTragschiene();
            zeichData = projectGUI.getProjekt().getCurrentZeichData();
        }
        // keine Tragschiene selektiert?
        if (rail == null) {
            // Without a rail no box is computed; paint also stops early in this case.
            return;
        }
        // Every pixel size is mm times mm2pixel times scaleFactor, truncated; example at
        // zoomFactor2: a 500 mm rail is 1000 px wide.
        railWidth = (int) (rail.getLaenge_() * mm2pixel * scaleFactor);
        railHeight = (int) (rail.getHoehe() * mm2pixel * scaleFactor);
        leftOffset = (int) (rail.getAufreih() * mm2pixel * scaleFactor);
        rightOffset = (int) (rail.getUeberstand() * mm2pixel * scaleFactor);
        /* Ist die Hoehe der Schiene nicht bekannt,
         * wird eine Hoehe von 35mm angenommen */
        if (railHeight == 0) {
            railHeight = (int) (350 * scaleFactor);
        }
        // Centres the rail vertically in the component.
        railY = getHeight() / 2 - (railHeight / 2);
        // Reset every pass, so hidden width is counted afresh from the current showSpaces setting.
        hiddenSpaces = 0.0f;
        // x is the integer running position and fx the exact float sum; whenever fx runs one pixel
        // or more ahead, the current object grows by one pixel so truncation does not add up.
        // Example at 0.2: three 6.2 mm objects are 12.4 px each; after the third x is 36 and fx
        // 37.2, so the third becomes 13 px and x 37.
        int x = 0;
        float fx = x;
        for (int index = 0; index < rail.getObjects().size(); index++) {
            float breite = 0.0f;
            SchienenObjekt railObject = rail.getObjektAt(index);
            // Bild bestimmen
            String imageName = railObject.getImage();
            // Berechnung Bildposition, Hoehe, Breite,..
            if (railObject.getObjectType() == 3) {
                // Type 3 objects may be narrowed while showSpaces is off.
                if (!showSpaces) {
                    // Muss noch eine verbleibende Restbreite > 10mm anzeigen
                    if (railObject.getBreite() <= 10.0f) {
                        breite = railObject.getBreite();
                    }
                    else {
                        // Example: a 25 mm space is laid out 10 mm wide and 15 mm go to
                        // hiddenSpaces.
                        breite = 10.0f;
                        hiddenSpaces += (railObject.getBreite() - 10.0f);
                    }
                }
                else {
                    breite = railObject.getBreite();
                }
                float w = (float) (breite * mm2pixel * scaleFactor);
                railObject.setImageWidth((int) w);
                // Type 3 objects get a fixed height, 260 px at zoomFactor2, independent of their
                // own height, and are centred vertically.
                railObject.setImageHeight((int) (1300 * scaleFactor));
                // Every object starts one pixel right of the running position.
                railObject.setImageX(x + 1);
                railObject.setImageY((int) (getHeight() / 2 - railObject.getImageHeight() / 2));
                x += (int) w;
                fx += w;
                if (fx - x >= 1) {
                    // wird aufgerundet
                    railObject.setImageWidth(railObject.getImageWidth() + 1);
                    x++;
                }
            }
            else {
                // Image lookup at the current zoom; the result only decides which layout branch a
                // type 0 object takes.
                im = ImageProvider.getSharedInstance().getImage(imageName, scaleFactor, this);
                // A Klemme with an image advances x by its truncated width only; fx is not
                // advanced here and no rounding correction is made.
                if (railObject.getObjectType() == 0 && im != null) {
                    // mit der skalierten Breite/Hoehe arbeiten
                    railObject.setImageWidth((int) (railObject.getBreite() * mm2pixel * scaleFactor));
                    railObject.setImageHeight((int) (railObject.getHoehe() * mm2pixel * scaleFactor));
                    railObject.setImageX(x + 1);
                    float myY = getHeight() / 2 - railObject.getImageHeight() / 2;
                    // A non-zero offset places the object relative to the rail instead of centring
                    // it: unturned objects start offset pixels above railY, turned ones end offset
                    // pixels below the rail's bottom edge.
                    if (railObject.getOffset() != 0.0f) {
                        if (railObject.getGedreht()) {
                            myY = ((float) railY) + (float) (railObject.getOffset() * mm2pixel * scaleFactor)
                                    - railObject.getImageHeight() + railHeight;
                        }
                        else {
                            myY = ((float) railY) - (float) (railObject.getOffset() * mm2pixel * scaleFactor);
                        }
                    }
                    railObject.setImageY((int) myY);
                    x += railObject.getImageWidth();
                }
                else {
                    breite = railObject.getBreite();
                    // mit der skalierten Breite/Hoehe arbeiten
                    float w = (float) (breite * mm2pixel * scaleFactor);
                    float h = (float) (railObject.getHoehe() * mm2pixel * scaleFactor);
                    railObject.setImageWidth((int) w);
                    railObject.setImageHeight((int) h);
                    railObject.setImageX(x + 1);
                    float myY = getHeight() / 2 - railObject.getImageHeight() / 2;
                    if (railObject.getOffset() != 0.0f) {
                        if (railObject.getGedreht()) {
                            myY = ((float) railY) + (float) (railObject.getOffset() * mm2pixel * scaleFactor)
                                    - railObject.getImageHeight() + railHeight;
                        }
                        else {
                            myY = ((float) railY) - (float) (railObject.getOffset() * mm2pixel * scaleFactor);
                        }
                    }
                    railObject.setImageY((int) myY);
                    x += (int) w;
                    fx += w;
                    if (fx - x >= 1) {
                        // wird aufgerundet
                        railObject.setImageWidth(railObject.getImageWidth() + 1);
                        x++;
                    }
                }
            }
            // Recorded before alignment; the alignment start is added after the loop.
            if (index == 0) {
                firstOffset = railObject.getImageX();
            }
        }
        // Bei zentrierter Ausrichtung wird die Gesamtbreite der Objekte
        // mittig auf der Tragschiene positioniert.
        int startx;
        // Alignment uses the rail's own total object width, not x. Example for ALIGN_CENTER: a
        // 1000 px rail with 400 px of objects gives startx 300.
        if (rail.getAlignment() == ALIGN_CENTER) {
            startx = railX + railWidth / 2 - rail.getObjektGesamtBreitePX() / 2;
        }
        else if (rail.getAlignment() == ALIGN_RIGHT) {
            // Right alignment ends the objects rightOffset pixels before the rail end.
            startx = railX + railWidth - rightOffset - rail.getObjektGesamtBreitePX();
        }
        else {
            startx = railX + leftOffset;
        }
        // Alle Klemmen in X-Richtung um den gefundenen Startx verschieben.
        for (int index = 0; index < rail.getObjects().size(); index++) {
            SchienenObjekt railObject = rail.getObjektAt(index);
            railObject.setImageX(railObject.getImageX() + startx);
        }
        // Running position after the last object, shifted like the objects themselves.
        currentOffset = startx + x;
        firstOffset += startx;
        // The drawn rail is shortened by the hidden space width; the alignment above still used
        // the full length.
        railWidth = (int) ((rail.getLaenge_() - hiddenSpaces) * mm2pixel * scaleFactor);
    }

    /**
     * Malt die Objekte der Tragschiene.
     */
    public void paint(Graphics arg0) {

        // super.paint calls paintComponent, which fills the background; everything below is drawn
        // on top of it.
        super.paint(arg0);
        Graphics2D g = (Graphics2D) arg0;
        // Vorberechnungen
        doPreCalc();
        // Plug boxes are computed after doPreCalc because they start at the terminals' pixel
        // positions.
        doPreCalcStecker();
        // doPreCalc leaves rail null when no rail is available, and nothing else can be drawn
        // then.
        if (rail == null) {
            return;
        }
        // Textglaettung waehrend der Zeichenvorgaenge einschalten
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Layers are drawn back to front: dimensioning and ruler, rail, busbars, terminals, then
        // Bruecken and Lels on top; isKlemmenVisible hides all object layers in OUTPUT.
        if (mode == OUTPUT) {
            paintDimensioning(g);
            paintRuler(g);
            paintRail(g);
            if (isKlemmenVisible) {
                paintBusbar(g);
                paintTerminals(g);
                paintJumpers(g);
                paintLels(g);
            }
        }
        else if (mode == BUCHSEN) {
            // Plug modes draw only terminal outlines and the plugs themselves, without terminal
            // images or busbars.
            paintRuler(g);
            paintRail(g);
            paintTerminalShape(g);
            paintSteckern(arg0);
            paintJumpers(g);
            paintLels(g);
        }
        else if (mode == DIALOG_BUCHSEN) {
            paintRuler(g);
            paintRail(g);
            paintTerminalShape(g);
            paintSteckern(arg0);
            paintJumpers(g);
            paintLels(g);
        }
        else {
            // NORMAL and DIALOG draw the full terminals and then outline the plugs over them.
            paintRuler(g);
            paintRail(g);
            paintBusbar(g);
            paintTerminals(g);
            paintSteckerShape(arg0);
            paintJumpers(g);
            paintLels(g);
        }
        // Rail cuts are drawn over every other layer.
        paintRailCutting(g);
        if (mode != OUTPUT) {
            // Overlays are placed relative to the visible viewport so they stay in its corners
            // while scrolling.
            int rr = projectGUI.getViewportX() + projectGUI.getViewportWidth();
            int vb = projectGUI.getViewportY() + projectGUI.getViewportHeight();
            arg0.setColor(Color.WHITE);
            // Verringere die Schriftgroesse der Symbole
            arg0.setFont(arg0.getFont().deriveFont(10f).deriveFont(Font.PLAIN));
            // NORMAL and BUCHSEN show the extend icon, a mode caption and the plug toggle; the
            // dialog modes show only the 25 x 25 button, white for off and black for on.
            switch (mode) {
                case NORMAL:
                    arg0.drawImage(extendIcon, rr - extendIcon.getWidth(this), 0, this);
                    arg0.drawString("Mode: " + Language.getTextItem("SchieneViewModeNormal"), rr - 100,
                            vb - 8);
                    arg0.drawImage(plugOff, rr - 20, vb - 20, this);
                    break;
                case BUCHSEN:
                    arg0.drawImage(extendIcon, rr - extendIcon.getWidth(this), 0, this);
                    arg0.drawString("Mode: " + Language.getTextItem("SchieneViewModeStecker"), rr - 100,
                            vb - 8);
                    arg0.drawImage(plugOn, rr - 20, vb - 20, this);
                    break;
                case DIALOG:
                    // 25x25 Button oben links mit weissem Hintergrund
                    arg0.setColor(Color.WHITE);
                    arg0.fillRect(0, 0, 25, 25);
                    arg0.drawImage(plugOff, 5, 5, this);
                    break;
                case DIALOG_BUCHSEN:
                    // 25x25 Button oben links mit schwarzem Hintergrund
                    arg0.setColor(Color.BLACK);
                    arg0.fillRect(0, 0, 25, 25);
                    arg0.drawImage(plugOn, 5, 5, this);
                    break;
            }
            arg0.setColor(Color.WHITE);
            // Selektierte Klemmen Text nur wenn groesser 1!
            if (currentSelection.size() > 1 && (mode == NORMAL || mode == BUCHSEN)) {
                arg0.drawString(currentSelection.size() + " " + Language.getTextItem("ClampsSelected"),
                        rr - 120, 11);
            }
            else if (currentSelection.size() > 1 && (mode == DIALOG || mode == DIALOG_BUCHSEN)) {
                // Im Dialog immer oben links angeben.
                arg0.drawString(currentSelection.size() + " " + Language.getTextItem("ClampsSelected"),
                        30, 30);
            }
        }
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    /**
     * Fills the whole component with the mode's background; paint then draws over it.
     */
    public void paintComponent(Graphics arg0) {

        super.paintComponent(arg0);
        arg0.setColor(background);
        arg0.fillRect(0, 0, getWidth(), getHeight());
        return;
    }

    /**
     * Draws each rail cut as a full-height black line at its getPosition value, used directly as a
     * pixel x without mm scaling.
     */
    private void paintRailCutting(Graphics2D g2d) {

        g2d.setColor(Color.BLACK);
        if (rail.getRailCuts() != null) {
            for (RailCut railCut : rail.getRailCuts()) {
                g2d.drawLine((int) railCut.getPosition(), 0, (int) railCut.getPosition(), getHeight());
            }
        }
    }

    /**
     * Zeichnet die Tragschiene in die Mitte.
     */
    private void paintRail(Graphics2D g) {

        // A rail of length zero draws nothing here, not even the OUTPUT caption.
        if (rail.getLaenge() <= 0.0) {
            return;
        }
        g.setColor(colorSchiene);
        g.fillRect(railX, railY, railWidth, railHeight);
        // Positionen der Trennlinien bestimmen
        float h1 = rail.getTopIndent();
        float h2 = rail.getBottomIndent();
        // Schienenabgrenzungslinien
        g.setColor(Color.black);
        g.drawLine(railX, railY, railX + railWidth, railY);
        g.drawLine(railX, railY + railHeight, railX + railWidth, railY + railHeight);
        g.drawLine(railX, railY, railX, railY + railHeight);
        g.drawLine(railX + railWidth, railY, railX + railWidth, railY + railHeight);
        // Obere und untere Trennlinie
        g.drawLine(railX, railY + (int) (h1 * mm2pixel * scaleFactor), railX + railWidth,
                railY + (int) (h1 * mm2pixel * scaleFactor));
        // The inner lines sit getTopIndent mm below the top edge and getBottomIndent mm above the
        // bottom edge.
        g.drawLine(railX, railY + railHeight - (int) (h2 * mm2pixel * scaleFactor), railX + railWidth,
                railY + railHeight - (int) (h2 * mm2pixel * scaleFactor));
        // Loecher muessen erst nach den Trennlinien gezeichnet werden
        if (rail.isGelocht()) {
            // Holes are filled in the background colour, so they must come after the lines to cut
            // through them.
            paintPerforation(g);
        }
        else {
            paintCustomPerforation(g);
        }
        // The left offset area is shaded over the full component height after a press inside it.
        if (leftOffsetSelected) {
            // Der Aufreihbereich ist aktiv
            g.setColor(colorSelection);
            g.fillRect(railX, 0, leftOffset, getHeight());
        }
        // Caption and note sit 235 px below the rail; the note starts 280 px further right, and
        // when it wraps, its first line moves up by one line height. Only the first two lines of
        // the note are drawn.
        if (mode == OUTPUT && !isPDF) {
            g.setColor(Color.black);
            g.setFont(new Font("01.09.2005", Font.PLAIN, 9));
            g.drawString(Language.getTextItem("TragSchiene") + ": " + rail.getArtikelNr()
                    + " (" + Language.getTextItem("Laenge") + ": "
                    + String.valueOf(rail.getLaenge_()) + " mm)", railX, railY + railHeight + 235);
            int x = railX + 280;
            int y = railY + railHeight + 235;
            String bemerkung = zeichData.getZeichBemerkung(); // hole aus Daten
            // Bemerkung ggf. auf zwei Zeilen verteilen
            Vector stringVec = splitDrawingNote(g, bemerkung);
            if (stringVec.size() >= 2) {
                g.drawString((String) stringVec.elementAt(0), x, y
                        - g.getFontMetrics().getHeight());
                g.drawString((String) stringVec.elementAt(1), x, y);
            }
            else {
                g.drawString((String) stringVec.elementAt(0), x, y);
            }
        }
    }

    /**
     * Ruler along the top edge from pixel 0: a short tick every 5 mm, a longer one with a label
     * every 10 mm. Example at zoomFactor2: 5 mm is 10 px, so labels 0, 10, 20 are 20 px apart.
     */
    private void paintRuler(Graphics arg0) {

        Graphics2D g = (Graphics2D) arg0;
        Font f = new Font("sans-serif", Font.PLAIN, 9);
        g.setColor(Color.white);
        g.setFont(f);
        int laenge_ = (int) (rail.getLaenge_());
        double w = laenge_ * mm2pixel * scaleFactor;
        // Der String kennzeichnet eine Zehnerdifferenz
        for (int i = 0; i < laenge_; i += 5) {
            double offset = i * mm2pixel * scaleFactor;
            g.drawLine((int) offset, 1, (int) offset, 5);
            if (i % 10 == 0) {
                g.drawLine((int) offset, 1, (int) offset, 10);
                g.drawString("" + i, (int) offset - 4, 19);
            }
        }
    }

    /**
     * Bricht die Zeichnungsbemerkung in Zeilen von hoechstens 700 Pixel Breite um.
     */
    private Vector splitDrawingNote(Graphics2D g, String bemerkung) {

        // den String in Vector aus Zeilen ohne Umbrueche zerlegen
        Vector stringVec = new Vector();
        // A null note yields one empty line, so callers can always draw element 0.
        if (bemerkung == null) {
            stringVec.add("");
            return stringVec;
        }
        // Line breaks turn into spaces, so the note is wrapped by width only.
        bemerkung = bemerkung.replace('\n', ' ');
        bemerkung = bemerkung.replace('\r', ' ');
        StringTokenizer sr = new StringTokenizer(bemerkung, " ");
        String eingang[] = new String[sr.countTokens()];
        int count = 0;
        while (sr.hasMoreTokens()) {
            eingang[count] = sr.nextToken();
            count++;
        }
        String text = "";
        // A word that would push the current line past 700 px closes it and starts the next.
        // Example: with 690 px already in the line, a 20 px word goes to the next line.
        int version = 700;
        for (int i = 0; i < eingang.length; i++) {
            int orginal = g.getFontMetrics().stringWidth(text);
            if (orginal + g.getFontMetrics().stringWidth(eingang[i]) > version) {
                // die Zeile ist zu lang, neue Zeile anlegen
                stringVec.add(text);
                text = "";
            }
            else if (orginal + g.getFontMetrics().stringWidth(eingang[i]) > 2 * version) {
                break;
            }
            text += eingang[i] + " ";
        }
        // The last line is added even if empty, so the result always has at least one element.
        stringVec.add(text);
        return stringVec;
    }

    // Terminal Ansicht wird gezeichnet
    private void paintTerminals(Graphics2D g) {

        // Draws each object by type; at the end of every pass the highlight or selection overlay
        // is laid over it as a full-height column.
        for (int index = 0; index < rail.getObjects().size(); index++) {
            SchienenObjekt obj = (SchienenObjekt) rail.getObjektAt(index);
            if (obj.getObjectType() == 3) {
                // A RailCutSpacer is drawn as a 2 px black line through its centre.
                if (obj instanceof RailCutSpacer) {
                    g.setColor(Color.black);
                    g.fillRect(obj.getImageX() + obj.getImageWidth() / 2 - 1, obj.getImageY(), 2,
                            obj.getImageHeight());
                }
                else {
                    // Symbol fuellen
                    if (mode != OUTPUT) {
                        // Interactive modes draw type 3 objects as a faint box; OUTPUT with spaces
                        // hidden draws a marker image 30 px above the rail only for spaces wider
                        // than 10 mm, and OUTPUT with spaces shown draws nothing for them.
                        g.setColor(colorSpace);
                        g.fillRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth(),
                                obj.getImageHeight());
                    }
                    else if (!showSpaces) {
                        // Symbol zeichnen
                        if (obj.getBreite() > 10.0f) {
                            g.drawImage(ImageProvider.getSharedInstance().getImage(
                                    "pictures/components/dialogres/wasteedge_big.gif", 1.0, this),
                                    obj.getImageX() + 1, railY - 30, this);
                        }
                    }
                }
            }
            else if (obj.getObjectType() == 6) {
                // Lokales Image zeichnen
                if (obj.getFarbe().equals("blau")) {
                    // Type 6 objects are plain filled boxes, blue for blau and gray otherwise.
                    g.setColor(trennerBlue);
                }
                else {
                    g.setColor(trennerGray);
                }
                g.fillRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth(), obj.getImageHeight());
            }
            else if (obj.getObjectType() == 7) {
                // Transparente Stelle
                g.setColor(new Color(255, 255, 255, 70));
                // Type 7: translucent white base, optional named colour, black frame, then a
                // yellow text box with article number, name, width and height.
                g
                        .fillRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth(),
                                obj.getImageHeight());
                Color c = null;
                for (int i = 0; i < 7; i++) {
                    if (colorLookup[i][0].equals(obj.getFarbe())) {
                        c = (Color) colorLookup[i][1];
                    }
                }
                if (c != null) {
                    g.setColor(c);
                    g.fillRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth() - 1, obj
                            .getImageHeight() - 1);
                }
                g.setColor(Color.black);
                g.drawRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth() - 1, obj
                        .getImageHeight() - 1);
                String artNr = Language.getTextItem("ItemNumberShort") + ": "
                        + obj.holArtikelNr();
                String bez = obj.getBezeichnung();
                String breite = Language.getTextItem("Breite") + ": "
                        + String.valueOf(obj.getBreite());
                String hoehe = Language.getTextItem("Hoehe") + ": "
                        + String.valueOf(obj.getHoehe());
                // Above 20 mm the four lines are drawn horizontally; above 7 mm up to 20 mm only
                // the article number, rotated; at 7 mm or less no text.
                if (obj.getBreite() > 20f) {
                    g.setFont(new Font("Helvetica", Font.PLAIN, 9));
                    int u1 = g.getFontMetrics().stringWidth(artNr) + 8;
                    int u2 = g.getFontMetrics().stringWidth(bez) + 8;
                    int u3 = g.getFontMetrics().stringWidth(breite) + 8;
                    int u4 = g.getFontMetrics().stringWidth(hoehe) + 8;
                    int h = Math.max(Math.max(u1, u2), Math.max(u3, u4));
                    // Schrift verkleinern, bis der Text in die Objektbreite passt
                    int v = 9;
                    // Shrinks from 9 pt one point at a time until the widest line plus 8 px of
                    // padding is narrower than the object.
                    while (h >= obj.getImageWidth()) {
                        v--;
                        g.setFont(new Font("Helvetica", Font.PLAIN, v));
                        u1 = g.getFontMetrics().stringWidth(artNr) + 8;
                        u2 = g.getFontMetrics().stringWidth(bez) + 8;
                        u3 = g.getFontMetrics().stringWidth(breite) + 8;
                        u4 = g.getFontMetrics().stringWidth(hoehe) + 8;
                        h = Math.max(Math.max(u1, u2), Math.max(u3, u4));
                    }
                    // immer im Bereich des Objektes zentrieren
                    int x = obj.getImageX() + obj.getImageWidth() / 2 - h / 2;
                    int indent = g.getFontMetrics().getHeight();
                    // The box is four line heights high and centred on the object both ways.
                    int height = indent * 4;
                    int y = obj.getImageY() + obj.getImageHeight() / 2 - height / 2;
                    // Hintergrund
                    g.setColor(Color.yellow);
                    g.fillRect(x - 4, y - 4, h + 8, height + 8);
                    // und Rahmen
                    g.setColor(Color.black);
                    g.drawRect(x - 4, y - 4, h + 7, height + 7);
                    int ypos = y + g.getFontMetrics().getAscent();
                    g.drawString(artNr, x, ypos);
                    ypos += indent;
                    g.drawString(bez, x, ypos);
                    ypos += indent;
                    g.drawString(breite, x, ypos);
                    ypos += indent;
                    g.drawString(hoehe, x, ypos);
                }
                else if (obj.getBreite() > 7f) {
                    // Rotated variant: indent holds the string length and width the line height,
                    // because the text runs vertically inside the box.
                    g.setFont(new Font("Helvetica", Font.PLAIN, 9));
                    int indent = g.getFontMetrics().stringWidth(artNr);
                    int width = g.getFontMetrics().getHeight();
                    // immer horizontal im Bereich des Objektes zentrieren
                    int x = obj.getImageX() + obj.getImageWidth() / 2 - width / 2;
                    // The box is placed relative to railY and railHeight rather than the object's
                    // own position.
                    int y = railY - indent + (railHeight * 5) / 4;
                    // Hintergrund
                    g.setColor(Color.yellow);
                    g.fillRect(x, y - 4, width + 1, indent + 8);
                    // und Rahmen
                    g.setColor(Color.black);
                    g.drawRect(x, y - 4, width, indent + 7);
                    // Under rotate(-theta) user x maps to negative screen y and user y to screen
                    // x, so the string starts at screen (x + width - 2, y + indent) and runs
                    // upward; the rotation is undone right after.
                    g.rotate(-theta);
                    g.drawString(artNr, -y - indent, x + width - 2);
                    g.rotate(theta);
                }
            }
            else if (obj.getObjectType() != 1 && obj.getObjectType() != 2) {
                // All remaining types except 1 and 2 are drawn from their image at the current
                // zoom.
                Image im = ImageProvider.getSharedInstance().getImage(obj.getImage(),
                        scaleFactor, this);
                if (im != null) {
                    // Turned objects are rotated 180 degrees about their box centre into a
                    // temporary ARGB image of the box size and then drawn.
                    if (obj.getGedreht()) { // 180 Grad drehen
                        BufferedImage bi = new BufferedImage(obj.getImageWidth(), obj
                                .getImageHeight(), BufferedImage.TYPE_INT_ARGB);
                        Graphics2D g2 = (Graphics2D) bi.getGraphics();
                        g2.drawImage(im, AffineTransform.getRotateInstance(Math.PI,
                                obj.getImageWidth() / 2, obj.getImageHeight() / 2), this);
                        g2.dispose();
                        g.drawImage(bi, obj.getImageX(), obj.getImageY(), this);
                    }
                    else {
                        // Unturned images are stretched into the object's box.
                        g.drawImage(im, obj.getImageX(), obj.getImageY(), obj.getImageX()
                                + obj.getImageWidth(), obj.getImageY() + obj.getImageHeight(), 0, 0, im
                                .getWidth(this), im.getHeight(this), this);
                    }
                }
                else {
                    // ohne Bild als farbiges Rechteck zeichnen
                    if (obj.getFarbe().equals("blau")) {
                        g.setColor(trennerBlue);
                    }
                    else if (obj.getFarbe().equals("gruen")) {
                        g.setColor(trennerGreen);
                    }
                    else {
                        g.setColor(trennerGray);
                    }
                    g.fillRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth(),
                            obj.getImageHeight());
                    g.setColor(Color.black);
                    g.drawRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth() - 1,
                            obj.getImageHeight() - 1);
                }
                // A dark gray outline is drawn over every object of this branch, with or without
                // image.
                g.setColor(Color.DARK_GRAY);
                g.drawRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth() - 1, obj
                        .getImageHeight() - 1);
                if (obj.getObjectType() == 0) {
                    // Klemme decorations follow the body: labels, the SegAbPlatte against the next
                    // object, accessories and the cover.
                    if (((Klemme) obj).hasBeschriftung()) {
                        paintBeschriftung(g, (Klemme) obj);
                    }
                    if (((Klemme) obj).hasSegAbPlatte()) {
                        SchienenObjekt next = rail.getObjektAt(index + 1);
                        if (next != null) {
                            paintSegAbPlatte(g, obj, next);
                        }
                    }
                    if (((Klemme) obj).hasZubehoer()) {
                        // The accessory receives the next object, which a Querschaltlasche spans.
                        SchienenObjekt next = rail.getObjektAt(index + 1);
                        paintZubehoer(g, (Klemme) obj, next);
                        if (((Klemme) obj).getZubehoer().getGruppe().equals(
                                Language.getTextItem("QuerschaltLasche"))) {
                            // Das naechste Objekt wurde mit der Querschaltlasche
                            // bereits gezeichnet und wird uebersprungen.
                            index++;
                        }
                    }
                    if (((Klemme) obj).hasAbdeckung()) {
                        // Darf nicht bei Querschaltlaschen gemalt werden.
                        if (!(((Klemme) obj).hasZubehoer() && ((Klemme) obj).getZubehoer().getGruppe()
                                .equals(Language.getTextItem("QuerschaltLasche")))) {
                            paintAbdeckung(g, (Klemme) obj);
                        }
                    }
                }
                // Beschriftbarer Artikel
                if (obj.getWieplanArtikelNr().equals("Z1.108.8453.0")) {
                    paintBeschriftung(g, obj);
                }
            }
            else {
                // Types 1 and 2 are plain boxes coloured by getFarbe: blau, gruen, oran, anything
                // else gray.
                if (obj.getFarbe().equals("blau")) {
                    g.setColor(trennerBlue);
                }
                else if (obj.getFarbe().equals("gruen")) {
                    g.setColor(trennerGreen);
                }
                else if (obj.getFarbe().equals("oran")) {
                    g.setColor(trennerOrange);
                }
                else {
                    g.setColor(trennerGray);
                }
                g.fillRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth(),
                        obj.getImageHeight());
                g.setColor(Color.black);
                g.drawRect(obj.getImageX(), obj.getImageY(), obj.getImageWidth() - 1,
                        obj.getImageHeight() - 1);
            }
            // The highlighted object gets only the highlight overlay, not the selection overlay.
            SchienenObjekt obj2 = getHighlight();
            if (obj == obj2) {
                // Ein bestimmtes Objekt soll markiert werden
                g.setColor(colorHighlight);
                g.fillRect(obj.getImageX(), 0, obj.getImageWidth(), getHeight());
            }
            else {
                if (obj.isSelected()) {
                    // Selektierte Objekte markieren
                    g.setColor(colorSelection);
                    g.fillRect(obj.getImageX(), 0, obj.getImageWidth(), getHeight());
                }
            }
        }
    }

    /**
     * Malt das Zubehoer der Klemme.
     */
    private void paintZubehoer(Graphics2D g, Klemme parentKlemme, SchienenObjekt nextObjekt) {

        // The accessory is drawn vertically centred on the Klemme box; the accessory's own offset
        // is used only by the label-carrier branch.
        int x = parentKlemme.getImageX();
        int y = parentKlemme.getImageY();
        int width = parentKlemme.getImageWidth() - 1;
        int height = parentKlemme.getImageHeight() - 1;
        Zubehoer zubie = parentKlemme.getZubehoer();
        double offset = zubie.getOffset() * mm2pixel * scaleFactor;
        Image im = ImageProvider.loadImage(zubie.getImage(), this);
        if (im != null) {
            int imageWidth = im.getWidth(this);
            float correctionFactor = 0.0f;
            // A Querschaltlasche image is scaled to span this Klemme and the next object; other
            // images to the Klemme's width. Example: a Klemme box 20 px wide (width 19) and a 38
            // px image give factor 0.5.
            if (zubie.getGruppe().equals(Language.getTextItem("QuerschaltLasche"))) {
                correctionFactor = prepareQuerschaltlasche(g, parentKlemme, nextObjekt, imageWidth);
            }
            else {
                correctionFactor = ((float) width) / imageWidth;
            }
            im = ImageProvider.getScaledImage(im, correctionFactor, this);
            int imageHeight = im.getHeight(this);
            imageWidth = im.getWidth(this);
            int myY = y + height / 2 - (imageHeight / 2);
            // A turned Klemme turns its accessory 180 degrees as well, drawn one pixel right and
            // down.
            if (parentKlemme.getGedreht()) {
                // 180 Grad drehen
                BufferedImage bi = new BufferedImage(imageWidth, imageHeight,
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = (Graphics2D) bi.getGraphics();
                g2.drawImage(im, AffineTransform.getRotateInstance(Math.PI, imageWidth / 2, imageHeight / 2), this);
                g2.dispose();
                g.drawImage(bi, x + 1, myY + 1, this);
            }
            else {
                g.drawImage(im, x, myY, this);
            }
        }
        else if (zubie.getGruppe().equals("Bezeichnungsschildtraeger")) {
            int platten = 2;
            if (zubie.getWieplanArtikelNr().equals("04.243.0755.0")) {
                // Dieser Bezeichnungsschildtraeger hat 3 Platten.
                platten = 3;
            }
            int hoehe = (int) (86 * scaleFactor);
            int myY = y + height / 2 - (hoehe * platten / 2);
            if (offset != 0) {
                myY = (int) (railY - offset - hoehe / 2);
            }
            for (int i = 0; i < platten; i++) {
                g.setColor(Color.gray);
                // Flaeche
                g.fillRect(x, myY, width, hoehe);
                g.setColor(Color.black);
                // Umrandung
                g.drawRect(x, myY, width, hoehe);
                myY += hoehe;
            }
        }
        else {
            // Any other accessory without an image is a yellow outline a quarter of the Klemme
            // high, centred.
            int myY = y + height / 2 - height / 8;
            g.setColor(Color.yellow);
            g.drawRect(x, myY, width, height / 4);
        }
        // Zubehoer-Beschriftung
        if (zubie.hasBeschriftung()) {
            paintBeschriftungZubehoer(g, parentKlemme, zubie);
        }
    }

    /**
     * Returns the factor that stretches the strap image over both objects (their pixel widths
     * minus 2) and draws the next object itself, because paintTerminals skips that object after a
     * Querschaltlasche. With no next object it returns 0.
     */
    private float prepareQuerschaltlasche(Graphics2D g, Klemme klemme,
            SchienenObjekt nextObjekt, int imageWidth) {

        float correctionFactor = 0.0f;
        if (nextObjekt == null) {
            return correctionFactor;
        }
        // Skalierung auf die gemeinsame Breite beider Objekte
        correctionFactor = ((float) (klemme.getImageWidth() + nextObjekt.getImageWidth() - 2))
                / imageWidth;
        // Stellt das naechste Objekt dar, dieses wird in paintTerminals uebersprungen.
        Image im = ImageProvider.getSharedInstance().getImage(nextObjekt.getImage(),
                scaleFactor, this);
        // A neighbour without image is drawn as a faint box with a black outline; with an image it
        // is drawn at the image's own size.
        if (im == null) {
            g.setColor(colorSpace);
            g.fillRect(nextObjekt.getImageX(), nextObjekt.getImageY(), nextObjekt
                    .getImageWidth(), nextObjekt.getImageHeight());
            g.setColor(Color.black);
            g.drawRect(nextObjekt.getImageX(), nextObjekt.getImageY(), nextObjekt
                    .getImageWidth() - 1, nextObjekt.getImageHeight() - 1);
        }
        else {
            g.drawImage(im, nextObjekt.getImageX(), nextObjekt.getImageY(), this);
        }
        return correctionFactor;
    }

    /**
     * Malt die SichtAbdeckung der Klemme.
     */
    private void paintAbdeckung(Graphics2D g, SchienenObjekt obj) {

        // Translucent yellow over the Klemme box, one pixel smaller than the box each way.
        int y = obj.getImageY();
        int x = obj.getImageX();
        int width = obj.getImageWidth() - 1;
        int height = obj.getImageHeight() - 1;
        g.setColor(colorAbdeckung);
        g.fillRect(x, y, width, height);
    }

    /**
     * Malt die Segment-Abschlussplatte, die Platte ist grau.
     */
    private void paintSegAbPlatte(Graphics2D g, SchienenObjekt obj1, SchienenObjekt obj2) {

        // Draws gray strips 10 * scaleFactor wide (2 px at zoomFactor2) at the right edge of obj1,
        // only where obj1 reaches above and below obj2; if obj2 is as tall or taller the heights
        // are zero or negative and nothing shows.
        int y1 = obj1.getImageY();
        int x1 = obj1.getImageX();
        int width1 = obj1.getImageWidth() - 1;
        int height1 = obj1.getImageHeight() - 1;
        int y2 = obj2.getImageY();
        int x2 = obj2.getImageX();
        int width2 = obj2.getImageWidth() - 1;
        int height2 = obj2.getImageHeight() - 1;
        int upHeight = y2 - y1; // die Distanz von oben bis zur zweiten Klemme
        int downHeight = (y1 + height1) - (y2 + height2); // die Distanz von unten bis zur zweiten Klemme
        int breite = (int) (10 * scaleFactor);
        g.setColor(Color.gray);
        g.fillRect(x1 + width1, y1, breite, upHeight);
        g.fillRect(x1 + width1, y2 + height2, breite, downHeight);
    }

    /**
     * Malt die Beschriftungen eines Objekts.
     */
    private void paintBeschriftung(Graphics2D g, SchienenObjekt obj) {

        // obj is already declared as SchienenObjekt, so this returns only for null.
        if (!(obj instanceof SchienenObjekt)) {
            return;
        }
        // Labels are drawn in list order; paired labels consume two entries in one pass.
        Vector beschriftungen = obj.getBeschriftungen();
        for (int index = 0; index < beschriftungen.size(); index++) {
            // Beschriftung besorgen und Werte setzen
            Beschriftung besch = (Beschriftung) beschriftungen.elementAt(index);
            String bestext = besch.getText();
            String beschlage = besch.getAlign();
            /* Zwei aufeinanderfolgende Beschriftungen auf gleicher Hoehe
            teilen sich die Breite des Objekts */
            double posX = besch.getY() * mm2pixel * scaleFactor;
            // A label's getY is its distance from the rail edge in mm; two consecutive labels with
            // equal distance are drawn side by side, each half the object width, and the second is
            // then skipped.
            boolean floor = false;
            String bestext2 = "";
            if (index < beschriftungen.size() - 1) {
                Beschriftung b2besch = (Beschriftung) beschriftungen.elementAt(index + 1);
                double x2besch = b2besch.getY() * mm2pixel * scaleFactor;
                if (posX == x2besch) {
                    // zwei Beschriftungen auf gleicher Hoehe
                    floor = true;
                    bestext2 = b2besch.getText();
                }
            }
            // A big tag uses an area 45 mm high centred on the rail; the method returns after it,
            // so later labels of the same object are not drawn.
            if (besch.getPosIndex() == Beschriftung.BIG_TAG
                    || besch.getWieplanArtikelNr().equals("Z4.243.8453.0")) {
                // Spezialhandling fuer den Bezeichnungsleistentraeger
                int x = obj.getImageX() + 1;
                int width = obj.getImageWidth() - 1;
                int y = (int) (railY + ((railHeight - 450 * scaleFactor) / 2));
                int height = (int) (450 * scaleFactor);
                // Das Selbstklebeschild wird immer mit weissem Hintergrund angegeben
                if (besch.getWieplanArtikelNr() == null
                        || besch.getWieplanArtikelNr().equals("Z4.243.8453.0")) {
                    // A 17.2 mm wide white plate with a background image sits at the object's
                    // right edge, or at its left edge when turned; the text is then drawn on it.
                    int posX2;
                    if (!obj.getGedreht()) {
                        posX2 = (int) (obj.getImageX() - 172 * scaleFactor + obj.getImageWidth());
                    }
                    else {
                        posX2 = obj.getImageX();
                    }
                    width = (int) (172 * scaleFactor);
                    g.setColor(Color.white);
                    g.fillRect(posX2, y, (int) (172 * scaleFactor), (int) (450 * scaleFactor));
                    // Ein Bild fuer den Hintergrund verwenden:
                    Image im = ImageProvider.getSharedInstance().getImage(
                            "pictures/terminals/other/bigtag.gif", scaleFactor, this);
                    g.drawImage(im, posX2, y, this);
                    x = posX2 + 1;
                }
                g.setColor(Color.black);
                paintBeschriftungsText(g, bestext, beschlage, y, x, width, height);
                return;
            }
            else if (obj.getWieplanArtikelNr().startsWith("69")) {
                // Artikel mit Nummer "69..." erhalten kein Beschriftungsschild
            }
            else {
                // uebliches Beschriftungsschild
                int height = (int) (86 * scaleFactor);
                // Standard plate: 8.6 mm high (17 px at zoomFactor2), centred posX pixels above
                // the rail top, or posX below the rail bottom when the object is turned.
                int plateY;
                if (obj.getGedreht()) {
                    // 180 Grad drehen
                    plateY = (int) (railY + railHeight + posX - height / 2);
                }
                else {
                    plateY = (int) (railY - posX - height / 2);
                }
                // Bestimmen von x und width
                int x;
                int width;
                int x2 = 0;
                int b2 = 0;
                // Paired labels split the box width: the first half starts at the object's left
                // edge and the second right after it.
                if (floor == true) {
                    // es sind zwei Beschriftungen auf der gleichen Hoehe
                    x = obj.getImageX();
                    width = (obj.getImageWidth() - 1) / 2;
                    x2 = obj.getImageX() + width;
                    b2 = (obj.getImageWidth() - 1) / 2;
                }
                else {
                    x = obj.getImageX();
                    width = obj.getImageWidth() - 1;
                }
                g.setColor(Color.white);
                g.fillRect(x, plateY, width, height);
                g.setColor(Color.black);
                g.drawRect(x, plateY, width, height);
                if (floor == true) {
                    g.setColor(Color.white);
                    g.fillRect(x2, plateY, b2, height);
                    g.setColor(Color.black);
                    g.drawRect(x2, plateY, b2, height);
                }
                paintBeschriftungsText(g, bestext, beschlage, plateY, x, width, height);
                // The paired text uses the alignment of the first label.
                if (floor == true) {
                    paintBeschriftungsText(g, bestext2, beschlage, plateY, x2, b2, height);
                    // 1 Beschriftung mehr beruecksichtigen
                    index += 1;
                }
            }
        }
    }

    /**
     * Malt die Zubehoer-Beschriftung.
     */
    private void paintBeschriftungZubehoer(Graphics2D g, Klemme parentKlemme, Zubehoer zubie) {

        // Each accessory label is a white plate across the full Klemme width with its text drawn
        // inside.
        Vector beschriftungen = zubie.getBeschriftungen();
        for (int index = 0; index < beschriftungen.size(); index++) {
            int x = 0;
            // Beschriftung besorgen und Werte setzen
            Beschriftung b = (Beschriftung) beschriftungen.elementAt(index);
            String bestext = b.getText();
            String beschlage = b.getAlign();
            double offset = b.getY() * mm2pixel * scaleFactor;
            int plateHeight = (int) (86 * scaleFactor);
            double plateY;
            // Values below 1000 are mm above the rail top; from 1000 on, the plate is centred on
            // the Klemme's own vertical position, using the unturned offset rule of doPreCalc
            // without looking at the turned state.
            if (b.getY() < 1000) {
                plateY = railY - offset - plateHeight / 2;
            }
            else {
                // Ab 1000 wird relativ zur Klemme positioniert.
                double klemmeY = getHeight() / 2 - parentKlemme.getImageHeight() / 2;
                if (parentKlemme.getOffset() != 0) {
                    klemmeY = ((float) railY)
                            - (float) (parentKlemme.getOffset() * mm2pixel * scaleFactor);
                }
                plateY = klemmeY + (parentKlemme.getImageHeight() / 2 - plateHeight / 2);
            }
            // Bestimmen von x und width
            x = parentKlemme.getImageX();
            int plateWidth = parentKlemme.getImageWidth() - 1;
            g.setColor(Color.white);
            g.fillRect(x, (int) plateY, plateWidth, plateHeight);
            g.setColor(Color.black);
            g.drawRect(x, (int) plateY, plateWidth, plateHeight);
            paintBeschriftungsText(g, bestext, beschlage, (int) plateY, x, plateWidth, plateHeight);
        }
    }

    /**
     * Malt einen einzelnen Beschriftungstext auf dem Panel.
     */
    private void paintBeschriftungsText(Graphics2D g, String bestext, String beschlage,
            int y, int x, int width, int height) {

        // Draws text or a symbol into the box (x, y, width, height) at the angle in beschlage, 0,
        // 90, 180 or 270; a non-numeric value ends in the catch and nothing is drawn.
        try {
            int align = Integer.parseInt(beschlage);
            // Checked only when assertions are enabled; longer texts are still drawn.
            assert bestext.length() <= 24;
            int newLineIndex = bestext.indexOf('\n');
            // A newline splits the text into two recursive calls: 0 and 180 stack the parts
            // vertically, 90 and 270 put them side by side. Example: "A\nB" at 0 draws A on top
            // and B below; at 180 B goes on top and A below before each is turned.
            if (newLineIndex != -1) {
                // es ist ein Zeilenumbruch gefunden, erste und zweite Zeile bestimmen
                String firstLine = null;
                String secondRow = null;
                if (align >= 180) {
                    // Tausche die Zeilen
                    firstLine = bestext.substring(0, newLineIndex);
                    secondRow = bestext.substring(newLineIndex + 1);
                }
                else {
                    secondRow = bestext.substring(0, newLineIndex);
                    firstLine = bestext.substring(newLineIndex + 1);
                }
                if (align == 0 || align == 180) {
                    paintBeschriftungsText(g, secondRow, beschlage, y, x, width, height / 2);
                    paintBeschriftungsText(g, firstLine, beschlage, y + height / 2, x, width,
                            height / 2);
                }
                else {
                    paintBeschriftungsText(g, firstLine, beschlage, y, x, width / 2, height);
                    paintBeschriftungsText(g, secondRow, beschlage, y, x + width / 2, width / 2,
                            height);
                }
                return;
            }
            // Texte mit mehr als 12 Zeichen werden auf zwei Zeilen verteilt
            else if (bestext.length() > 12) {
                // erste Zeile und zweite Zeile besorgen
                String part1;
                String part2;
                // Example at 0 with 16 characters: the first 12 go to the top half and the last 4
                // to the bottom; at 180 the first 12 go to the bottom half. Each part is recursed
                // on, so a rest over 12 characters is split again.
                if (align >= 180) {
                    part1 = bestext.substring(0, 12);
                    part2 = bestext.substring(12);
                }
                else {
                    part2 = bestext.substring(0, 12);
                    part1 = bestext.substring(12);
                }
                if (align == 0 || align == 180) {
                    paintBeschriftungsText(g, part2, beschlage, y, x, width, height / 2);
                    paintBeschriftungsText(g, part1, beschlage, y + height / 2, x, width,
                            height / 2);
                }
                else {
                    paintBeschriftungsText(g, part1, beschlage, y, x, width / 2, height);
                    paintBeschriftungsText(g, part2, beschlage, y, x + width / 2, width / 2,
                            height);
                }
                return;
            }
            // Sonderzeichen in der Form %name% werden als Bild dargestellt
            if (bestext.startsWith("%") && bestext.endsWith("%")) {
                String filename = "";
                // Boxes over 15 px in both directions use the big symbol set; the file name is the
                // text with all percent signs removed and trimmed, so %abc% loads abc.gif.
                if (width > 15 && height > 15) {
                    filename = "pictures/components/specialchars/big/" + bestext.replace('%', ' ').trim()
                            + ".gif";
                }
                else {
                    filename = "pictures/components/specialchars/small/" + bestext.replace('%', ' ').trim()
                            + ".gif";
                }
                // The icon is loaded only for its natural size, from which the scale is computed.
                ImageIcon icon = new ImageIcon(FileIO.getFilePath(filename));
                Image im = null;
                int imageWidth = 0, imageHeight = 0;
                // Scale is box width over icon width for 0 and 180, or box width over icon height
                // for 90 and 270, capped at 1 so symbols are never enlarged; a missing image ends
                // the method.
                if (align == 0 || align == 180) {
                    // geht von Breite Vorrang
                    float skalierung = ((float) width) / icon.getIconWidth();
                    // skalierung soll auf 1 beschraenkt werden
                    if (skalierung > 1) {
                        skalierung = 1;
                    }
                    if ((im = ImageProvider.getSharedInstance().getImage(filename, skalierung, this)) == null) {
                        return;
                    }
                    imageWidth = im.getWidth(null);
                    imageHeight = im.getHeight(null);
                }
                else {
                    // geht von Hoehe Vorrang
                    float skalierung = ((float) width) / icon.getIconHeight();
                    if (skalierung > 1) {
                        skalierung = 1;
                    }
                    if ((im = ImageProvider.getSharedInstance().getImage(filename, skalierung, this)) == null) {
                        return;
                    }
                    imageWidth = im.getWidth(null);
                    imageHeight = im.getHeight(null);
                }
                // Drawing happens in a system translated to the box corner; each rotation is
                // undone before the translation is reverted.
                g.translate(x, y);
                if (align == 0) {
                    g.drawImage(im, width / 2 - imageWidth / 2, height / 2
                            - imageHeight / 2, this);
                }
                else if (align == 90) {
                    // After a +90 degree rotation user x runs down the screen and user y runs
                    // left, so the image is centred using height along x and minus width along y.
                    g.rotate(theta);
                    g.drawImage(im, height / 2 - imageWidth / 2,
                            -width / 2 - imageHeight / 2, this);
                    g.rotate(-theta);
                }
                else if (align == 180) {
                    g.rotate(Math.PI);
                    g.drawImage(im, -width / 2 - imageWidth / 2, -height / 2
                            - imageHeight / 2, this);
                    g.rotate(-Math.PI);
                }
                else if (align == 270) {
                    // Same idea mirrored: under -90 degrees user x runs up the screen and user y
                    // runs right.
                    g.rotate(-theta); // 270 gleich -90..
                    g.drawImage(im, -height / 2 - imageWidth / 2, width / 2 - imageHeight / 2, this);
                    g.rotate(theta);
                }
                g.translate(-x, -y);
            }
            else {
                // groesste Schrift bis 15 suchen, die noch in das Schild passt
                int fontSize;
                int stringFontWidth = 0;
                int iFontWidth = 0;
                int fontAscent = 0;
                int fontDescent = 0;
                // Tries sizes 0 to 15 and keeps the last one that fits: for 0 and 180 the string
                // width must stay below the box width and ascent plus descent below its height;
                // for 90 and 270 the two tests swap. If even 15 fits, the loop ends with fontSize
                // 16.
                for (fontSize = 0; fontSize <= 15; fontSize++) {
                    g.setFont(new Font("Helvetica", Font.PLAIN, fontSize));
                    stringFontWidth = g.getFontMetrics().stringWidth(bestext);
                    iFontWidth = g.getFontMetrics().getMaxAscent()
                            + g.getFontMetrics().getMaxDescent();
                    if (beschlage.equals("0") || beschlage.equals("180")) {
                        if ((stringFontWidth >= width) || (iFontWidth >= height)) {
                            // Maximale Groesse erreicht, mit alter Fontgroesse malen.
                            fontSize--;
                            break;
                        }
                    }
                    else if (beschlage.equals("90") || beschlage.equals("270")) {
                        if ((iFontWidth >= width) || (stringFontWidth >= height)) {
                            fontSize--;
                            break;
                        }
                    }
                }
                // Metrics are read again at the chosen size for centring.
                g.setFont(new Font("Helvetica", Font.PLAIN, fontSize));
                stringFontWidth = g.getFontMetrics().stringWidth(bestext);
                fontAscent = g.getFontMetrics().getMaxAscent();
                fontDescent = g.getFontMetrics().getMaxDescent();
                iFontWidth = fontAscent + fontDescent;
                // Translate auf die Lage x,y
                g.translate(x, y);
                // At 0 the text is centred horizontally with its baseline fontDescent above the
                // box bottom; the rotated cases centre along the box's long axis in the rotated
                // coordinates.
                if (beschlage.equals("0")) {
                    g.drawString(bestext, width / 2 - stringFontWidth / 2, height - fontDescent);
                }
                else if (beschlage.equals("90")) {
                    g.rotate(theta);
                    g.drawString(bestext, height / 2 - stringFontWidth / 2, -fontDescent);
                    g.rotate(-theta); // Rotation um 90 Grad zurueckdrehen
                }
                else if (beschlage.equals("180")) {
                    g.rotate(Math.PI);
                    g.drawString(bestext, -(width / 2 + stringFontWidth / 2), -fontDescent);
                    g.rotate(-Math.PI); // Rotation um 180 Grad zurueckdrehen
                }
                else if (beschlage.equals("270")) {
                    g.rotate(-theta); // -90 fuer 270
                    g.drawString(bestext, -(height / 2 + stringFontWidth / 2), width
                            - fontDescent);
                    g.rotate(theta); // Rotation wieder zurueckdrehen
                }
                g.translate(-x, -y);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeichnen der Bruecke.
     */
    void paintJumpers(Graphics2D g) {

        Vector vec = null;

        // Outside plug view every Bruecke of the rail is drawn; in plug view only those belonging
        // to a plug group.
        if (!WndManager.getViewMode()) {
            vec = rail.getBruecken();
        }
        else {
            vec = new Vector();
            for (Bruecke jumper : (Vector<Bruecke>) rail.getBruecken()) {
                if (jumper.getSteckerGroup() != null) {
                    vec.add(jumper);
                }
            }
        }

        int jumperThickness = 6;
        // Thickness scales with zoom: 6 * scaleFactor * 5, i.e. 6 px at zoomFactor2, with xh 3 as
        // its half.
        int x = (int) (jumperThickness * (scaleFactor * 5));
        int xh = x / 2;
        SchienenObjekt objLeft;
        SchienenObjekt objRight;
        Bruecke b;
        double y = 0;
        for (int index = 0; index < vec.size(); index++) {
            b = (Bruecke) vec.elementAt(index);
            objLeft = b.getFirst();
            objRight = b.getLast();
            // Plug-group Bruecken are shifted by 5 mm minus a correction. Example: getY 20 is
            // drawn at 26.5 mm for upside-down groups and at 13 mm otherwise.
            if (b.getSteckerGroup() != null) {
                float correctionUp;
                if (b.getSteckerGroup().isUpsidedown()) {
                    correctionUp = -1.5f;
                }
                else {
                    correctionUp = 12.0f;
                }
                y = (b.getY() + 5.0f - correctionUp) * mm2pixel * scaleFactor;
            }
            else {
                y = b.getY() * mm2pixel * scaleFactor;
            }
            // Both ends start at their objects' centres; a TwoInRow Klemme moves its end a quarter
            // of its width inward.
            int x1 = objLeft.getImageX() + objLeft.getImageWidth() / 2;
            int x2 = objRight.getImageX() + objRight.getImageWidth() / 2;
            // Bruecke in der Klemmenmitte und nicht rechts davon!
            if (objLeft.getGedreht()) { // 180 grad
                // A turned left object measures y downward from the rail's bottom edge instead of
                // upward from the top; the first object decides this for the whole Bruecke.
                y = -1 * y;
                y = railY - y + railHeight;
                if (((Klemme) objLeft).getTwoInRow()) {
                    x1 += objLeft.getImageWidth() / 4;
                }
                if (((Klemme) objRight).getTwoInRow()) {
                    x2 -= objRight.getImageWidth() / 4;
                }
                // White goes first as a one-pixel border, then black squares at both ends and at
                // every non-notched object in between, then the black bar over the middle.
                g.setColor(Color.white);
                g.fillRect(x1, (int) y - xh, x2 - x1, x); // durchgehende Linie, ist ja eine Bruecke
                g.fillRect(x1 - xh - 1, (int) y - xh - 1, x + 2, x + 2); // Rand um schwarzes Quadrat
                g.fillRect(x2 - xh - 1, (int) y - xh - 1, x + 2, x + 2);
                g.setColor(Color.black);
                g.fillRect(x1 - xh, (int) y - xh, x, x); // linkes Quadrat
                g.fillRect(x2 - xh, (int) y - xh, x, x); // rechtes Quadrat
                int leftIndex = rail.getIndexOf(objLeft);
                int rightIndex = rail.getIndexOf(objRight);
                // With a TwoInRow right end, the object before it is the last that receives a
                // square.
                if (((Klemme) objRight).getTwoInRow()) {
                    rightIndex--;
                }
                // Every object in the range is cast to Klemme, so a Bruecke may only span Klemme
                // objects.
                for (int j = leftIndex; j <= rightIndex; j++) {
                    SchienenObjekt currentObject = rail.getObjektAt(j);
                    if (b.isObjectNotched(currentObject) == false) {
                        int mx = currentObject.getImageX() + currentObject.getImageWidth() / 2;
                        if (((Klemme) currentObject).getTwoInRow()) {
                            mx += currentObject.getImageWidth() / 4;
                        }
                        g.setColor(Color.white);
                        g.fillRect(mx - xh - 1, (int) y - xh - 1, x + 2, x + 2); // Rand um
                        // schwarzes Quadrat
                        g.setColor(Color.black);
                        g.fillRect(mx - xh, (int) y - xh, x, x);
                    }
                }
                g.setColor(Color.black);
                g.fillRect(x1, (int) y - xh + 1, x2 - x1, x - 2);
            }
            else {
                // Unturned: y pixels above railY, with the same layering as the turned case drawn
                // about one pixel higher.
                y = railY - y;
                if (((Klemme) objLeft).getTwoInRow()) {
                    x1 += objLeft.getImageWidth() / 4;
                }
                if (((Klemme) objRight).getTwoInRow()) {
                    x2 -= objRight.getImageWidth() / 4;
                }
                g.setColor(Color.white);
                g.fillRect(x1 - xh + 1, (int) y - xh - 1, x2 - x1, x); // durchgehende Linie, ist
                // ja eine Bruecke
                g.fillRect(x1 - xh - 1, (int) y - xh - 2, x + 2, x + 2); // Rand um schwarzes Quadrat
                g.fillRect(x2 - xh - 1, (int) y - xh - 2, x + 2, x + 2);
                g.setColor(Color.black);
                g.fillRect(x1 - xh, (int) y - xh - 1, x, x); // linkes Quadrat
                g.fillRect(x2 - xh, (int) y - xh - 1, x, x); // rechtes Quadrat
                int leftIndex = rail.getIndexOf(objLeft);
                int rightIndex = rail.getIndexOf(objRight);
                if (((Klemme) objRight).getTwoInRow()) {
                    rightIndex--;
                }
                for (int j = leftIndex; j <= rightIndex; j++) {
                    SchienenObjekt currentObject = rail.getObjektAt(j);
                    if (b.isObjectNotched(currentObject) == false) {
                        int mx = currentObject.getImageX() + currentObject.getImageWidth() / 2;
                        if (((Klemme) currentObject).getTwoInRow()) {
                            mx += currentObject.getImageWidth() / 4;
                        }
                        g.setColor(Color.white);
                        g.fillRect(mx - xh - 1, (int) y - xh - 2, x + 2, x + 2); // Rand um
                        // schwarzes Quadrat
                        g.setColor(Color.black);
                        g.fillRect(mx - xh, (int) y - xh - 1, x, x);
                    }
                }
                g.setColor(Color.black);
                g.fillRect(x1 - xh + 1, (int) y - xh, x2 - x1, x - 2); // durchgehende Linie, ist ja eine Bruecke
            }
        }
    }

    /**
     * Zeichnen der Lel.
     */
    void paintLels(Graphics2D g) {

        Vector vec = null;

        if (!WndManager.getViewMode()) {
            vec = rail.getLels();
        }
        else {
            vec = new Vector();
            for (Lel jumper : (Vector<Lel>) rail.getLels()) {
                if (jumper.getSteckerGroup() != null) {
                    vec.add(jumper);
                }
            }
        }
        int jumperThickness = 6;
        int x = (int) (jumperThickness * (scaleFactor * 5));
        int xh = x / 2;
        // Durchmesser des Steckkontaktes
        int r = (int) (25 * scaleFactor);
        // The contact circle is 25 * scaleFactor across, 5 px at zoomFactor2.
        SchienenObjekt objLeft;
        SchienenObjekt objRight;
        Lel b;
        Color backgroundColor = Color.BLACK;
        Color foregroundColor = Color.WHITE;
        double y = 0;
        for (int i = 0; i < vec.size(); i++) {
            // Colours are reset for each Lel: black squares with white contacts by default, WEISS
            // and GRAU give light squares with black contacts.
            backgroundColor = Color.BLACK;
            foregroundColor = Color.WHITE;
            b = (Lel) vec.elementAt(i);
            objLeft = b.getFirst();
            objRight = b.getLast();
            // Every square of this Lel uses the left object's width in pixels, centred on each
            // object's middle.
            int objectWidth = (int) (objLeft.getBreite() * mm2pixel * scaleFactor);
            String farbe = b.getFarbe();
            if (farbe.equals("WEISS")) {
                backgroundColor = Color.WHITE;
                foregroundColor = Color.BLACK;
            }
            else if (farbe.equals("GRAU")) {
                backgroundColor = Color.GRAY;
                foregroundColor = Color.BLACK;
            }
            // Same vertical rule as for Bruecken: above the rail top, or below the bottom when the
            // left object is turned.
            y = b.getY() * mm2pixel * scaleFactor;
            int x1 = objLeft.getImageX() + objLeft.getImageWidth() / 2;
            int x2 = objRight.getImageX() + objRight.getImageWidth() / 2;
            // Lel in der Klemmenmitte
            if (objLeft.getGedreht()) { // 180 grad
                y = -1 * y;
                y = railY - y + railHeight;
                if (((Klemme) objLeft).getTwoInRow()) {
                    x1 += objLeft.getImageWidth() / 4;
                }
                if (((Klemme) objRight).getTwoInRow()) {
                    x2 -= objRight.getImageWidth() / 4;
                }
                // linkes Quadrat der Lel
                g.setColor(backgroundColor);
                g.fillRect(x1 - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                g.setColor(foregroundColor);
                g.drawRect(x1 - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                // Kreis ( Steckkontakt )
                g.setColor(foregroundColor);
                g.fillOval(x1 - (r / 2), (int) y - (r / 2), r, r);
                // rechte Seite
                g.setColor(backgroundColor);
                g.fillRect(x2 - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                // Kreis ( Steckkontakt )
                g.setColor(foregroundColor);
                g.fillOval(x2 - (r / 2), (int) y - (r / 2), r, r);
                g.setColor(foregroundColor);
                g.drawRect(x2 - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                // Unlike Bruecken, the range is not shortened for TwoInRow ends and no connecting
                // bar is drawn; each non-notched object gets its own square and contact.
                int leftIndex = rail.getIndexOf(objLeft);
                int rightIndex = rail.getIndexOf(objRight);
                for (int j = leftIndex; j <= rightIndex; j++) {
                    SchienenObjekt currentObject = rail.getObjektAt(j);
                    if (b.isObjectNotched(currentObject) == false) {
                        int mx = currentObject.getImageX() + currentObject.getImageWidth() / 2;
                        if (((Klemme) currentObject).getTwoInRow()) {
                            mx += currentObject.getImageWidth() / 4;
                        }
                        g.setColor(Color.red);
                        g.setColor(backgroundColor);
                        g.setColor(backgroundColor);
                        g.fillRect(mx - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                        g.setColor(foregroundColor);
                        g.drawRect(mx - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                        g.setColor(foregroundColor);
                        g.fillOval(mx - (r / 2), (int) y - (r / 2), r, r);
                    }
                }
            }
            else {
                y = railY - y;
                if (((Klemme) objLeft).getTwoInRow()) {
                    x1 += objLeft.getImageWidth() / 4;
                }
                if (((Klemme) objRight).getTwoInRow()) {
                    x2 -= objRight.getImageWidth() / 4;
                }
                // linkes Quadrat der Lel
                g.setColor(backgroundColor);
                g.fillRect(x1 - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                g.setColor(foregroundColor);
                g.drawRect(x1 - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                // Kreis ( Steckkontakt )
                g.setColor(foregroundColor);
                g.fillOval(x1 - (r / 2), (int) y - (r / 2), r, r);
                // rechte Seite
                g.setColor(backgroundColor);
                g.fillRect(x2 - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                g.setColor(foregroundColor);
                // Kreis ( Steckkontakt )
                g.fillOval(x2 - (r / 2), (int) y - (r / 2), r, r);
                g.setColor(foregroundColor);
                g.drawRect(x2 - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                int leftIndex = rail.getIndexOf(objLeft);
                int rightIndex = rail.getIndexOf(objRight);
                for (int j = leftIndex; j <= rightIndex; j++) {
                    SchienenObjekt currentObject = rail.getObjektAt(j);
                    if (b.isObjectNotched(currentObject) == false) {
                        int mx = currentObject.getImageX() + currentObject.getImageWidth() / 2;
                        if (((Klemme) currentObject).getTwoInRow()) {
                            mx += currentObject.getImageWidth() / 4;
                        }
                        g.setColor(Color.red);
                        g.setColor(backgroundColor);
                        g.setColor(backgroundColor);
                        g.fillRect(mx - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                        g.setColor(foregroundColor);
                        g.drawRect(mx - (objectWidth / 2), (int) y - (objectWidth / 2), objectWidth, objectWidth);
                        g.setColor(foregroundColor);
                        g.fillOval(mx - (r / 2), (int) y - (r / 2), r, r);
                    }
                }
            }
        }
    }

    /**
     * Zeichnen der Sammelschienen.
     */
    private void paintBusbar(Graphics2D g) {

        // Each SammelSchiene is a brown bar 10 mm high from its first to its last object, widened
        // by its own left and right offsets.
        Vector vec = rail.getSammelSchienen();
        SammelSchiene schienenObjekt;
        for (int i = 0; i < vec.size(); i++) {
            schienenObjekt = (SammelSchiene) vec.elementAt(i);
            boolean unten = false;
            if ((schienenObjekt.getDirection()).equals("unten")) {
                unten = true;
            }
            SchienenObjekt first = schienenObjekt.getFirst();
            SchienenObjekt last = schienenObjekt.getLast();
            int leftOffset = (int) (schienenObjekt.getLeftOffset() * mm2pixel * scaleFactor);
            int rightOffset = (int) (schienenObjekt.getRightOffset() * mm2pixel * scaleFactor);
            int y = 0;
            // The vertical place depends on getDirection being unten and on the first object's
            // turned state. Example at zoomFactor2: upper and unturned is railY - 217 * 0.2, i.e.
            // 43 px above the rail.
            if (unten == false && first.getGedreht() == false) {
                y = (int) (railY - (30 + 135 + 52) * scaleFactor);
            }
            else if (unten == false && first.getGedreht() == true) {
                y = (int) (railY + railHeight + (12 + 105) * scaleFactor);
            }
            else if (unten == true && first.getGedreht() == false) {
                y = (int) (railY + railHeight + (12 + 28) * scaleFactor);
            }
            else if (unten == true && first.getGedreht() == true) {
                y = (int) (railY - (30 + 110) * scaleFactor);
            }
            int height = (int) (100 * scaleFactor); // Hoehe des Balkens
            int x = first.getImageX() - leftOffset;
            int width = last.getImageX() + last.getImageWidth() + rightOffset - x; // Breite des Balkens
            g.setColor(new Color(112, 66, 33)); // braun
            g.fillRect(x, y, width, height);
            // Anschlussklemme zeichnen, wenn vorhanden
            if (schienenObjekt.getAnschlussKlemmeBnr().equals("") == false) {
                g.setColor(new Color(107, 186, 231)); // blau
                int w = (int) (80 * scaleFactor); // Breite des Anschlusses
                int h = (int) (120 * scaleFactor); // Hoehe des Anschlusses
                if (schienenObjekt.getAnschlussSeite().equals("links") == true) {
                    g.fillRect(x + w / 2, y + height / 2 - h / 2, w, h);
                }
                else if (schienenObjekt.getAnschlussSeite().equals("rechts") == true) {
                    g.fillRect(x + width - (int) (1.5 * w), y + height / 2 - h / 2, w, h);
                }
                else if (schienenObjekt.getAnschlussSeite().equals("beide") == true) {
                    g.fillRect(x + width - (int) (1.5 * w), y + height / 2 - h / 2, w, h);
                    g.fillRect(x + w / 2, y + height / 2 - h / 2, w, h);
                }
            }
        }
    }

    /**
     * Zeichnet die Perforation.
     */
    private void paintPerforation(Graphics2D g) {

        // Regular perforation: slots made of two circles joined by a rectangle, repeated every
        // getLochAbstand mm and centred vertically in the component.
        float lochDurchmesser = rail.getLochDurchmesser();
        int lochAbstand = (int) rail.getLochAbstand();
        int width = (int) (lochDurchmesser * scaleFactor * mm2pixel);
        int height = (int) (lochDurchmesser * scaleFactor * mm2pixel);
        int y = getHeight() / 2 - height / 2;
        int offset = 0;
        // die Lochlaenge
        int laenge = (int) (rail.getLochLaenge() * scaleFactor * mm2pixel);
        if (mode == OUTPUT) {
            g.setColor(colorWhite);
        }
        else {
            g.setColor(colorGreen);
        }
        // The count is the integer length over the spacing plus three. Example: 500 mm at 25 mm
        // spacing draws 23 slots.
        int i = (int) (rail.getLaenge_() / lochAbstand + 3);
        for (int j = 0; j < i; j++) {
            // Slot j is centred at j spacings from pixel 0, shifted left by getHoleDiffLeft mm;
            // the first slots therefore start left of the rail.
            offset = (int) (-rail.getHoleDiffLeft() * scaleFactor * mm2pixel)
                    + (int) (-(laenge + width) / 2 + j * lochAbstand * scaleFactor * mm2pixel);
            g.fillOval(offset, y, width, height);
            g.fillOval(offset + laenge, y, width, height);
            g.fillRect(offset + width / 2, y, laenge, width);
        }
    }

    /**
     * Zeichnet eine individuelle Lochung der Tragschiene.
     */
    private void paintCustomPerforation(Graphics2D g) {

        if (mode == OUTPUT) {
            g.setColor(colorWhite);
        }
        else {
            g.setColor(colorGreen);
        }
        // lastLoch and versatz carry the previous hole in mm and in pixels, so each OUTPUT arrow
        // runs from the previous hole, or railX for the first, to the current one. Example: holes
        // at 25 and 75 mm are labelled 25 and 50.
        int lastLoch = 0;
        int tz = 0;
        // Startpunkt der naechsten Bemassung
        int versatz = railX;
        // End slots are drawn only when both slot sizes are non-zero.
        if (rail.getSchlitzLaenge() != 0.0F && rail.getSchlitzHoehe() != 0.0F) {
            paintRailSlots(g, rail.getSchlitzLaenge(), rail.getSchlitzHoehe());
        }
        for (Enumeration e = rail.getLochIterator(); e.hasMoreElements();) {
            LochData lochD = (LochData) e.nextElement();
            tz = lochD.getPerfTyp();
            // Positions beyond the rail length are skipped, and lastLoch is then not updated.
            int laenge = Integer.valueOf(lochD.getPos()).intValue();
            if (laenge > rail.getLaenge()) {
                continue;
            }
            // Round hole: getQuer is the diameter in mm, also printed below the hole in OUTPUT.
            if (tz == 0) { // Runde Lochung
                float d = Float.parseFloat(lochD.getQuer());
                float x = (float) (d * mm2pixel * scaleFactor);
                float y = (float) (d * mm2pixel * scaleFactor);
                float xLow = (float) (railX + (laenge) * mm2pixel * scaleFactor - x / 2);
                g.fillOval((int) xLow, (int) (getHeight() / 2 - y / 2), (int) x, (int) y);
                if (mode == OUTPUT) {
                    // Bemassung einfuegen
                    Color c = g.getColor();
                    g.setColor(Color.black);
                    int leftLine = versatz;
                    int leftArrow = railY + railHeight;
                    int rightLine = versatz;
                    int rightArrow = railY + railHeight + 50;
                    versatz = (int) (xLow + x / 2);
                    int breiteLinks = railY + railHeight + 50;
                    int breiteRechts = (int) (xLow + x / 2);
                    int unten = railY + railHeight;
                    int laenge2 = laenge - lastLoch;
                    paintDimensioningArrow(g, leftLine, leftArrow, rightLine, rightArrow,
                            versatz, breiteLinks, breiteRechts, unten, String.valueOf(laenge2));
                    // Durchmesser immer unter die Lochung setzen
                    int breitestring = g.getFontMetrics().stringWidth(String.valueOf(d));
                    int stringPos = (int) (xLow + x / 2 - breitestring / 2);
                    g.drawString(String.valueOf(d), stringPos,
                            (int) (railY + 100 * scaleFactor));
                    g.setColor(c);
                }
            }
            else if (tz == 1) { // Ovale Lochung
                // Werte bestimmen
                float width = 10.0f;
                float height = 6.5f;
                // An oval hole falls back to 10 x 6.5 mm for zero sizes; the label reads height x
                // width.
                if (lochD.getWidth() != 0) {
                    width = lochD.getWidth();
                }
                if (lochD.getHeight() != 0) {
                    height = lochD.getHeight();
                }
                String durch = String.valueOf(height) + "x" + String.valueOf(width);
                float x = (float) (width * (10.0 * scaleFactor));
                float y = (float) (height * (10.0 * scaleFactor));
                float xLow = (float) (railX + (laenge) * mm2pixel * scaleFactor - x / 2);
                float yLow = getHeight() / 2 - y / 2;
                // Langloch aus zwei Kreisen und einem Rechteck
                if (x > y) {
                    // waagerechtes Langloch
                    g.fillOval((int) xLow, (int) yLow, (int) y, (int) y);
                    // Example at zoomFactor2 with the defaults: x 20 px and y 13 px, so two 13 px
                    // circles at the ends joined by a 7 px rectangle.
                    g.fillRect((int) xLow + (int) (y / 2), (int) yLow, (int) x - (int) y, (int) y);
                    g.fillOval((int) xLow + (int) x - (int) y, (int) yLow, (int) y, (int) y);
                }
                else {
                    // senkrechtes Langloch oder Kreis
                    g.fillOval((int) xLow, (int) yLow, (int) x, (int) x);
                    g.fillRect((int) xLow, (int) yLow + (int) (x / 2), (int) x, (int) y - (int) x);
                    g.fillOval((int) xLow, (int) yLow + (int) y - (int) x, (int) x, (int) x);
                }
                if (mode == OUTPUT) {
                    // Bemassung einfuegen
                    Color c = g.getColor();
                    g.setColor(Color.black);
                    int leftLine = versatz;
                    int leftArrow = railY + railHeight;
                    int rightLine = versatz;
                    int rightArrow = railY + railHeight + 50;
                    versatz = (int) (xLow + x / 2);
                    int breiteLinks = railY + railHeight + 50;
                    int breiteRechtsVorher = (int) (xLow + x / 2);
                    int unten = railY + railHeight;
                    int laenge2 = laenge - lastLoch;
                    paintDimensioningArrow(g, leftLine, leftArrow, rightLine, rightArrow,
                            versatz, breiteLinks, breiteRechtsVorher, unten, String.valueOf(laenge2));
                    // Masse immer unter die Lochung setzen
                    int breitestring = g.getFontMetrics().stringWidth(durch);
                    int stringPos = (int) (xLow + x / 2 - breitestring / 2);
                    g.drawString(durch, stringPos, (int) (railY + 100 * scaleFactor));
                    g.setColor(c);
                }
            }
            else if (tz == 10) {
                // bei Perforationstyp 10 wird der Quer-Parameter als Bolzenname verwendet
                float d = 0.0f;
                // Type 10: getQuer names a bolt; M4 gives an 8 mm square footprint, M5 10 mm and
                // anything else 9 mm. The image name uses its first two characters in lower case,
                // so getQuer needs at least two.
                float y = 0.0f;
                if (lochD.getQuer().startsWith("M4")) {
                    d = 4.0f;
                    y = 8.0f;
                }
                else if (lochD.getQuer().startsWith("M5")) {
                    d = 5.0f;
                    y = 10.0f;
                }
                else {
                    d = 6.0f;
                    y = 9.0f;
                }
                float x = y;
                float dist = (float) (x * mm2pixel * scaleFactor);
                float h = (float) (x * mm2pixel * scaleFactor);
                float xLow = (float) (railX + (laenge) * mm2pixel * scaleFactor - dist / 2);
                float yLow = getHeight() / 2 - h / 2;
                // OUTPUT draws the bolt image and then its dimensioning; other modes draw the
                // image only.
                if (mode == OUTPUT) {
                    Image im = ImageProvider.getSharedInstance()
                            .getImage("pictures/terminals/other/bolzen_"
                                    + lochD.getQuer().substring(0, 2).toLowerCase() + ".gif", 1.0, this);
                    if (im != null) {
                        g.drawImage(im, (int) xLow, (int) yLow, (int) xLow + (int) dist,
                                (int) yLow + (int) h, 0, 0, im.getWidth(this), im.getHeight(this), this);
                    }
                    else {
                        System.out.println("error loading pictures/terminals/other/bolzen_"
                                + lochD.getQuer().substring(0, 2).toLowerCase() + ".gif" + (int) xLow + " "
                                + (int) yLow + " " + (int) dist + " " + (int) h + " " + 0 + " " + 0);
                    }
                }
                if (mode == OUTPUT) {
                    // Bemassung einfuegen
                    Color c = g.getColor();
                    g.setColor(Color.black);
                    int leftLine = versatz;
                    int leftArrow = railY + railHeight;
                    int rightLine = versatz;
                    int rightArrow = railY + railHeight + 50;
                    versatz = (int) (xLow + dist / 2);
                    int breiteLinks = railY + railHeight + 50;
                    int breiteRechtsVorher = (int) (xLow + dist / 2);
                    int unten = railY + railHeight;
                    int laenge2 = laenge - lastLoch;
                    paintDimensioningArrow(g, leftLine, leftArrow, rightLine, rightArrow,
                            versatz, breiteLinks, breiteRechtsVorher, unten, String.valueOf(laenge2));
                    // Bolzenname immer unter die Lochung setzen
                    int breitestring = g.getFontMetrics().stringWidth(lochD.getQuer());
                    int stringPos = (int) (xLow + dist / 2 - breitestring / 2);
                    g.drawString(lochD.getQuer(), stringPos, (int) (railY + 100 * scaleFactor));
                    g.setColor(c);
                }
                else {
                    Image im = ImageProvider.getSharedInstance()
                            .getImage("pictures/terminals/other/bolzen_"
                                    + lochD.getQuer().substring(0, 2).toLowerCase() + ".gif", 1.0, this);
                    if (im != null) {
                        g.drawImage(im, (int) xLow, (int) yLow, (int) xLow + (int) dist,
                                (int) yLow + (int) h, 0, 0, im.getWidth(this), im.getHeight(this), this);
                    }
                    else {
                        System.out.println("error loading pictures/terminals/other/bolzen_"
                                + lochD.getQuer().substring(0, 2).toLowerCase() + ".gif" + (int) xLow + " "
                                + (int) yLow + " " + (int) dist + " " + (int) h + " " + 0 + " " + 0);
                    }
                }
            }
            // Only positions that were drawn become the start of the next dimension.
            lastLoch = laenge;
        }
        // kleines Rechteck am Ende der Schiene
        g.fillRect(railX + railWidth + 1, railY, 20, railHeight);
    }

    /**
     * Malt die Langloecher an den Schienenenden.
     */
    private void paintRailSlots(Graphics2D g, float laenge, float breite) {

        // Fixed slots at both rail ends, 7 x 4.5 mm (14 x 9 px at zoomFactor2), regardless of the
        // laenge and breite arguments, which only supply the labels.
        int formlaenge = (int) (70 * scaleFactor);
        int formbreite = (int) (45 * scaleFactor);
        int y = getHeight() / 2 - formbreite / 2;
        int x = railX;
        int x2 = railX + railWidth - formlaenge;
        // linkes Langloch
        g.fillRect(x, y, formlaenge - formbreite / 2, formbreite);
        g.fillOval(x + formlaenge - formbreite, y, formbreite, formbreite);
        // rechtes Langloch
        g.fillRect(x2 + formbreite / 2, y, formlaenge - formbreite / 2, formbreite);
        g.fillOval(x2, y, formbreite, formbreite);
        if (mode == OUTPUT) {
            // Bemassung einfuegen
            Color c = g.getColor();
            g.setColor(Color.black);
            // Laenge eines Langloches
            int leftLine = x2 - formbreite / 2;
            // Length arrow below the right end of the rail, from the right slot to the rail end.
            int leftArrow = railY + railHeight / 2;
            int rightLine = x2 - formbreite / 2;
            int rightArrow = railY + railHeight + 50;
            int rechtsUnten = x + railWidth - 1;
            int rechtsOben = railY + railHeight + 50;
            int leftUnten = x + railWidth - 1;
            int leftOben = railY + railHeight;
            String text = String.valueOf(laenge);
            paintDimensioningArrow(g, leftLine, leftArrow, rightLine, rightArrow, rechtsUnten,
                    rechtsOben, leftUnten, leftOben, text);
            // Breite eines Langloches
            leftLine = x + railWidth;
            // Width arrow: a vertical bracket right of the rail end over the slot height plus 2 px
            // on each side, drawn here because paintDimensioningArrow only makes horizontal
            // arrowheads.
            leftArrow = railY + railHeight / 2 - formbreite / 2 - 2;
            rightLine = x + railWidth + 50;
            rightArrow = railY + railHeight / 2 - formbreite / 2 - 2;
            rechtsOben = x + railWidth + 50;
            rechtsUnten = railY + railHeight / 2 + formbreite / 2 + 2;
            leftOben = x + railWidth;
            leftUnten = railY + railHeight / 2 + formbreite / 2 + 2;
            text = String.valueOf(breite);
            g.drawLine(leftLine, leftArrow, rightLine, rightArrow);
            g.drawLine(rightLine, rightArrow, rechtsOben, rechtsUnten);
            g.drawLine(rechtsOben, rechtsUnten, leftOben, leftUnten);
            g.setFont(new Font("Verdana", Font.PLAIN, 10));
            g.drawString(text, rightLine + 10, rightArrow + 10);
            Polygon arrow1 = new Polygon();
            // obere Pfeilspitze
            arrow1.addPoint(rightLine, rightArrow);
            arrow1.addPoint(rightLine - (int) (9 * scaleFactor),
                    rightArrow - (int) (22.5 * scaleFactor));
            arrow1.addPoint(rightLine + (int) (9 * scaleFactor),
                    rightArrow - (int) (22.5 * scaleFactor));
            // untere Pfeilspitze
            Polygon arrow2 = new Polygon();
            arrow2.addPoint(rechtsOben, rechtsUnten);
            arrow2.addPoint(rechtsOben - (int) (9 * scaleFactor),
                    rechtsUnten + (int) (22.5 * scaleFactor));
            arrow2.addPoint(rechtsOben + (int) (9 * scaleFactor),
                    rechtsUnten + (int) (22.5 * scaleFactor));
            g.fillPolygon(arrow1);
            g.fillPolygon(arrow2);
            g.setColor(c);
        }
    }

    /**
     * Bemassung einer Tragschiene.
     */
    private void paintDimensioning(Graphics2D g) {

        // railY wird am Ende wieder zurueckgesetzt
        railY += 5;
        // Index numbers sit 235 or 224 px above railY and the other texts at fixed pixel
        // distances, so this layout does not scale with zoom.
        int y = 235; // neue Ordinate
        Color grau = new Color(220, 220, 220);
        g.setColor(Color.black);
        Font f = new Font("Verdana", Font.PLAIN, 8);
        Font fd = new Font("Arial", Font.PLAIN, 9);
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        // Loaded at scale 1.0, so the turned marker has the same size at every zoom.
        Image drehSymbol = ImageProvider.getSharedInstance().getImage(
                "pictures/components/icons/turned.gif", 1.0, this);
        for (int index = 0; index < rail.getObjects().size(); index++) {
            SchienenObjekt railObject = rail.getObjektAt(index);
            // Type 3: a width arrow 90 px above the rail labelled with its mm width, plus its
            // index + 1 as number.
            if (railObject.getObjectType() == 3) {
                int x1 = railObject.getImageX() - 1;
                int y1 = railY + railHeight;
                int x2 = railObject.getImageX() - 1;
                int y2 = railY - 90;
                int x3 = railObject.getImageX() + railObject.getImageWidth();
                int y3 = railY - 90;
                int x4 = railObject.getImageX() + railObject.getImageWidth();
                int y4 = railY + railHeight;
                String breite = String.valueOf(railObject.getBreite());
                if (isKlemmenVisible) {
                    g.setColor(grau);
                    g.drawLine(railObject.getImageX(), 20, railObject.getImageX(), railY + 295);
                    g.setColor(Color.black);
                    paintDimensioningArrow(g, x1, y1, x2, y2, x3, y3, x4, y4, breite);
                    g.setFont(fd);
                    g.drawString(String.valueOf(index + 1),
                            railObject.getImageX() + railObject.getImageWidth() / 2, railY - y);
                    setFont(f);
                }
            }
            else if (railObject.getObjectType() == 0
                    || railObject.getObjectType() == 4) {
                // Koordinaten fuer den um 90 Grad gedrehten Text
                int rotateTerminalTextHack = -(railY + railHeight + 195);
                // Texts are drawn under rotate(-theta), where user x is negated screen y and user
                // y is screen x; passing -(railY + railHeight + 195) puts the text start 195 px
                // below the rail, running upward in the object's centre column. Article numbers
                // are cut to 13 characters.
                int imageCenter = railObject.getImageX() + railObject.getImageWidth() / 2;
                String text = railObject.holArtikelNr();
                if (isKlemmenVisible) {
                    // Striche fuellen
                    g.setColor(grau);
                    g.drawLine(railObject.getImageX(), 20, railObject.getImageX(), railY + 295);
                    g.setColor(Color.black);
                    g.rotate(-theta);
                    g.drawString(text.substring(0, Math.min(13, text.length())),
                            rotateTerminalTextHack, imageCenter + fm.getDescent());
                    g.rotate(theta);
                    g.drawLine(imageCenter, railY + railHeight + 115, imageCenter,
                            railY + railHeight + 120);
                    if (railObject.getGedreht()) {
                        g.drawImage(drehSymbol, imageCenter - 4, railY + railHeight + 200, this);
                    }
                    // Index dabei anzeigen lassen:
                    g.setFont(fd);
                    // Objects are numbered index + 2, since number 1 belongs to the left offset
                    // area; getToolTipText uses the same numbering.
                    g.drawString(String.valueOf(index + 2), imageCenter - 3, railY - y);
                    g.setFont(f);
                }
                // Bei Zubehoer, Abdeckung und SegAbPlatte wird deren Artikelnummer
                // mit eingetragen
                if (railObject instanceof Klemme
                        && (((Klemme) railObject).hasZubehoer() || ((Klemme) railObject).hasAbdeckung()
                        || ((Klemme) railObject).hasSegAbPlatte())
                        ) {
                    // For a Klemme with accessory, cover or SegAbPlatte, the first found in that
                    // order is written upward from 140 px above railY.
                    int deckelHack = -(railY - (30 + 110));
                    int ort2 = railObject.getImageX() + railObject.getImageWidth() / 2;
                    String deckel;
                    if (((Klemme) railObject).hasZubehoer()) {
                        deckel = ((Klemme) railObject).getZubehoer().getArtikelNr();
                    }
                    else if (((Klemme) railObject).hasAbdeckung()) {
                        deckel = ((Klemme) railObject).getAbdeckung().getArtikelNr();
                    }
                    else {
                        deckel = ((Klemme) railObject).getSegAbPlatte().getArtikelNr();
                    }
                    if (isKlemmenVisible) {
                        g.rotate(-theta);
                        g.drawString(deckel.substring(0, Math.min(13, deckel.length())),
                                deckelHack, ort2 + fm.getDescent());
                        g.rotate(theta);
                        g.drawLine(ort2, railY - 135, ort2, railY - 130);
                    }
                }
            }
            else if (railObject.getObjectType() == 1
                    || railObject.getObjectType() == 2
                    || railObject.getObjectType() == 7) {
                // Koordinaten fuer den um 90 Grad gedrehten Text
                int rotateAbschlussTextHack = -(railY - (30 + 110));
                // Types 1, 2 and 7 are labelled above the rail like accessories, with the turned
                // marker further up.
                int center = railObject.getImageX() + railObject.getImageWidth() / 2;
                String text = railObject.holArtikelNr();
                if (isKlemmenVisible) {
                    // Striche fuellen
                    g.setColor(grau);
                    g.drawLine(railObject.getImageX(), 20, railObject.getImageX(), railY + 295);
                    g.setColor(Color.black);
                    g.rotate(-theta);
                    g.drawString(text.substring(0, Math.min(13, text.length())),
                            rotateAbschlussTextHack, center + fm.getDescent());
                    g.rotate(theta);
                    g.drawLine(center, railY - 135, center, railY - 130);
                    if (railObject.getGedreht()) {
                        g.drawImage(drehSymbol, center - 4, railY - 215, this);
                    }
                    // Index dabei anzeigen lassen:
                    g.setFont(fd);
                    g.drawString(String.valueOf(index + 2), center - 3, railY - y);
                    g.setFont(f); // Font resetten!
                }
            }
            if (y == 235) {
                // Zeilenversatz, damit sich benachbarte Indizes nicht ueberlappen
                y = 224;
            }
            else {
                y = 235;
            }
        }
        // Ausgabe der linken und rechten Abschluss-Abstaende
        if (rail.getLaenge() > 0.0) { // nur wenn Daten gegeben sind
            // Outer margins: left offset for left alignment, right overhang for right alignment,
            // or for centred rails the gap to the first object in mm. Example: firstOffset 100 px
            // at zoomFactor2 is 100 * 0.1 / 0.2 = 50 mm.
            if (rail.getAlignment() == ALIGN_LEFT) { // Linke Anordnung
                paintDimensioningArrow(g, railX, railY, railX, railY - 90, railX + leftOffset + 1,
                        railY - 90, railX + leftOffset + 1, railY, String.valueOf(rail.getAufreih()));
            }
            else if (rail.getAlignment() == ALIGN_RIGHT) { // Rechte Anordnung
                paintDimensioningArrow(g, railX + railWidth - rightOffset - 1, railY, railX
                        + railWidth - rightOffset - 1, railY - 90, railX + railWidth - 1, railY - 90,
                        railX + railWidth - 1, railY, String.valueOf(rail.getUeberstand()));
            }
            else if (rail.getAlignment() == ALIGN_CENTER) { // Symmetrische Anordnung
                // Von links nach rechts gemessen.
                paintDimensioningArrow(g, railX, railY, railX, railY - 90, railX + firstOffset,
                        railY - 90, railX + firstOffset, railY, String.valueOf(Math.round(firstOffset * pixel2mm * 1.0 / scaleFactor)));
            }
            paintDimensioningArrow(g, railX, railY + railHeight, railX, railY + railHeight + 90, railX
                    + railWidth - 1, railY + railHeight + 90, railX + railWidth - 1, railY + railHeight,
                    String.valueOf(rail.getLaenge_()));
            // Breite der Klemmen:
            if (rail.getObjektGesamtBreitePX() > 0) {
                // Total object width, 117 px above the rail; Math.round yields tenths as an int
                // and the integer division by 10 keeps whole mm, so 123.46 mm is printed as 123.
                paintDimensioningArrow(g, railX + firstOffset, railY, railX + firstOffset,
                        railY - 117, railX + firstOffset + rail.getObjektGesamtBreitePX(), railY - 117,
                        railX + firstOffset + rail.getObjektGesamtBreitePX(), railY,
                        String.valueOf(Math.round(rail.getObjektGesamtBreiteMM() * 10.0F) / 10));
            }
            // Index 1 im Aufreihbereich anzeigen
            if (isKlemmenVisible) {
                g.setFont(fd);
                // The 1 for the left offset area is placed at half the getAufreih value as its
                // pixel x.
                g.drawString("1", rail.getAufreih() / 2, railY - 224);
                g.setFont(f);
            }
        }
        if (isKlemmenVisible) {
            g.drawString(Language.getTextItem("ZeichPos"), 5, railY - 235);
            // The line separating the index row runs 1000 px past both rail ends.
            g.drawLine(-1000, railY - 222, railWidth + 1000, railY - 222);
        }
        // Undoes the 5 px shift made at the start.
        railY -= 5;
    }

    /**
     * Helfer-Methode um einen Bemassungspfeil inkl. Text zu zeichnen.
     */
    private void paintDimensioningArrow(Graphics2D g, int x1, int y1, int x2, int y2, int x3,
            int y3, int x4, int y4, String breite) {

        // Draws the bracket (x1,y1)-(x2,y2)-(x3,y3)-(x4,y4) with arrowheads at the two inner
        // corners and the label centred on the middle segment, which must be horizontal with x2
        // left of x3. The label goes below that segment when it lies under the rail, above it
        // otherwise; the caller's font is restored.
        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x2, y2, x3, y3);
        g.drawLine(x3, y3, x4, y4);
        // Pfeilspitzen
        Polygon arrow1 = new Polygon();
        arrow1.addPoint(x2, y2);
        arrow1.addPoint(x2 + (int) (22.5 * scaleFactor), y2 - (int) (9 * scaleFactor));
        arrow1.addPoint(x2 + (int) (22.5 * scaleFactor), y2 + (int) (9 * scaleFactor));
        Polygon arrow2 = new Polygon();
        arrow2.addPoint(x3, y3);
        arrow2.addPoint(x3 - (int) (22.5 * scaleFactor), y3 - (int) (9 * scaleFactor));
        arrow2.addPoint(x3 - (int) (22.5 * scaleFactor), y3 + (int) (9 * scaleFactor));
        g.fillPolygon(arrow1);
        g.fillPolygon(arrow2);
        Font ftx = new Font("Verdana", Font.PLAIN, 11);
        int i = g.getFontMetrics().stringWidth(breite);
        Font orgFont = g.getFont(); // altes Font sichern
        g.setFont(ftx);
        // unterhalb der Tragschiene wird der Text unter die Linie gesetzt
        if (y2 > railY + railHeight) {
            g.drawString(breite, (x2 + (x3 - x2) / 2 - i / 2), y2 + 12);
        }
        else {
            g.drawString(breite, (x2 + (x3 - x2) / 2 - i / 2), y2 - 3);
        }
        g.setFont(orgFont); // altes font wieder setzen
    }

    /**
     * Loescht alle Selektionen und setzt die Sektions-GUI zurueck.
     */
    public void clearSelection() {

        // Unmarks every entry, empties the vector, resets both modifier flags and repaints; then,
        // even with an empty selection, tells the current section GUI that nothing is selected.
        // Exceptions are printed and swallowed.
        try {
            if (currentSelection.size() != 0) {
                SchienenObjekt hilf1 = (SchienenObjekt) currentSelection.firstElement();
                SchienenObjekt hilf2 = (SchienenObjekt) currentSelection.lastElement();
                int anfang = projectGUI.getProjekt().getCurrentTragschiene().getIndexOf(hilf1);
                int ende = projectGUI.getProjekt().getCurrentTragschiene().getIndexOf(hilf2);
                for (int index = 0; index < currentSelection.size(); index++) {
                    // jedes Objekt in der currentSelection als selected auf false setzen
                    ((SchienenObjekt) currentSelection.elementAt(index)).setSelected(false);
                }
                // Und alles loeschen
                currentSelection.clear();
                isShiftKeyPressed = false;
                isCTRLKeyPressed = false;
                repaint();
            }
            // Each editor is told of the empty selection through the method it uses in
            // sendSelection.
            Component com = projectGUI.getSection();
            if (com != null) {
                if (WndManager.getCurrentProjektGUI().getMode() == MainGUI.IMPORTMODE) {
                    if (com.toString().equals("EplanKlemmeGUI")) {
                        ((EplanKlemmeGUI) projectGUI.getSection()).setObjekt(null);
                        ((EplanKlemmeGUI) projectGUI.getSection()).enableExchangeButton(false);
                        ((EplanKlemmeGUI) projectGUI.getSection()).enableDirectionButton(false);
                    }
                }
                else {
                    if (com.toString().equals("KlemmeGUI")) {
                        ((KlemmeGUI) projectGUI.getSection()).setObjekt(null);
                    }
                    if (com.toString().equals("EndklammerGUI")) {
                        ((EndklammerGUI) projectGUI.getSection()).setObjekt(null);
                    }
                    if (com.toString().equals("BeschriftungGUI")) {
                        ((BeschriftungGUI) projectGUI.getSection()).setObjekt(null);
                    }
                    if (com.toString().equals("BrueckeGUI")) {
                        ((BrueckeGUI) projectGUI.getSection()).setObjekte(null);
                    }
                    if (com.toString().equals("LelGUI")) {
                        ((LelGUI) projectGUI.getSection()).setObjekte(null);
                    }
                    if (com.toString().equals("AbdeckungGUI")) {
                        ((AbdeckungGUI) projectGUI.getSection()).setObjekt(null);
                    }
                    if (com.toString().equals("ZubehoerGUI")) {
                        ((ZubehoerGUI) projectGUI.getSection()).setObjekt(null);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loescht alle vorhandenen Selektionen, ohne die Sektions-GUI zu aendern.
     */
    public void clearSelection_() {

        // Unmarks by rail range from the first to the last selected object, then empties the
        // vector; the section GUI keeps its state. This relies on the vector being in rail order.
        try {
            if (currentSelection.size() != 0) {
                SchienenObjekt hilf1 = (SchienenObjekt) currentSelection.firstElement();
                SchienenObjekt hilf2 = (SchienenObjekt) currentSelection.lastElement();
                int anfang = projectGUI.getProjekt().getCurrentTragschiene().getIndexOf(hilf1);
                int ende = projectGUI.getProjekt().getCurrentTragschiene().getIndexOf(hilf2);
                // Objects between selected ones are unmarked too, which is harmless since
                // unselected objects already have the flag off.
                for (int index = anfang; index <= ende; index++) {
                    // alle Objekte im Bereich als nicht selektiert setzen
                    SchienenObjekt obj = projectGUI.getProjekt().getCurrentTragschiene().getObjektAt(index);
                    if (obj != null) {
                        obj.setSelected(false);
                    }
                }
                // und alles loeschen
                currentSelection.clear();
                isShiftKeyPressed = false;
                isCTRLKeyPressed = false;
                repaint();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wird beim Laden der Bilder aufgerufen. Wir teilen dem Panel mit, dass es
     * sich neu zeichnen muss.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {

        // ALLBITS means the image is complete: lay out and repaint once and return false to stop
        // notifications; FRAMEBITS means a new animation frame, so repaint and keep listening.
        if ((infoflags & ALLBITS) != 0) {
            doLayout();
            repaint();
            return false;
        }
        if ((infoflags & FRAMEBITS) != 0) {
            repaint();
            return true;
        }
        return true;
    }

    /**
     * Die Komponente darf den Fokus anfordern.
     */
    public boolean isRequestFocusEnabled() {

        return true;
    }

    /**
     * Scrolls the actual view of the rails panel based on the position of the
     * first selected object.
     */
    public void autoScroll() {

        // Scrolls so the first selected object, or the end of the objects when nothing is
        // selected, lies 200 px from the left edge, clamped at 0; any exception is ignored.
        try {
            int i = 0;
            if (currentSelection.size() != 0) {
                i = ((SchienenObjekt) currentSelection.firstElement()).getImageX();
            }
            else {
                i = currentOffset;
            }
            // Example: a first object at x 350 scrolls the viewport to start at 150.
            i = i - 200;
            if (i < 0) {
                i = 0;
            }
            scrollRectToVisible(new Rectangle(i, 0, projectGUI.getViewportWidth(), projectGUI
                    .getViewportHeight()));
        }
        catch (Exception e) {
        }
    }

    /**
     * Erzeugen eines JMultilineToolTip und wird zurueckgegeben.
     */
    public JToolTip createToolTip() {

        return new JMultiLineToolTip();
    }

    /**
     * Ueberladen der Standard ToolTip Funktion, zeigt fuer jedes Objekt den
     * entsprechenden ToolTip an.
     */
    public String getToolTipText(MouseEvent e) {

        // Returns null over empty space, which tells Swing to show no tooltip; over the extend
        // icon it returns that icon's text.
        Point p = e.getPoint();
        String buffer = "";
        if (mode != DIALOG) {
            int vpR = projectGUI.getViewportX() + projectGUI.getViewportWidth();
            if (p.getX() >= (vpR - 15) && p.getY() <= 15) {
                return Language.getTextItem("SchieneViewDlgTooltip");
            }
        }
        int index = getObjektIndex((int) p.getX(), (int) p.getY());
        if (index != -1) {
            SchienenObjekt obj = projectGUI.getProjekt().getCurrentTragschiene().getObjektAt(index);
            // The same numbering as the drawing: index + 2, followed by the article number.
            buffer = "(" + (index + 2) + ") " + obj.holArtikelNr();
            if (obj.getGedreht() == true) {
                buffer += " " + Language.getTextItem("turned");
            }
            // Spezialbehandlung fuer die Tooltips der Klemme:
            try {
                if (obj.getObjectType() == 0) {
                    if (((Klemme) obj).hasBeschriftung()) {
                        // hole erstes Element fuer die Beschriftung ab
                        Beschriftung besch = (Beschriftung) ((Klemme) obj).getBeschriftungen()
                                .elementAt(0);
                        String name = besch.getArtikelNr();
                        buffer += "\n" + Language.getTextItem("Beschriftung") + ": " + name;
                    }
                    // Each Bruecke listed in getBrueckStatus is shown with its position value and
                    // article number.
                    if (((Klemme) obj).isGebrueckt()) {
                        // Bruecken auflisten
                        for (int bindex = 0; bindex < ((Klemme) obj).getBrueckStatus().size(); bindex++) {
                            int x = ((Integer) ((Klemme) obj).getBrueckStatus().elementAt(bindex)).intValue();
                            Bruecke brck = projectGUI.getProjekt().getCurrentTragschiene().getBruecke(obj, x);
                            if (brck != null) {
                                buffer += "\n" + Language.getTextItem("Bruecke") + " (" + x + "): "
                                        + brck.getArtikelNr();
                            }
                        }
                    }
                    // Lels are listed the same way from getLelStatus.
                    if (((Klemme) obj).isGelelt()) {
                        for (int bindex = 0; bindex < ((Klemme) obj).getLelStatus().size(); bindex++) {
                            int x = ((Integer) ((Klemme) obj).getLelStatus().elementAt(bindex)).intValue();
                            Lel lel = projectGUI.getProjekt().getCurrentTragschiene().getLel(obj, x);
                            if (lel != null) {
                                buffer += "\n" + Language.getTextItem("Lel") + " (" + x + "): "
                                        + lel.getArtikelNr();
                            }
                        }
                    }
                    if (((Klemme) obj).hasZubehoer()) {
                        buffer += "\n" + Language.getTextItem("Accessories") + ": "
                                + ((Klemme) obj).getZubehoer().getArtikelNr();
                    }
                    if (((Klemme) obj).hasAbdeckung()) {
                        buffer += "\n" + Language.getTextItem("Abdeckung") + ": "
                                + ((Klemme) obj).getAbdeckung().getArtikelNr();
                    }
                    if (((Klemme) obj).hasSegAbPlatte()) {
                        buffer += "\n" + Language.getTextItem("SegAbschlussPlatte") + ": "
                                + ((Klemme) obj).getSegAbPlatte().getArtikelNr();
                    }
                }
                else if (obj.getObjectType() == 7) {
                    // Breite Hoehe Offset ausgeben!
                    buffer += "\n" + Language.getTextItem("Breite") + ": "
                            + String.valueOf(obj.getBreite());
                    buffer += "\n" + Language.getTextItem("Hoehe") + ": "
                            + String.valueOf(obj.getHoehe());
                    buffer += "\n" + Language.getTextItem("RailOffset") + ": "
                            + String.valueOf(obj.getOffset());
                }
            }
            catch (Exception ee) {
                ee.printStackTrace();
            }
        }
        else {
            return null;
        }
        return buffer;
    }

    /**
     * Umschalten der Zoomstufe ueber die Checkbox-Eintraege des Popup-Menus.
     */
    public void itemStateChanged(ItemEvent e) {

        // Finds the zoom from the checkbox's translated label and ticks only that one of the first
        // three popup items, because AWT checkbox menu items do not form a group by themselves.
        CheckboxMenuItem item = (CheckboxMenuItem) e.getItemSelectable();
        if (item.getLabel().equals(Language.getTextItem("Klein"))) {
            setScale(zoomFactor1);
            ((CheckboxMenuItem) popup.getItem(0)).setState(true);
            ((CheckboxMenuItem) popup.getItem(1)).setState(false);
            ((CheckboxMenuItem) popup.getItem(2)).setState(false);
        }
        else if (item.getLabel().equals(Language.getTextItem("Normal"))) {
            setScale(zoomFactor2);
            ((CheckboxMenuItem) popup.getItem(0)).setState(false);
            ((CheckboxMenuItem) popup.getItem(1)).setState(true);
            ((CheckboxMenuItem) popup.getItem(2)).setState(false);
        }
        else if (item.getLabel().equals(Language.getTextItem("Detail"))) {
            setScale(zoomFactor3);
            ((CheckboxMenuItem) popup.getItem(0)).setState(false);
            ((CheckboxMenuItem) popup.getItem(1)).setState(false);
            ((CheckboxMenuItem) popup.getItem(2)).setState(true);
        }
    }

    /**
     * Schaltet zwischen Schienen- und Buchsenansicht um.
     */
    public void showPlugs(boolean plug) {

        // Only the four listed transitions change anything, and the view mode in WndManager
        // follows the mode; other combinations, such as OUTPUT, only repaint.
        if (plug && mode == NORMAL) {
            mode = BUCHSEN;
            WndManager.setViewMode(true);
        }
        if (plug && mode == DIALOG) {
            mode = DIALOG_BUCHSEN;
            WndManager.setViewMode(true);
        }
        if (!plug && mode == BUCHSEN) {
            mode = NORMAL;
            WndManager.setViewMode(false);
        }
        if (!plug && mode == DIALOG_BUCHSEN) {
            mode = DIALOG;
            WndManager.setViewMode(false);
        }
        repaint();
        revalidate();
    }

    /**
     * Malt die Umrisse der Schienenobjekte in der Buchsenansicht.
     */
    public void paintTerminalShape(Graphics2D g) {

        // Plug view: a white outline for every object plus its highlight or selection overlay,
        // with no images.
        double bogenmass = Math.PI / 3;
        int y = railY;
        Image im = null;
        SchienenObjekt railObject;
        for (int index = 0; index < rail.getObjects().size(); index++) {
            railObject = rail.getObjektAt(index);
            im = ImageProvider.getSharedInstance().getImage(railObject.getImage(), scaleFactor, this);
            g.setColor(Color.WHITE);
            g.drawRect(railObject.getImageX(), railObject.getImageY(), railObject.getImageWidth() - 1,
                    railObject.getImageHeight() - 1); // der Rahmen der Klemme
            SchienenObjekt obj2 = getHighlight();
            if (railObject == obj2) {
                // Ein bestimmtes Objekt soll markiert werden
                g.setColor(colorHighlight);
                g.fillRect(railObject.getImageX(), 0, railObject.getImageWidth(), getHeight());
            }
            else {
                if (railObject.isSelected()) {
                    // Selektierte Objekte markieren
                    g.setColor(colorSelection);
                    g.fillRect(railObject.getImageX(), 0, railObject.getImageWidth(), getHeight());
                }
            }
        }
    }

    /**
     * Oeffnet den Dialog zum Setzen von Buchsensteckern auf die Selektion.
     */
    public void setBuchsenstecker() {

        // The plug dialog is opened only with a selection; the selection is cleared in every case.
        if (currentSelection.size() >= 1) {
            new FasisConSteckerDlg(WndManager.app, currentSelection);
        }
        clearSelection();
    }

    /**
     * Malt die Buchsenstecker der Steckergruppen.
     */
    public void paintSteckern(Graphics arg0) {

        // Plug j of a group belongs to affected terminal j and is drawn at that terminal's x + 1,
        // centred on a line getY mm above the rail top, or below the rail bottom when the terminal
        // is turned; width and height come from doPreCalcStecker.
        Vector gruppen = rail.getSteckerGruppen();
        FasisConStecker stecker;
        Klemme objLeft;
        FasisConSteckerGroup fgroup;
        for (int i = 0; i < gruppen.size(); i++) {
            fgroup = (FasisConSteckerGroup) gruppen.elementAt(i);
            double myY = fgroup.getY() * mm2pixel * scaleFactor;
            for (int j = 0; j < fgroup.getSteckern().size(); j++) {
                stecker = (FasisConStecker) fgroup.getSteckern().get(j);
                objLeft = (Klemme) fgroup.getAffectedTerminals().get(j);
                Image im = ImageProvider.getSharedInstance().getImage(stecker.getImage(),
                        scaleFactor, this);
                int height = (int) (railY - myY - (stecker.getImageHeight()) / 2);
                stecker.setImageX(objLeft.getImageX() + 1);
                if (objLeft.getGedreht() == true) {
                    // 180 Grad
                    height = (int) (railY + railHeight + myY - (stecker.getImageHeight()) / 2);
                }
                arg0.drawImage(im, stecker.getImageX(), height, stecker.getImageWidth() + 1,
                        stecker.getImageHeight() + 1, this);
            }
        }
    }

    /**
     * Malt die Umrisse der Buchsenstecker.
     */
    public void paintSteckerShape(Graphics arg0) {

        // Same placement as paintSteckern with only a white outline; an exception for one plug,
        // such as a missing terminal at its position, skips just that plug.
        double bogenmass = Math.PI / 3; // 60 Grad
        Vector gruppen = rail.getSteckerGruppen();
        FasisConStecker stecker;
        Klemme objLeft;
        FasisConSteckerGroup fgroup;
        for (int i = 0; i < gruppen.size(); i++) {
            fgroup = (FasisConSteckerGroup) gruppen.get(i);
            double myY = fgroup.getY() * mm2pixel * scaleFactor;
            for (int j = 0; j < fgroup.getSteckern().size(); j++) {
                try {
                    stecker = (FasisConStecker) fgroup.getSteckern().get(j);
                    objLeft = (Klemme) fgroup.getAffectedTerminals().get(j);
                    stecker.setImageX(objLeft.getImageX() + 1);
                    Image im = ImageProvider.getSharedInstance().getImage(stecker.getImage(),
                            scaleFactor, this);
                    arg0.setColor(Color.WHITE);
                    int height = (int) (railY - myY - (stecker.getImageHeight()) / 2);
                    if (objLeft.getGedreht() == true) { // 180 Grad
                        height = (int) (railY + railHeight + myY - (stecker.getImageHeight()) / 2);
                    }
                    arg0.drawRect(stecker.getImageX(), height, stecker.getImageWidth(), stecker
                            .getImageHeight() - 1);
                }
                catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Berechnung der Stecker.
     */
    public void doPreCalcStecker() {

        // Plugs of each group are laid out from its first terminal: each is 4 px narrower than
        // that terminal, x advances by the image width minus 1 while fx adds the plug's mm width,
        // with the same one-pixel rounding as doPreCalc. Plugs without an image keep their earlier
        // box.
        if (rail == null) {
            return;
        }
        int x = 0;
        float fx;
        FasisConStecker stecker;
        FasisConSteckerGroup fgroup;
        Klemme objLeft;
        Vector obj = rail.getSteckerGruppen();
        for (int i = 0; i < obj.size(); i++) {
            fgroup = (FasisConSteckerGroup) obj.get(i);
            // Same rail metrics as in doPreCalc, recomputed for each group; the result does not
            // depend on the group.
            railWidth = (int) (rail.getLaenge_() * mm2pixel * scaleFactor);
            railHeight = (int) (rail.getHoehe() * mm2pixel * scaleFactor);
            leftOffset = (int) (rail.getAufreih() * mm2pixel * scaleFactor);
            rightOffset = (int) (rail.getUeberstand() * mm2pixel * scaleFactor);
            /* Ist die Hoehe der Schiene nicht bekannt,
             * wird eine Hoehe von 35mm angenommen */
            if (railHeight == 0) {
                railHeight = (int) (350 * scaleFactor);
            }
            railY = getHeight() / 2 - (railHeight / 2);
            objLeft = (Klemme) fgroup.getFirst();
            x = objLeft.getImageX() + 1;
            fx = x;
            // Default y from the first terminal's pixel height scaled once more; a plug with a
            // non-zero offset overwrites it, and that value carries over to later plugs with
            // offset 0.
            float y = (float) (fgroup.getFirst().getImageHeight() * 10.0 * scaleFactor);
            // Die Position bestimmen
            for (int j = 0; j < fgroup.getSteckern().size(); j++) {
                stecker = (FasisConStecker) fgroup.getSteckern().get(j);
                Image im = ImageProvider.getSharedInstance().getImage(stecker.getImage(),
                        scaleFactor, this);
                // A plug whose image is not available is skipped in this calculation.
                if (im == null) {
                    continue;
                }
                // Every plug's width comes from the group's first terminal.
                stecker.setImageWidth((int) (objLeft.getImageWidth() - 4)); // Rand rechts und links
                stecker.setImageHeight(im.getHeight(this));
                stecker.setImageX(x);
                if (stecker.getOffset() != 0.0f) {
                    if (stecker.getGedreht()) {
                        y = ((float) railY) + (float) (stecker.getOffset() * mm2pixel * scaleFactor)
                                - stecker.getImageHeight() + railHeight;
                    }
                    else {
                        y = ((float) railY) - (float) (stecker.getOffset() * mm2pixel * scaleFactor);
                    }
                }
                stecker.setImageY((int) y);
                // x advances by the image width less one, so neighbouring plugs share a border
                // pixel.
                x += im.getWidth(this) - 1;
                fx = fx + (float) (stecker.getBreite() * mm2pixel * scaleFactor);
                if (fx - x >= 1) {
                    // wird aufgerundet
                    stecker.setImageWidth(stecker.getImageWidth() + 1);
                    x++;
                }
            }
        }
    }
}
