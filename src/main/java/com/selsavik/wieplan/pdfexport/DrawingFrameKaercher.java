/*
 * Subclass of DrawingFrame that swaps the inherited field table for its own key set, leaving every
 * other property and method as inherited.
 */
package com.selsavik.wieplan.pdfexport;

import java.util.Hashtable;

public class DrawingFrameKaercher extends DrawingFrame
{
    /**
     * The superclass constructor runs first and fills fields. Assigning a new Hashtable here drops
     * all of those entries, so only the keys below are printed, and the caller's value table must
     * supply these keys instead.
     */
    public DrawingFrameKaercher()
    {
        // Initialize fields
        fields = new Hashtable();

        fields.put("KaeWerkstoff", new DrawingFrameField());
        fields.put("KaeHalbzeug", new DrawingFrameField());

        fields.put("KaeDate", new DrawingFrameField());
        fields.put("KaeGezeichnet", new DrawingFrameField());
        fields.put("KaeGeprueft", new DrawingFrameField());

        fields.put("KaeChangeIndex", new DrawingFrameField());
        fields.put("KaeChangeCount", new DrawingFrameField());
        fields.put("KaechangeNumber", new DrawingFrameField());

        fields.put("KaeCreator", new DrawingFrameField());
        fields.put("KaeCreationDate", new DrawingFrameField());
        fields.put("KaeDocument", new DrawingFrameField());
        fields.put("KaeNumber", new DrawingFrameField());

        fields.put("KaeVersion", new DrawingFrameField());
        fields.put("KaeMassstab", new DrawingFrameField());
        fields.put("KaeBenennung", new DrawingFrameField());
        fields.put("KaeMaterialNumber", new DrawingFrameField());
        
        // Ersatz fuer
        fields.put("KaeReplacementFor", new DrawingFrameField());
    }
}
