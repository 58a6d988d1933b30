/*
 * Lets the user edit a rail's length and left hole offset in a modal dialog. The dialog works on
 * the current project's current rail. It shows that rail in a small rail view, seeded with the
 * rail's stored left hole offset and a computed right offset. Save writes the view's length and
 * left offset back to the rail. refreshInformation copies the view's current length and both
 * offsets into the three value labels. Cancel only hides the dialog, while Save hides and then
 * disposes it.
 */
import com.selsavik.wieplan.gui.components.JWieDialog;

import java.awt.Color;

import javax.swing.JPanel;

public class SchnittkantenDlg extends JWieDialog {
    /**
     * Rail length read near the end of the constructor; Save takes the length from the view, not
     * from this field.
     */
    double railLength;
    JWieSmallRailView panPerforation;
    JPanel panOutput;

    /**
     * Filled by the field initializer after the superclass constructor and before initComponents,
     * so the offset math below can read it; Save writes into this same rail object.
     */
    Tragschiene rail = WndManager.getCurrentProjekt().getCurrentTragschiene();
    float rOffOld, lOffOld;
    float rightOffset;

    public SchnittkantenDlg(java.awt.Frame parent) {
        super(parent, true);
        initComponents();

        this.panPerforation = new JWieSmallRailView(true);
        this.panPerforation.setLeftOffset(rail.getHoleDiffLeft());
        
        // The right offset is minus the sum of two values: what is left of the length after whole
        // hole pitches, plus the left offset. Length 1010, pitch 25 and left offset 5 give
        // floor(40.4) = 40, 40 * 25 = 1000, remainder 10, so -(10 + 5) = -15. A length that is an
        // exact multiple of the pitch gives just -5.
        rightOffset = (float) -(rail.getLaenge() - ((float) Math.floor((rail.getLaenge() / rail.getLochAbstand())) * rail.getLochAbstand()) + rail.getHoleDiffLeft());

        this.panPerforation.setRightOffset(rightOffset);

        // Gives the view a reference back to this dialog.
        this.panPerforation.parent = this;
        this.panPerforation.setLayout(null);
        this.panPerforation.setBackground(new Color(255, 255, 255));
        this.getContentPane().add(this.panPerforation);
        // These bounds are provisional: the next two calls centre the view across the first 330
        // pixels and resize it to its preferred size, e.g. a preferred width of 216 gives x = (330
        // - 216) / 2 = 57.
        this.panPerforation.setBounds(10, 80, 216, 70);
        this.panPerforation.setLocation((int) ((330 - this.panPerforation.getPreferredSize().getWidth()) / 2), 80);
        this.panPerforation.setSize(this.panPerforation.getPreferredSize());

        this.railLength = rail.getLaenge();

        this.setVisible(true);
    }

    /**
     * The content pane has no layout manager, so every component is placed by setBounds. The
     * right-hand side has rows at y 90, 110 and 130 for length, left offset and right offset, each
     * value followed by a unit label.
     */
    private void initComponents() // GEN-BEGIN:initComponents
    {
        jWieLabel1 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieFlowPanel1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
        btnCancel = new com.selsavik.wieplan.gui.components.JWieButton();
        btnSave = new com.selsavik.wieplan.gui.components.JWieButton();
        jWieLabel2 = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblRailLength = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel4 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel5 = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblRightOffset = new com.selsavik.wieplan.gui.components.JWieLabel();
        lblLeftOffset = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel3 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel6 = new com.selsavik.wieplan.gui.components.JWieLabel();
        jWieLabel7 = new com.selsavik.wieplan.gui.components.JWieLabel();

        getContentPane().setLayout(null);

        // Closing through the window frame disposes the dialog, whereas the Cancel button only
        // hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jWieLabel1.setText("SchnittkantenDlgText");
        getContentPane().add(jWieLabel1);
        jWieLabel1.setBounds(10, 40, 520, 30);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnCancel);

        btnSave.setText("Save");
        btnSave.setArrowDirection(javax.swing.SwingConstants.NORTH);
        btnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnSave);

        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(370, 190, 160, 30);

        jWieLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jWieLabel2.setText("DisplacementLeft");
        getContentPane().add(jWieLabel2);
        jWieLabel2.setBounds(280, 110, 170, 17);

        lblRailLength.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblRailLength);
        lblRailLength.setBounds(450, 90, 40, 20);

        jWieLabel4.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jWieLabel4.setText("DisplacementRight");
        getContentPane().add(jWieLabel4);
        jWieLabel4.setBounds(280, 130, 170, 17);

        jWieLabel5.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jWieLabel5.setText("RailLength");
        getContentPane().add(jWieLabel5);
        jWieLabel5.setBounds(280, 90, 170, 20);

        lblRightOffset.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        getContentPane().add(lblRightOffset);
        lblRightOffset.setBounds(450, 130, 40, 20);

        lblLeftOffset.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        getContentPane().add(lblLeftOffset);
        lblLeftOffset.setBounds(450, 110, 40, 20);

        jWieLabel3.setText("UnitMM");
        getContentPane().add(jWieLabel3);
        jWieLabel3.setBounds(490, 90, 40, 17);

        jWieLabel6.setText("UnitMM");
        getContentPane().add(jWieLabel6);
        jWieLabel6.setBounds(490, 110, 40, 17);

        jWieLabel7.setText("UnitMM");
        getContentPane().add(jWieLabel7);
        jWieLabel7.setBounds(490, 130, 40, 17);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 545 by 273 dialog on the screen, e.g. a 1920-pixel-wide screen gives x =
        // (1920 - 545) / 2 = 687.
        setBounds((screenSize.width-545)/2, (screenSize.height-273)/2, 545, 273);
    }

    // GEN-END:initComponents

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_btnCancelActionPerformed
    {// GEN-HEADEREND:event_btnCancelActionPerformed
        // Only hides the dialog; the rail keeps its values and the dialog is not disposed.
        this.setVisible(false);
    }// GEN-LAST:event_btnCancelActionPerformed

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_btnSaveActionPerformed
    {// GEN-HEADEREND:event_btnSaveActionPerformed
        // Only length and left offset are stored; the right offset is not written back, because
        // the constructor derives it from length, hole pitch and left offset.
        rail.setLaenge(this.panPerforation.getLength());
        rail.setHoleDiffLeft(this.panPerforation.getLeftOffset());

        this.setVisible(false);
        this.dispose();
    }// GEN-LAST:event_btnSaveActionPerformed

    /**
     * Reads the view's current length and both offsets and shows them through String.valueOf; the
     * rail itself is not touched.
     */
    public void refreshInformation() {
        this.lblRailLength.setLangText(String.valueOf(this.panPerforation.getLength()));
        this.lblLeftOffset.setLangText(String.valueOf(this.panPerforation.getLeftOffset()));
        this.lblRightOffset.setLangText(String.valueOf(this.panPerforation.getRightOffset()));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.selsavik.wieplan.gui.components.JWieButton btnCancel;
    private com.selsavik.wieplan.gui.components.JWieButton btnSave;
    private com.selsavik.wieplan.gui.components.JWieFlowPanel jWieFlowPanel1;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel1;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel2;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel3;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel4;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel5;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel6;
    private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel7;
    private com.selsavik.wieplan.gui.components.JWieLabel lblLeftOffset;
    private com.selsavik.wieplan.gui.components.JWieLabel lblRailLength;
    private com.selsavik.wieplan.gui.components.JWieLabel lblRightOffset;
    // End of variables declaration//GEN-END:variables

}
