/*
 * Builds a background-image panel that hosts two data sub-panels, one for order settings and one
 * for drawing data, and switches between them with two grouped choose buttons. The constructor
 * lays out all widgets, has each sub-panel load its values from the current project, moves both
 * into the placeholder's area and shows the one whose button is selected. Previous, Next and
 * closing all go through saveData. It has both sub-panels write back before WndManager is given a
 * new save status, so edits on the hidden sub-panel are kept too.
 */
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;

public class AbschlussGUI extends ImagePanel {

    /**
     * Field initializers run before the constructor body, so both sub-panels already exist when
     * initComponents and readData are called.
     */
    private AbschlussGUIConfiguration panConfiguration = new
            AbschlussGUIConfiguration();
    private AbschlussGUIDrawingData panDrawingData = new AbschlussGUIDrawingData();
    /** Creates new form AbschlussGUI */
    public AbschlussGUI() {
        super("pictures/components/guipanel/background12.gif");
        initComponents();
        // Each sub-panel reads from the current project here, so the widgets show stored values
        // before the panel is displayed.
        panConfiguration.readData();
        panDrawingData.readData();
        // the tab panels take the place of the placeholder panel
        panConfiguration.setBounds(panDummy.getBounds());
        // Both sub-panels get the same rectangle (190, 90, 560, 300), so they overlap and only
        // visibility decides which one is seen.
        panDrawingData.setBounds(panDummy.getBounds());
        remove(panDummy);
        add(panConfiguration);
        add(panDrawingData);
        // rbConfiguration is preselected in initComponents, so this first call shows the
        // configuration sub-panel and hides the drawing one.
        showTab();
    }


    private void initComponents() {
        bgrpTabs = new javax.swing.ButtonGroup();
        rbConfiguration = new JChooseButton();
        rbDrawingData = new JChooseButton();
        jWieFlowPanel1 = new com.selsavik.wieplan.gui.components.JWieFlowPanel();
        btnBack = new JWieButton();
        btnNext = new JWieButton();
        btnNext.setArrowDirection(1);
        lblHead = new JWieLabel();
        lblHead.setGUIHeadline(true);
        panDummy = new com.selsavik.wieplan.gui.components.JWieFlowPanel();

        setLayout(null);

        rbConfiguration.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Adding both buttons to bgrpTabs makes them exclusive, which showTab relies on to show
        // exactly one sub-panel.
        bgrpTabs.add(rbConfiguration);
        rbConfiguration.setSelected(true);
        rbConfiguration.setText("Configuration");
        rbConfiguration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tabChanged(evt);
            }
        });

        add(rbConfiguration);
        rbConfiguration.setBounds(170, 50, 120, 22);

        rbDrawingData.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        bgrpTabs.add(rbDrawingData);
        rbDrawingData.setText("DrawingData");
        rbDrawingData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tabChanged(evt);
            }
        });

        add(rbDrawingData);
        rbDrawingData.setBounds(290, 50, 120, 22);

        jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        btnBack.setText("Previous");
        btnBack.setArrowDirection(-1);
        btnNext.setArrowDirection(1);
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnBack);

        btnNext.setText("Next");
        btnNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNextActionPerformed(evt);
            }
        });

        jWieFlowPanel1.add(btnNext);

        add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(476, 410, 290, 30);

        lblHead.setText("AbschlussGUIHead");
        add(lblHead);
        lblHead.setBounds(29, 3, 430, 20);

        panDummy.setLayout(null);
        add(panDummy);
        panDummy.setBounds(190, 90, 560, 300);
    }

    /**
     * The event is ignored; showTab reads the button models directly, so both buttons can share
     * this handler.
     */
    private void tabChanged(java.awt.event.ActionEvent evt) {
        showTab();
    }


    private void btnNextActionPerformed(java.awt.event.ActionEvent evt) {
        // Saving comes before the section switch so this panel's edits are kept, since a new
        // target panel is created on each click.
        saveData();
        WndManager.getCurrentProjektGUI().showSection(10, new AusgabeGUI());
    }

    private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {
        saveData();
        WndManager.getCurrentProjektGUI().showSection(8, new ZubehoerGUI());
    }

    private void showTab() {
        panConfiguration.setVisible(rbConfiguration.getModel().isSelected());
        panDrawingData.setVisible(rbDrawingData.getModel().isSelected());
    }

    public void saveData() {
         panConfiguration.saveData();
         panDrawingData.saveData();
        // Runs only after both sub-panels have written to the project.
        WndManager.setSaveStatus(false);
     }

    public void notifyClose() {
      saveData();
    }

    public String toString(){
      return "AbschlussGUI";
    }
    // Variables declaration - do not modify
   private javax.swing.ButtonGroup bgrpTabs;
   private JWieButton btnBack;
   private JWieButton btnNext;
   private JChooseButton rbConfiguration;
   private JChooseButton rbDrawingData;
   private JWieFlowPanel jWieFlowPanel1;
   private JWieLabel lblHead;
   private JWieFlowPanel panDummy;
    // End of variables declaration
}
