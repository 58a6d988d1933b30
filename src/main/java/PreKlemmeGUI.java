/*
 * Presents a background-image panel where the user chooses one of three groups before the
 * KlemmeGUI step, with Previous and Next buttons to leave without choosing. Each group button sets
 * the window manager's preselection status to true and asks the current project GUI to show
 * section 3 with a new KlemmeGUI built for that group's key string, showing the wait cursor
 * meanwhile. Previous opens EndklammerGUI at section 2 and Next opens BeschriftungGUI at section
 * 4, so the group choice sits between those two indexes. The constructor builds all components
 * once through initComponents.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.ImageButton;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * PreKlemmeGUI:<br>
 * Auswahl der Klemmengruppe (fasis, selos WT, fasis WTP) vor KlemmeGUI
 */
public class PreKlemmeGUI extends ImagePanel{

    private JWieButton btnBack;
    private JButton btnFasis;
    private JWieButton btnNext;
    private JButton fasisWTPButton;
    private JPanel jPanel1;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieLabel lblHead;
    private JWieLabel lblHead2;
    private JButton selosWTButton;

    public PreKlemmeGUI()
    {
        // Hands the background image to ImagePanel first; initComponents then adds every child on
        // top of this panel.
        super("pictures/components/guipanel/background04.gif");
        initComponents();
    }

    private void initComponents()
    {
        lblHead = new JWieLabel();
        lblHead.setGUIHeadline(true);
        lblHead2 = new JWieLabel();
        lblHead2.setHeadline(true);
        jPanel1 = new JPanel();
        // Each image path is built from Language.LANG in lower case, so a LANG of "DE" gives
        // pictures/de/buttons/button_fasisWKFN.gif; the second and third icon arguments both use
        // the _over image.
        btnFasis = new ImageButton(new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/button_fasisWKFN.gif")), new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/button_fasisWKFN_over.gif")), new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/button_fasisWKFN_over.gif")));
        selosWTButton = new ImageButton(new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/button_seloswt.gif")), new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/button_seloswt_over.gif")), new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/button_seloswt_over.gif")));
        fasisWTPButton = new ImageButton(new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/button_fasiswtp.gif")), new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/button_fasiswtp_over.gif")), new ImageIcon(FileIO.getFilePath("pictures/" + Language.LANG.toLowerCase() + "/buttons/button_fasiswtp_over.gif")));
        jWieFlowPanel1 = new JWieFlowPanel();
        btnBack = new JWieButton();
        btnNext = new JWieButton();
        btnNext.setArrowDirection(1);
        // With no layout manager each child keeps whatever bounds it is given, which is why every
        // add below is followed by setBounds; a child left without bounds would have zero size.
        setLayout(null);
        lblHead.setText("PreklemmeGUIHead");
        add(lblHead);
        lblHead.setBounds(29, 3, 650, 20);
        lblHead2.setText("PreklemmeGUIHead2");
        add(lblHead2);
        lblHead2.setBounds(200, 47, 650, 20);
        jPanel1.setOpaque(false);
        // Centers the three group buttons (alignment 1 is FlowLayout.CENTER) with a 5 pixel
        // horizontal and a 35 pixel vertical gap inside the transparent panel.
        jPanel1.setLayout(new FlowLayout(1, 5, 35));
        btnFasis.setToolTipText("\"Fasis, WKF\"");
        // The anonymous listeners only forward the event to the matching private handler below.
        btnFasis.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PreKlemmeGUI.this.btnFasisActionPerformed(evt);
            }
        });
        jPanel1.add(btnFasis);
        selosWTButton.setToolTipText("selos WT");
        selosWTButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PreKlemmeGUI.this.selosWTButtonActionPerformed(evt);
            }
        });
        jPanel1.add(selosWTButton);
        fasisWTPButton.setToolTipText("fasis WTP");
        fasisWTPButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PreKlemmeGUI.this.fasisWTPButtonActionPerformed(evt);
            }
        });
        jPanel1.add(fasisWTPButton);
        add(jPanel1);
        jPanel1.setBounds(73, 74, 780, 333);
        btnBack.setText("Previous");
        btnBack.setArrowDirection(-1);
        btnNext.setArrowDirection(1);
        btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PreKlemmeGUI.this.btnBackActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnBack);
        btnNext.setText("Next");
        btnNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                PreKlemmeGUI.this.btnNextActionPerformed(evt);
            }
        });
        jWieFlowPanel1.add(btnNext);
        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(276, 410, 490, 30);
    }

    /**
     * Moves on to section 4 without setting the preselection status, unlike the three group
     * buttons.
     */
    private void btnNextActionPerformed(ActionEvent evt)
    {
        WndManager.getCurrentProjektGUI().showSection(4, new BeschriftungGUI());
    }

    /**
     * Returns to section 2 with a fresh EndklammerGUI, again without touching the preselection
     * status.
     */
    private void btnBackActionPerformed(ActionEvent evt)
    {
        WndManager.getCurrentProjektGUI().showSection(2, new EndklammerGUI());
    }

    private void btnFasisActionPerformed(ActionEvent evt)
    {
        // Cursor type 3 is the wait cursor and type 0 the default cursor, so the wait cursor shows
        // for the time it takes to build KlemmeGUI and hand it to showSection.
        setCursor(new Cursor(3));
        // The preselection status is set before the new section is built, so it is already true
        // while KlemmeGUI is constructed.
        WndManager.setVorwahlStatus(true);
        // The string passed to KlemmeGUI is what tells the three handlers apart: "fasis" here,
        // "selos" and "fasiswtp" in the two below.
        WndManager.getCurrentProjektGUI().showSection(3, new KlemmeGUI("fasis"));
        setCursor(new Cursor(0));
    }

    private void selosWTButtonActionPerformed(ActionEvent evt)
    {
        setCursor(new Cursor(3));
        WndManager.setVorwahlStatus(true);
        WndManager.getCurrentProjektGUI().showSection(3, new KlemmeGUI("selos"));
        setCursor(new Cursor(0));
    }

    private void fasisWTPButtonActionPerformed(ActionEvent evt)
    {
        setCursor(new Cursor(3));
        WndManager.setVorwahlStatus(true);
        WndManager.getCurrentProjektGUI().showSection(3, new KlemmeGUI("fasiswtp"));
        setCursor(new Cursor(0));
    }
}
