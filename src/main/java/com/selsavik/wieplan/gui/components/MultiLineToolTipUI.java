package com.selsavik.wieplan.gui.components;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * The static tip and textArea are shared by every tooltip, so they hold whatever was installed or
 * measured last.
 */
class MultiLineToolTipUI extends BasicToolTipUI {

    static MultiLineToolTipUI sharedInstance = new MultiLineToolTipUI();

    // added for multiline tooltips
    static JToolTip tip;
    private static JTextArea textArea; //we use a JTextArea and borrow some of the labels look and feels
    protected CellRendererPane rendererPane;
    private Font font = new Font("Helvetica", Font.PLAIN, 10);

    public static ComponentUI createUI(JComponent c) {
        // Returns a new instance per tooltip; Swing calls this by reflection to create the UI.
        return new MultiLineToolTipUI();
    }

    public MultiLineToolTipUI() {
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        tip = (JToolTip) c;
        // Each tooltip has its own UI instance, so each installUI sets up that tooltip's own pane.
        rendererPane = new CellRendererPane();
        c.add(rendererPane);
    }

    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.remove(rendererPane);
        rendererPane = null;
    }

    public void paint(Graphics g, JComponent c) {
        Dimension size = c.getSize();
        // Paint relies on getPreferredSize having created textArea; painting before sizing would
        // fail on a null reference.
        textArea.setBackground(c.getBackground());
        textArea.setFont(font);
        rendererPane.paintComponent(g, textArea, c, 5, 3, size.width - 1, size.height - 1, true);
    }

    public Dimension getPreferredSize(JComponent c) {
        String tipText = ((JToolTip) c).getTipText();
        // A null text gives size 0 by 0, so no tooltip is shown.
        if (tipText == null) return new Dimension(0, 0);
        textArea = new JTextArea(tipText);
        textArea.setFont(font);
        rendererPane.removeAll();
        rendererPane.add(textArea);
        Dimension d = textArea.getPreferredSize();
        // The 10 and 6 pixels of padding match the 5, 3 offset used when painting.
        d.width += 10;
        d.height += 6;
        return d;
    }

    public Dimension getMinimumSize(JComponent c) {
        return getPreferredSize(c);
    }

    public Dimension getMaximumSize(JComponent c) {
        return getPreferredSize(c);
    }
}
