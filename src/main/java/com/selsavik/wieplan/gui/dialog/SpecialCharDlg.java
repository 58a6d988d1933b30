/*
 * Shows a grid of 32 icon buttons and records which one the user clicks, together with the state
 * of a use-on-all checkbox. The constructor lays out the panels, fills the grid from numbered
 * images and then shows the dialog. A click stores the button's action command and disposes the
 * dialog, after which callers read getChoice and useOnAll.
 */
package com.selsavik.wieplan.gui.dialog;

import com.selsavik.wieplan.base.ImageProvider;
import com.selsavik.wieplan.base.Wieplan;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.SpecialButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialog showing special icons for choosing one of them as mark.
 */
public class SpecialCharDlg extends JWieDialog implements ActionListener {
    
    /**
     * Action command of the clicked button, a two-digit number such as 07 or 23.
     */
    private String choice = "";
    /**
     * Set only when a click happens while the checkbox is ticked, and never cleared.
     */
    private boolean bUseOnAll = false;
    private JCheckBox cbUseOnAll;
    private JPanel jPanel1;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel2;
    private JWiePanel jWiePanel1;
    private JWiePanel jWiePanel2;
    private JPanel panButtons;

    /**
     * Creates the modal dialog and shows it.
     */
    public SpecialCharDlg(Frame frame) {
        super(frame, true);

        initComponents();

        // Image numbers run from 1 to 32. Numbers up to 9 get a leading 0, so file names and
        // commands are always two digits; for example, 7 becomes 07.gif and 07.
        for (int i = 1; i <= 32; i++) {
            SpecialButton b;
            if (i <= 9) {
                // Each icon is drawn at 12,12 on a white 45 x 45 image, so every button has the
                // same base image size.
                Image buffer = 
            		Wieplan.getMainGUI().createImage(45, 45);
            	Graphics graphics = buffer.getGraphics();
            	graphics.setColor(Color.WHITE);
            	graphics.fillRect(0, 0, 45, 45);
            	graphics.drawImage(
            			ImageProvider.loadImage("pictures/components/specialchars/"
            							+ "big/0" + i + ".gif", this), 12, 12, 
            			Wieplan.getMainGUI());
                b = new SpecialButton(new ImageIcon(buffer));
                b.setActionCommand("0" + String.valueOf(i));
            } else {
                Image buffer = 
                		Wieplan.getMainGUI().createImage(45, 45);
                	Graphics graphics = buffer.getGraphics();
                	graphics.setColor(Color.WHITE);
                	graphics.fillRect(0, 0, 45, 45);
                	graphics.drawImage(
                			ImageProvider.loadImage("pictures/components/specialchars/"
                							+ "big/" + i + ".gif", this), 12, 12, 
                			Wieplan.getMainGUI());
                b = new SpecialButton(new ImageIcon(buffer));
                b.setActionCommand(String.valueOf(i));
            }
            b.trimToImageSize();
            b.addActionListener(this);
            panButtons.add(b);
        }
        // Shown last, so every button exists before the dialog appears.
        this.setVisible(true);
    }

    /**
     * Initializes the form.
     */
    private void initComponents() {
        jWiePanel1 = new JWiePanel();
        jWieLabel1 = new JWieLabel();
        jPanel1 = new JPanel();
        panButtons = new JPanel();
        jWiePanel2 = new JWiePanel();
        cbUseOnAll = new JCheckBox();
        jWieLabel2 = new JWieLabel();

        setTitle("SpecialCharDlgTitle");
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // With null layouts, every child is placed by the setBounds calls below.
        getContentPane().setLayout(null);

        jWiePanel1.setLayout(null);

        jWieLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jWieLabel1.setText("SpecialCharDlgText");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(6, 5, 380, 40);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(5, 40, 390, 50);

        jPanel1.setOpaque(false);

        panButtons.setOpaque(false);
        // A 4 x 8 grid holds exactly the 32 buttons.
        panButtons.setLayout(new GridLayout(4, 8, 2, 2));

        jPanel1.add(panButtons);

        getContentPane().add(jPanel1);
        jPanel1.setBounds(0, 100, 400, 190);

        jWiePanel2.add(cbUseOnAll);

        jWieLabel2.setText("UseOnAllMarks");
        jWiePanel2.add(jWieLabel2);

        getContentPane().add(jWiePanel2);
        jWiePanel2.setBounds(10, 290, 380, 30);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the fixed 414 x 380 dialog on the screen.
        setBounds((screenSize.width - 414) / 2, (screenSize.height - 380) / 2, 414, 380);
    }

    /**
     * Closes the dialog
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The command is stored before the dialog is disposed, so getChoice returns it afterwards.
        choice = e.getActionCommand();

        // The checkbox counts only in its state at the moment of the click.
        if (cbUseOnAll.isSelected()) {
            bUseOnAll = true;
        }

        this.dispose();
    }

    public String getChoice() {
        // The choice is wrapped in percent signs, for example %07%.
        return "%" + choice + "%";
    }

    public boolean useOnAll() {
        return bUseOnAll;
    }
}
