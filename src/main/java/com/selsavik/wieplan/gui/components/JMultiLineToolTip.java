package com.selsavik.wieplan.gui.components;

import javax.swing.JToolTip;

/**
 * Tooltip, dessen Text an "\n" umbricht; gezeichnet wird er von MultiLineToolTipUI.
 */
public class JMultiLineToolTip extends JToolTip {

    public JMultiLineToolTip() {
        super();
    }

    /**
     * Setzt immer MultiLineToolTipUI, auch wenn das Look and Feel wechselt (JToolTip ruft dies
     * schon im Konstruktor auf).
     */
    public void updateUI() {
        setUI(MultiLineToolTipUI.createUI(this));
    }
}
