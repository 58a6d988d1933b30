/*
 * Asks for the width of a free space on the current rail, then adds a new space object or edits an
 * existing one. Without an object the dialog starts in add mode with a fresh object built with
 * argument 3. Passing an object switches to edit mode, fills in its width and relabels the button.
 * Pressing Enter in the field and clicking the button run the same handler. That handler applies a
 * non-empty input through addSpacer and then always closes the dialog.
 */
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

public class SpaceDlg extends JWieDialog {
    /**
     * True until the constructor receives an existing object; addSpacer adds to the rail view only
     * while it is true.
     */
    private boolean newObj = true;
    /**
     * In edit mode this is replaced by the passed object itself, so addSpacer changes that object
     * in place.
     */
    private SchienenObjekt freiraum = new SchienenObjekt(3);

    public SpaceDlg(java.awt.Frame parent) {
        this(parent, null);
    }

    public SpaceDlg(java.awt.Frame parent, SchienenObjekt so) {
        super(parent, true);
        initComponents();

        if (so != null) {
            newObj = false;
            freiraum = so;
            // Prefills the field with String.valueOf of the stored width.
            txtSpace.setText(String.valueOf(freiraum.getBreite()));
            jWieButton1.setText("EditSpace");
        }

        this.setVisible(true);
    }

    private void initComponents() // GEN-BEGIN:initComponents
    {
        jWiePanel1 = new com.selsavik.wieplan.gui.components.JWiePanel();
        jWieLabel1 = new com.selsavik.wieplan.gui.components.JWieLabel();
        txtSpace = new javax.swing.JTextField();
        jWieButton1 = new com.selsavik.wieplan.gui.components.JWieButton();

        getContentPane().setLayout(null);

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jWiePanel1.setLayout(null);

        jWieLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jWieLabel1.setText("SpaceDlgMsg");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(10, 5, 200, 50);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(20, 40, 220, 60);

        txtSpace.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        txtSpace.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtSpaceActionPerformed(evt);
            }
        });

        getContentPane().add(txtSpace);
        txtSpace.setBounds(100, 110, 69, 22);

        jWieButton1.setText("AddSpace");
        jWieButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jWieButton1ActionPerformed(evt);
            }
        });

        getContentPane().add(jWieButton1);
        jWieButton1.setBounds(40, 140, 180, 24);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-260)/2, (screenSize.height-213)/2, 260, 213);
    }

    // GEN-END:initComponents

    private void txtSpaceActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_txtSpaceActionPerformed
    {// GEN-HEADEREND:event_txtSpaceActionPerformed
        // Enter in the text field behaves exactly like the button.
        jWieButton1ActionPerformed(evt);
    }// GEN-LAST:event_txtSpaceActionPerformed

    private void jWieButton1ActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_jWieButton1ActionPerformed
    {// GEN-HEADEREND:event_jWieButton1ActionPerformed
        // Only a completely empty field is skipped; whitespace-only text reaches addSpacer, fails
        // parsing there and shows the notice.
        if (!txtSpace.getText().equals("")) {
            addSpacer(txtSpace.getText());
        }
        // The dialog closes in every case, also after an invalid input.
        closeDialog(null);
    }// GEN-LAST:event_jWieButton1ActionPerformed
 
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * The width is parsed before the article number is set, so non-numeric input changes nothing,
     * adds nothing and shows a notice.
     */
    private void addSpacer(String width) {
        try {
            this.freiraum.setBreite(Float.parseFloat(width));
            // The article number uses the text as typed, not the parsed value, so 12.50 gives
            // space12.50 while the width becomes 12.5.
            this.freiraum.setArtikelNr("space" + width);
            // A new object is added to the current rail view; an edited one is already on the rail
            // and has just been changed in place.
            if (newObj) {
                WndManager.getCurrentSchieneView().addObjekt(this.freiraum);
            }
            else if (WndManager.getCurrentProjekt().getCurrentTragschiene().getAutoRailLength()) {
                // An automatic length follows the new width, as it does when an object is added,
                // because removing the space later subtracts this width from the rail.
                Tragschiene rail = WndManager.getCurrentProjekt().getCurrentTragschiene();
                rail.setLaenge_(rail.getObjektGesamtBreiteMM() + rail.getUeberstand() + rail.getAufreih());
            }
        } catch (NumberFormatException e) {
            new HinweisDlg(WndManager.app, Language.getTextItem("InvalidInput"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.selsavik.wieplan.gui.components.JWieButton jWieButton1;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel1;
    private com.selsavik.wieplan.gui.components.JWiePanel jWiePanel1;
    private javax.swing.JTextField txtSpace;
    // End of variables declaration//GEN-END:variables

}
