/*
 * Modal Swing dialog that creates or edits a custom article from an article number, description,
 * width, height, Aufrastpunkt offset and color. The two-argument constructor builds the widgets
 * and fills the color list, and the id constructor then loads the stored article from
 * MainGUI.userLib into the fields. Saving parses and checks the input and stores a new
 * SchienenObjekt in the user library. When editing, it also copies the new geometry and color onto
 * matching objects of the current rail and redraws it. The public articleNumber field keeps the
 * entered number after a successful save and is reset to empty whenever saving fails.
 */
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CustomArtikelDlg extends JWieDialog {
    /**
     * Holds the entered number only after a successful save; each failure path in
     * btnSaveActionPerformed resets it to an empty string.
     */
    public String articleNumber = "";
    /**
     * Key of the library article being edited; null means a new article, which skips loading and
     * skips the rail update on save.
     */
    private String id = null;
    /**
     * Pairs an internal color key (index 0), stored on the article via setFarbe, with its
     * translated label (index 1) shown in the combo box; saving maps label to key and getData maps
     * key to label.
     */
    private String[][] colorLookup = {
            {
                "transparent", Language.getTextItem("transparent")
            }
            ,
            {
                "red", Language.getTextItem("red")
            }
            ,
            {
                "blue", Language.getTextItem("blue")
            }
            ,
            {
                "green", Language.getTextItem("green")
            }
            ,
            {
                "yellow", Language.getTextItem("yellow")
            }
            ,
            {
                "black", Language.getTextItem("black")
            }
            ,
            {
                "orange", Language.getTextItem("orange")
            }
            ,
            {
                "white", Language.getTextItem("white")
            }

        };

    /**
     * Edit constructor: chains to the modal constructor so all widgets and combo items exist
     * before getData fills them, then relabels the save button.
     */
    public CustomArtikelDlg(Frame parent, String id) {
        this(parent, true);
        this.id = id;
        if (id != null) {
            getData();
            btnSave.setText("Save");
        }
    }


    /**
     * Constructor of the dialog for custom articles
     *
     * @param parent
     * @param modal
     */
    public CustomArtikelDlg(Frame parent, boolean modal) {
        super(parent, modal);

        // initComponents must run before fillCombo, since it creates cbColor.
        initComponents();

        fillCombo();
    }

    /**
     * Init all GUI-components
     */
    private void initComponents() {
        jWiePanel1 = new JWiePanel();
        jWieLabel1 = new JWieLabel();
        txtArticleNumber = new JTextField();
        jWieLabel2 = new JWieLabel();
        txtDescription = new JTextField();
        jWieLabel3 = new JWieLabel();
        txtWidth = new JTextField();
        txtHeight = new JTextField();
        jWieLabel4 = new JWieLabel();
        txtAufrastpunkt = new JTextField();
        jWieLabel5 = new JWieLabel();
        jWieLabel6 = new JWieLabel();
        cbColor = new JComboBox();
        jPanel1 = new JPanel();
        btnCancel = new JWieButton();
        btnSave = new JWieButton();
        btnSave.setArrowDirection(1);
        // With a null layout here and on jWiePanel1, every child needs explicit setBounds; a child
        // without bounds stays at zero size and is not seen.
        getContentPane().setLayout(null);

        setTitle("CustomArtikelDlgTitle");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jWiePanel1.setLayout(null);

        jWieLabel1.setText("Articlenumber");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(10, 10, 310, 20);

        jWiePanel1.add(txtArticleNumber);
        txtArticleNumber.setBounds(10, 30, 310, 22);

        jWieLabel2.setText("Description");
        jWiePanel1.add(jWieLabel2);
        jWieLabel2.setBounds(10, 60, 310, 20);

        jWiePanel1.add(txtDescription);
        txtDescription.setBounds(10, 80, 310, 22);

        jWieLabel3.setText("CustomArtikelDlgWidth");
        jWiePanel1.add(jWieLabel3);
        jWieLabel3.setBounds(130, 110, 90, 20);

        jWiePanel1.add(txtWidth);
        txtWidth.setBounds(130, 130, 90, 22);

        jWiePanel1.add(txtHeight);
        txtHeight.setBounds(230, 130, 90, 22);

        jWieLabel4.setText("CustomArtikelDlgHeight");
        jWiePanel1.add(jWieLabel4);
        jWieLabel4.setBounds(230, 110, 90, 20);

        // Defaults the offset to 0 so it parses when left untouched; width and height start empty
        // and fail parsing until filled.
        txtAufrastpunkt.setText("0");
        jWiePanel1.add(txtAufrastpunkt);
        txtAufrastpunkt.setBounds(230, 160, 90, 22);

        jWieLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel5.setText("CustomArtikelDlgAufrastpunkt");
        jWiePanel1.add(jWieLabel5);
        jWieLabel5.setBounds(30, 160, 190, 20);

        jWieLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jWieLabel6.setText("Color");
        jWiePanel1.add(jWieLabel6);
        jWieLabel6.setBounds(30, 190, 190, 20);

        jWiePanel1.add(cbColor);
        cbColor.setBounds(232, 190, 90, 27);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 40, 330, 230);

        jPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanel1.setOpaque(false);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel1.add(btnCancel);

        btnSave.setText("CustomArtikelDlgSave");
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        jPanel1.add(btnSave);

        getContentPane().add(jPanel1);
        jPanel1.setBounds(20, 270, 330, 30);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 388 by 393 window; on a 1920 by 1080 screen it sits at x 766, y 343.
        setBounds( (screenSize.width - 388) / 2, (screenSize.height - 393) / 2, 388, 393);
    }

    private void btnSaveActionPerformed(ActionEvent evt) {
        try {
            articleNumber = txtArticleNumber.getText();
            String desc = txtDescription.getText();
            // Commas become dots so both decimal styles parse, e.g. "2,5" gives 2.5; empty or
            // non-numeric text throws and lands in the catch block.
            float width = Float.parseFloat(txtWidth.getText().replaceAll(",", "."));
            float height = Float.parseFloat(txtHeight.getText().replaceAll(",", "."));
            float ofs = Float.parseFloat(txtAufrastpunkt.getText().replaceAll(",", "."));
            // The size check runs before the article number check, so bad sizes are reported
            // first; example: width 1.2 is rejected, 1.5 accepted, and height 29.9 rejected.
            if (width < 1.5 || height < 30) {
                // When input invalid, an Error Message is displayed ...
                new HinweisDlg(WndManager.app, Language.getTextItem("MsgWrongWidthHeight"));
                articleNumber = "";
                return;
            }
            if (articleNumber == null || articleNumber.equals("")) {
                // When input invalid, an Error Message is displayed ...
                new HinweisDlg(WndManager.app, Language.getTextItem("MsgMissingArtikelNr"));
                articleNumber = "";
                return;
            }
            SchienenObjekt custom = new SchienenObjekt(7); // custom article
            custom.setArtikelNr(articleNumber);
            custom.setTyp(articleNumber);
            custom.setBezeichnung(desc);
            custom.setBreite(width);
            custom.setHoehe(height);
            custom.setOffset(ofs);
            // If no label matches the selection, this loop never calls setFarbe on the new object.
            for (int i = 0; i < 7; i++) {
                if (colorLookup[i][1].equals(cbColor.getSelectedItem())) {
                    custom.setFarbe(colorLookup[i][0]);
                }
            }
            // Add to Customlib
            MainGUI.userLib.addCustomArtikel(custom);
            // When editing, rail objects are matched by the number now in the text field, and
            // width, height, offset and color are copied onto each match.
            if (id != null) { // update
                // Search the object and update
                Tragschiene rail = WndManager.getCurrentProjekt().getCurrentTragschiene();
                for (int i = 0; i < rail.getObjects().size(); i++) {
                    SchienenObjekt o = rail.getObjektAt(i);
                    if (o.holArtikelNr().equals(articleNumber)) {
                        o.setBreite(width);
                        o.setHoehe(height);
                        o.setOffset(ofs);
                        o.setFarbe(custom.getFarbe());
                    }
                }
                // Redraws the rail so the changed sizes show at once.
                WndManager.getCurrentProjektGUI().updateSchieneView();
            }
            closeDialog(null);
        } catch (Exception ex) {
            // When input invalid, an Error Message is displayed ...
            new HinweisDlg(WndManager.app, Language.getTextItem("InvalidInput"));
            // Any exception, whether a number parse failure or one thrown by the library or rail
            // update, ends here and clears articleNumber.
            articleNumber = "";
        }
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        closeDialog(null);
    }

    /**
     * Hides and disposes the window; the event argument is not read, so callers pass null.
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JWieButton btnCancel;
    private JWieButton btnSave;
    private JPanel jPanel1;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel3;
    private JWieLabel jWieLabel4;
    private JWieLabel jWieLabel5;
    private JWieLabel jWieLabel6;
    private JWiePanel jWiePanel1;
    private JTextField txtArticleNumber;
    private JTextField txtAufrastpunkt;
    private JTextField txtDescription;
    private JTextField txtHeight;
    private JTextField txtWidth;
    private JComboBox cbColor;

    // End of variables declaration//GEN-END:variables
    private void fillCombo() {
        // Adds labels in table order, so combo indices follow the colorLookup rows.
        for (int i = 0; i < 7; i++) {
            cbColor.addItem(colorLookup[i][1]);
        }
    }

    private void getData() {
        // Fields are filled from the stored article; String.valueOf on the floats yields text such
        // as "2.5" that the save parser reads back unchanged.
        SchienenObjekt custom = MainGUI.userLib.getArtikel(id);
        txtArticleNumber.setText(custom.holArtikelNr());
        txtDescription.setText(custom.getBezeichnung());
        txtWidth.setText(String.valueOf(custom.getBreite()));
        txtHeight.setText(String.valueOf(custom.getHoehe()));
        txtAufrastpunkt.setText(String.valueOf(custom.getOffset()));
        for (int i = 0; i < 7; i++) {
            // Selecting by label works only because fillCombo already added the labels; a stored
            // key with no matching row leaves the default selection.
            if (colorLookup[i][0].equals(custom.getFarbe())) {
                cbColor.setSelectedItem(colorLookup[i][1]);
            }
        }
    }
}
