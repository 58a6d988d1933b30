/*
 * Modal about dialog with three tabs: About, Contact and Credits. Each tab swaps a picture panel
 * into a fixed slot of a vertical box. showContent builds the panel for a tab. actionPerformed
 * updates the toggle state of the tab buttons and then replaces the component at index 2 of
 * panMain. The Credits panel is animated and is stopped when another tab replaces it. paint
 * overlays the version string only while the About tab is active.
 */
import com.selsavik.wieplan.gui.components.CreditsPanel;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JChooseButton;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBoxDlg extends JWieDialog implements ActionListener {
  private JPanel panMain = new JPanel();
  private JPanel panMenue = new JPanel();
  private JPanel menuContent = null;
  /**
   * Set by showContent. It tells paint whether to draw the version text.
   */
  private boolean drawAbout = false;
  private Font verdana = new Font("Verdana", Font.BOLD, 13);

  public AboutBoxDlg(JFrame mainFrame, String title) {
    // The second argument requests a modal dialog.
    super(mainFrame, true);

    setSize(455,280);

    JPanel contentPane = (JPanel)this.getContentPane();
    JPanel panFooter = new JPanel();

    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
    panMain.setLayout(new BoxLayout(panMain, BoxLayout.Y_AXIS));
    panMenue.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    panFooter.setLayout(new FlowLayout(FlowLayout.RIGHT,10,10));

    contentPane.setBackground(MainGUI.wieGruen2);
    panMain.setOpaque(false);
    panMenue.setOpaque(false);
    panFooter.setOpaque(false);

    AbstractButton btnAbout =
        new JChooseButton("About");
    btnAbout.setActionCommand("about");
    btnAbout.addActionListener(this);
    // Starts selected to match the "aboutbox_about" content shown below.
    btnAbout.setSelected(true);

    AbstractButton btnContact =
        new JChooseButton("Contact");
    btnContact.setActionCommand("contact");
    btnContact.addActionListener(this);

    AbstractButton btnCredits =
        new JChooseButton("Credits");
    btnCredits.setActionCommand("credits");
    btnCredits.addActionListener(this);

    JButton btnOK = new JWieButton("Close");
    btnOK.setActionCommand("ok");
    btnOK.addActionListener(this);

    contentPane.add(Box.createRigidArea(new Dimension(8,0)));
    contentPane.add(panMain);
    // Must run before panMain.add(menuContent), since menuContent is null until showContent
    // creates it.
    showContent("aboutbox_about");
    panMain.add(Box.createRigidArea(new Dimension(0,35)));
    panMain.add(panMenue);
    // This content panel lands at index 2 of panMain, after the spacer and the menu.
    // actionPerformed relies on that position.
    panMain.add(menuContent);
    panMain.add(panFooter);

    panMenue.add(btnAbout);
    panMenue.add(btnContact);
    panMenue.add(btnCredits);

    JLabel lblCopyright = new JLabel(Language.getTextItem("Copyright")+"   ");
    lblCopyright.setFont(new Font("Verdana",Font.PLAIN,10));
    lblCopyright.setForeground(Color.WHITE);
    panFooter.add(lblCopyright);
    panFooter.add(btnOK);

    // Centres the dialog over the main frame using the 455x280 size set above.
    setLocation(mainFrame.getX()+mainFrame.getWidth()/2-this.getWidth()/2,
                mainFrame.getY()+mainFrame.getHeight()/2-this.getHeight()/2);
    setResizable(false);
    setVisible(true);
  }

  /**
   * Deselects every tab button and then selects the pressed one, giving radio-style behaviour
   * without a ButtonGroup.
   */
  public void actionPerformed(ActionEvent e) {
    AbstractButton btnPressed = (AbstractButton)e.getSource();
    String btnID = e.getActionCommand();
    for (int i=0; i < panMenue.getComponentCount(); i++) {
      ((AbstractButton)panMenue.getComponent(i)).setSelected(false);
    }
    btnPressed.setSelected(true);

    if (btnID.equals("about")) {
      showContent("aboutbox_about");
    } else if (btnID.equals("contact")) {
      showContent("aboutbox_contact");
    } else if (btnID.equals("credits")) {
      showContent("aboutbox_credits");
    } else {
      // Any other command, which is "ok" from the Close button, closes the dialog.
      dispose();
    }

    // the content panel sits at index 2, after the spacer and the menu
    panMain.remove(2);
    // Inserts the new panel at the same index, so the footer stays below it.
    panMain.add(menuContent, 2);
    panMain.repaint();
    panMain.revalidate();
  }

  /**
   * Draws the version and build text directly over the About picture at fixed coordinates (135,
   * 190).
   */
  public void paint(Graphics g) {
    super.paint(g);

    if (drawAbout) {
      g.setFont(verdana);
      g.setColor(new Color(0,153,153));
      g.drawString("version "+MainGUI.version+" - Build "+MainGUI.build,135,190);
    }
  }

  /**
   * The width comes from getWidth() and is minus 10 px so the panel fits inside the dialog. The
   * height is fixed at 150.
   */
  private void showContent(String id) {
    if (id.equals("aboutbox_credits")) {
      drawAbout = false;
      menuContent = new CreditsPanel("pictures/components/dialogres/"+id+".gif");
      menuContent.setPreferredSize(new Dimension(getWidth()-10,150));
      menuContent.setMinimumSize(new Dimension(getWidth()-10,150));
      menuContent.setOpaque(false);
      ((CreditsPanel)menuContent).startCredits();
    } else {
      // Stops the previous credits animation before its panel is replaced. Otherwise it would keep
      // running unseen.
      if (menuContent instanceof CreditsPanel) {
        ((CreditsPanel)menuContent).stopCredits();
      }
      menuContent = new ImagePanel("pictures/components/dialogres/"+id+".gif");
      menuContent.setPreferredSize(new Dimension(getWidth()-10,150));
      menuContent.setMinimumSize(new Dimension(getWidth()-10,150));
      menuContent.setOpaque(false);

      if (id.equals("aboutbox_contact")) {
        drawAbout = false;
        // Clicking the Contact picture opens a web address through MainGUI.loadURL.
        menuContent.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent event) {
            MainGUI.loadURL("www.terminal-vendor.example");
          }
        });
      } else {
        drawAbout = true;
        menuContent.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent event) {
            MainGUI.loadURL("www.software-studio.example");
          }
        });
      }
    }
    // Repaints so that paint reflects the new drawAbout state.
    repaint();
  }
}
