/*
 * A Swing panel lets the user pick a marking rotation of 0, 90, 180 or 270 and a marking position
 * of all, side or none for an Eplan mapping. The constructor builds the absolutely placed
 * components and loads the rotation icons. It then seeds rotation and position from the mapping's
 * markings map when the dialog has a mapping reader, or starts with an empty map otherwise. Every
 * click on a radio button, rotation icon or position button updates the fields and writes
 * "rotation" or "position" as a string into the shared markingMap. The handler then hands that
 * same map back to the EplanMapping.
 */
import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.JWieRadioButton;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class EplanMappingMarkingsPnl extends JWiePanel
{
    private JTextComponent focusField = null;
    private float factor = 0;
    private Vector objects = new Vector();
    boolean isDebug = true;
    private int nCoords = 0;
    private float[][] coords;
    private float[][] coordsTerminal;
    private float[][] coordsAccessory;
    /**
     * Rotation shown in the radio group, kept as the string "0", "90", "180" or "270"; click
     * handlers set it first and then copy it into selectedRotation.
     */
    private String currentRotation = "0";
    /**
     * Starts as MARKINGALL and is replaced only from a stored "position" entry or through
     * setMarkingPosition.
     */
    private int markingPosition = Projekt.MARKINGALL;
    private boolean showAccessory = false;
    /**
     * The value reported by getSelectedRotation and written to the map; setSelectedRotation
     * changes it without touching currentRotation or the radio buttons.
     */
    private String selectedRotation = "0";
    /**
     * Shared with the EplanMapping: setMarkingPosition and setSelectedRotation write string values
     * under "position" and "rotation", and each click handler passes this same map back.
     */
    private HashMap markingMap = null;
    private EplanMapping eplanMapping;


    public EplanMappingMarkingsPnl(EplanMappingDlg eplanMappingDlg)
    {
        // The components must exist before the icons below are set on them.
        initComponents();
        eplanMapping = eplanMappingDlg.getEplanMapping();
        // These icons replace the ones initComponents gave lbl90, lbl180 and lbl270, so lbl90 ends
        // with Marking90.gif and lbl270 with Marking270.gif.
        this.lbl0.setIcon(new ImageIcon(ImageProvider.loadImage("pictures/components/icons/Marking.gif", this)));
        this.lbl90.setIcon(new ImageIcon(ImageProvider.loadImage("pictures/components/icons/Marking90.gif", this)));
        this.lbl180.setIcon(new ImageIcon(ImageProvider.loadImage("pictures/components/icons/Marking180.gif", this)));
        this.lbl270.setIcon(new ImageIcon(ImageProvider.loadImage("pictures/components/icons/Marking270.gif", this)));

        /** Prüfe ob das alte mapping nicht schon ein markingsMap mitgebracht hat, oder sonst eine Rotation oder Position*/
        if(eplanMappingDlg.getMappingReader()!= null)
        {
            // With a reader present, the map comes from the EplanMapping and may be null. Its
            // entries are strings, so "position" goes through parseInt, and a non-numeric value
            // throws NumberFormatException out of the constructor.
            markingMap = eplanMapping.getMarkingsMap();
            System.out.println("Ein Mapping Reader ist vorhanden");
            if(markingMap != null)
            {
                if(markingMap.get("rotation") != null)
                {
                    currentRotation = (String)markingMap.get("rotation");
                    selectedRotation = currentRotation;
                }
                if(markingMap.get("position") != null)
                {
                    markingPosition = Integer.parseInt((String)markingMap.get("position"));
                }
                System.out.println("current Rotation is " + currentRotation);
            }
            else
            {
                System.out.println("Aber es existiert keine markingMap");
            }
        }
        else
        {
            // Without a reader the panel starts with an empty map, which gains entries only
            // through the setters or clicks.
            markingMap = new HashMap();
        }


        // Any rotation string other than "90", "180" or "270", including the default "0", selects
        // the 0 button; the ButtonGroup deselects the rest.
        if(currentRotation.equals("90"))
            radioButton90.setSelected(true);
        else if(currentRotation.equals("180"))
            radioButton180.setSelected(true);
        else if(currentRotation.equals("270"))
            radioButton270.setSelected(true);
        else
            radioButton0.setSelected(true);

        // The buttons are set directly rather than through setMarkingPosition, so opening the
        // panel writes nothing into markingMap. An unknown stored position highlights All while
        // markingPosition keeps the stored value.
        if(markingPosition == Projekt.MARKINGALL)
            btnAll.setSelected(true);
        else if(markingPosition == Projekt.MARKINGSIDE)
            btnSide.setSelected(true);
        else if(markingPosition == Projekt.MARKINGNONE)
            btnNone.setSelected(true);
        else
            btnAll.setSelected(true);

    }

    public int getMarkingPosition()
    {
        return markingPosition;
    }

    /**
     * Highlights one of the three position buttons and clears the other two, since they share no
     * ButtonGroup. The switch maps the literals 0, 1 and 2 to btnAll, btnSide and btnNone; any
     * other value highlights btnAll. That value is still stored and written to the map as its
     * decimal string, so 5 becomes "5".
     */
    public void setMarkingPosition(int markingPosition)
    {
        switch (markingPosition)
        {
            case 0:
                this.btnAll.setSelected(true);
                this.btnSide.setSelected(false);
                this.btnNone.setSelected(false);
                break;
            case 1:
                this.btnAll.setSelected(false);
                this.btnSide.setSelected(true);
                this.btnNone.setSelected(false);
                break;
            case 2:
                this.btnAll.setSelected(false);
                this.btnSide.setSelected(false);
                this.btnNone.setSelected(true);
                break;
            default:
                this.btnAll.setSelected(true);
                this.btnSide.setSelected(false);
                this.btnNone.setSelected(false);
        }
        this.markingPosition = markingPosition;
        markingMap.put("position", String.valueOf(markingPosition));
    }

    public String getSelectedRotation()
    {
        return selectedRotation;
    }

    /**
     * Updates only the stored value and the map entry. Callers that also want the radio buttons to
     * change must select them themselves, as the icon handlers do.
     */
    public void setSelectedRotation(String selectedRotation)
    {
        this.selectedRotation = selectedRotation;
        markingMap.put("rotation", selectedRotation);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        lblRotation = new JWieLabel();
        lblRotation.setHeadline(true);
        panelRotation = new JPanel();
        radioButton0 = new JWieRadioButton();
        radioButton270 = new JWieRadioButton();
        radioButton180 = new JWieRadioButton();
        radioButton90 = new JWieRadioButton();
        lbl0 = new JLabel();
        lbl90 = new JLabel();
        lbl180 = new JLabel();
        lbl270 = new JLabel();
        panelPosition = new JPanel();
        btnAll = new JWieButton();
        btnSide = new JWieButton();
        btnNone = new JWieButton();
        lblPosition = new JWieLabel();
        lblPosition.setHeadline(true);

        // A null layout means every component keeps the place and size set by its setBounds call,
        // and resizing the panel does not move anything.
        setLayout(null);

        setBorder(BorderFactory.createEtchedBorder());
        lblRotation.setText("EplanMarkingRotation");
        this.add(lblRotation);
        lblRotation.setBounds(130, 20, 290, 20);

        panelRotation.setLayout(null);

        panelRotation.setBackground(new java.awt.Color(102, 169, 16));
        panelRotation.setBorder(BorderFactory.createLineBorder(new java.awt.Color(71, 118, 11)));
        radioButton0.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // All four radio buttons share buttonGroup1, so selecting one, by click or by setSelected,
        // deselects the others.
        buttonGroup1.add(radioButton0);
        radioButton0.setText("0");
        radioButton0.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButton0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButton0ActionPerformed(evt);
            }
        });

        panelRotation.add(radioButton0);
        // Bounds are relative to panelRotation: the 0 button sits right of centre at (200,120),
        // 270 near the top left, 180 at the left and 90 near the bottom.
        radioButton0.setBounds(200, 120, 40, 18);

        radioButton270.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttonGroup1.add(radioButton270);
        radioButton270.setText("270");
        radioButton270.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButton270.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButton270ActionPerformed(evt);
            }
        });

        panelRotation.add(radioButton270);
        radioButton270.setBounds(80,80,40,18);

        radioButton180.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttonGroup1.add(radioButton180);
        radioButton180.setText("180");
        radioButton180.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButton180.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButton180ActionPerformed(evt);
            }
        });

        panelRotation.add(radioButton180);
        radioButton180.setBounds(40, 190, 40, 18);

        radioButton90.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        buttonGroup1.add(radioButton90);
        radioButton90.setText("90");
        radioButton90.setMargin(new java.awt.Insets(0, 0, 0, 0));
        radioButton90.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                radioButton90ActionPerformed(evt);
            }
        });

        panelRotation.add(radioButton90);
        radioButton90.setBounds(170, 230, 40, 18);

        lbl0.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbl0MouseClicked(evt);
            }
        });

        panelRotation.add(lbl0);
        // Horizontal icons are 95 by 28 and vertical ones 28 by 95. lbl0 is on the right at x 180,
        // lbl180 on the left at x 10, lbl270 at the top at y 30 and lbl90 at the bottom at y 200.
        lbl0.setBounds(180, 150, 95, 28);

        // An ImageIcon built from a plain path loads relative to the working directory; the
        // constructor afterwards overwrites it with an image from ImageProvider.
        lbl90.setIcon(new ImageIcon("pictures/components/icons/Marking270.gif"));
        lbl90.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbl90MouseClicked(evt);
            }
        });

        panelRotation.add(lbl90);
        lbl90.setBounds(130, 200, 28, 95);

        lbl180.setIcon(new ImageIcon("pictures/components/icons/Marking180.gif"));
        lbl180.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbl180MouseClicked(evt);
            }
        });

        panelRotation.add(lbl180);
        lbl180.setBounds(10, 150, 95, 28);

        lbl270.setIcon(new ImageIcon("pictures/components/icons/Marking90.gif"));
        lbl270.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lbl270MouseClicked(evt);
            }
        });

        panelRotation.add(lbl270);
        lbl270.setBounds(130, 30, 28, 95);

        this.add(panelRotation);
        // The rotation panel spans x 130 to 415 and the position panel x 460 to 680, each with its
        // headline label at y 20, thirty pixels above the panel.
        panelRotation.setBounds(130, 50, 285,330);

        panelPosition.setLayout(null);

        panelPosition.setBackground(new java.awt.Color(102, 169, 16));
        panelPosition.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(71, 118, 11)));
        // The position buttons have no ButtonGroup; setMarkingPosition keeps exactly one of them
        // selected.
        btnAll.setText("EplanMarkingAll");
        btnAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAllActionPerformed(evt);
            }
        });

        panelPosition.add(btnAll);
        btnAll.setBounds(30, 80, 160, 24);

        btnSide.setText("EplanMarkingSide");
        btnSide.setMargin(new java.awt.Insets(5, 0, 0, 0));
        btnSide.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSideActionPerformed(evt);
            }
        });

        panelPosition.add(btnSide);
        btnSide.setBounds(30, 120, 160, 24);

        btnNone.setText("EplanMarkingNone");
        btnNone.setMargin(new java.awt.Insets(5, 0, 0, 0));
        btnNone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnNoneActionPerformed(evt);
            }
        });

        panelPosition.add(btnNone);
        btnNone.setBounds(30, 160, 160, 24);

        this.add(panelPosition);
        panelPosition.setBounds(460, 50, 220,330);

        lblPosition.setText("EplanMarkingPosition");
        this.add(lblPosition);
        lblPosition.setBounds(460, 20, 220, 20);

    }

    /**
     * Each position handler stores the position through setMarkingPosition, which also updates the
     * map, then passes the map to the EplanMapping so the change is visible there at once.
     */
    private void btnNoneActionPerformed(ActionEvent evt) {
        setMarkingPosition(Projekt.MARKINGNONE);
        eplanMapping.setMarkingMap(markingMap);
    }

    private void btnSideActionPerformed(ActionEvent evt) {
        setMarkingPosition(Projekt.MARKINGSIDE);
        eplanMapping.setMarkingMap(markingMap);
    }

    private void btnAllActionPerformed(ActionEvent evt) {
        setMarkingPosition(Projekt.MARKINGALL);
        eplanMapping.setMarkingMap(markingMap);
    }

    /**
     * Clicking an icon selects its radio button with setSelected, which does not fire the button's
     * ActionListener. The handler therefore repeats the rotation update itself.
     */
    private void lbl270MouseClicked(MouseEvent evt) {
        radioButton270.setSelected(true);
        currentRotation = "270";
        setSelectedRotation(currentRotation);
        eplanMapping.setMarkingMap(markingMap);
    }

    private void lbl180MouseClicked(MouseEvent evt) {
        radioButton180.setSelected(true);
        currentRotation = "180";
        setSelectedRotation(currentRotation);
        eplanMapping.setMarkingMap(markingMap);
    }

    private void lbl90MouseClicked(MouseEvent evt) {
        radioButton90.setSelected(true);
        currentRotation = "90";
        setSelectedRotation(currentRotation);
        eplanMapping.setMarkingMap(markingMap);
    }

    private void lbl0MouseClicked(MouseEvent evt) {
        radioButton0.setSelected(true);
        currentRotation = "0";
        setSelectedRotation(currentRotation);
        eplanMapping.setMarkingMap(markingMap);
    }

    /**
     * Radio handlers run on user selection after the ButtonGroup has already cleared the other
     * buttons, so only the stored rotation and the map need updating.
     */
    private void radioButton90ActionPerformed(ActionEvent evt) {
        currentRotation = "90";
        setSelectedRotation(currentRotation);
        eplanMapping.setMarkingMap(markingMap);
    }

    private void radioButton180ActionPerformed(ActionEvent evt) {
        currentRotation = "180";
        setSelectedRotation(currentRotation);
        eplanMapping.setMarkingMap(markingMap);
    }

    private void radioButton270ActionPerformed(ActionEvent evt) {
        currentRotation = "270";
        setSelectedRotation(currentRotation);
        eplanMapping.setMarkingMap(markingMap);
    }

    private void radioButton0ActionPerformed(ActionEvent evt) {
        currentRotation = "0";
        setSelectedRotation(currentRotation);
        eplanMapping.setMarkingMap(markingMap);
    }

    // Variables declaration
    private JWieButton btnAll;
    private JWieButton btnNone;
    private JWieButton btnSide;
    private ButtonGroup buttonGroup1;
    private JLabel lbl0;
    private JLabel lbl180;
    private JLabel lbl270;
    private JLabel lbl90;
    private JWieLabel lblPosition;
    private JWieLabel lblRotation;
    private JPanel panelPosition;
    private JPanel panelRotation;
    private JWieRadioButton radioButton0;
    private JWieRadioButton radioButton180;
    private JWieRadioButton radioButton270;
    private JWieRadioButton radioButton90;
    // End of variables declaration

}
