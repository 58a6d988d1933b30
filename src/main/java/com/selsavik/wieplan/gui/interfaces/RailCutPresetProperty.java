/*
 * Declares a setter and getter pair for holding one RailCutPreset.
 */
package com.selsavik.wieplan.gui.interfaces;

import com.selsavik.wieplan.objects.RailCutPreset;

public interface RailCutPresetProperty
{
    public void setRailCutPreset( RailCutPreset preset );
    public RailCutPreset getRailCutPreset();
}
