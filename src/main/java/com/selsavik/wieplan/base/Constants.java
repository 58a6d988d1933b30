/*
 * Shared color constants; every field is static, so instances carry nothing.
 */
package com.selsavik.wieplan.base;

import java.awt.Color;

public class Constants {
    public static final Color wieGruen = new Color(0x63cf00);
    public static final Color wieGruen2 = new Color(0x42ae00);

    public Constants() {
    }
    
}
