/*
 * Draws a rail as a string of DXF line entities on layer RAIL, spanning width along x and height
 * downward along negative y from a top edge. The flag fixed at construction picks one of two
 * profiles: getDXFEntities dispatches to getDXFEntities32 when it is set, otherwise to
 * getDXFEntities35. Each profile joins eight getDXFLine results: two vertical sides, the outer top
 * and bottom, two inner lines and two hidden-linetype edges at offsets proportional to height.
 * Every call recomputes all positions from the current width and height, so setters may be used
 * between calls.
 */
package com.selsavik.wieplan.dxfexport;

public class MDXFSchiene {
    private static final String LAYER_RAIL = "RAIL";
    private static final String LINETYPE_NORMAL = "CONTINUOUS";
    private static final String LINETYPE_HIDDEN = "HIDDEN";
    
    /**
     * Chooses the profile in getDXFEntities; there is no setter, so only the three-argument
     * constructor sets it.
     */
    protected boolean isGRail = false;
    
    /**
     * Stored and returned for callers; neither generator reads it.
     */
    protected int ivStartHandle = 0;
    /**
     * Matches the eight getDXFLine calls in each generator and has no setter.
     */
    protected int ivHandleCount = 8;
    
    protected double ivWidth = 0;
    protected double ivHeight = 0;
    
    
    /**
     * Uses the getDXFEntities35 profile.
     */
    public MDXFSchiene( double width, double height )  {
        this( width, height, false );
    }
    
    
    public MDXFSchiene( double width, double height, boolean useGRail ) {
        setWidth( width );
        setHeight( height );
        isGRail = useGRail;
    }
    
    
    public void setWidth( double w ) {
        ivWidth = w;
    }
    
    
    public double getWidth() {
        return ivWidth;
    }
    
    
    public void setHeight( double h ) {
        ivHeight = h;
    }
    
    
    public double getHeight() {
        return ivHeight;
    }
    
    
    public void setStartHandle( int sh ) {
        ivStartHandle = sh;
    }
    
    
    public int getStartHandle() {
        return ivStartHandle;
    }
    
    
    public int getHandleCount() {
        return ivHandleCount;
    }
    
    
    /**
     * Both branches produce the same eight lines in the same order; they differ only in the y
     * positions.
     */
    public String getDXFEntities() {
        if( isGRail )
            return getDXFEntities32(); 
        
        return getDXFEntities35();
    }
    
    
    public String getDXFEntities35() {
        // With height 35 this gives 3.9998 for the hidden edges and 5.5 for the inner lines, each
        // measured inward from the top and from the bottom.
        double quarterOutPos = getHeight() * 0.11428;
        double quarterInPos = getHeight() * 0.1571428571428571;
        double topPos = 0;
        double x0, x1, y0, y1;
        
        //top is 0, bottom is height (negativ), left is 0
        x0 = 0;
        x1 = x0 + getWidth();
        y0 = topPos;
        // With height 35, y1 is -35, so the horizontal lines fall at 0, -3.9998, -5.5, -29.5,
        // -31.0002 and -35.
        y1 = y0 - getHeight();
        
        // Entities are joined in the order they are appended, so callers get one string with no
        // separator beyond what getDXFLine returns.
        String result = "";        
        
        //outer left
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y0, 0, x0, y1, 0 );
                
        //outer right
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x1, y0, 0, x1, y1, 0 );
                
        //outer top
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y0, 0, x1, y0, 0 );
                
        //upper hidden edge
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_HIDDEN, null, null, x0, y0 - quarterOutPos, 0, x1, y0 - quarterOutPos, 0 );
                
        //inner top
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y0 - quarterInPos, 0, x1, y0 - quarterInPos, 0 );
                
        //inner bottom
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y1 + quarterInPos, 0, x1, y1 + quarterInPos, 0 );
                
        //lower hidden edge
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_HIDDEN, null, null, x0, y1 + quarterOutPos, 0, x1, y1 + quarterOutPos, 0 );
                
        //outer bottom
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y1, 0, x1, y1, 0 );
        
        return result;
    }

    
    public String getDXFEntities32() {
        // Each offset is a fraction of a 320-unit height; with height 32 they are 1.5, 5, 10.5 and
        // 1.5.
        double quarterOutPos = getHeight() * (15d / 320d);
        double quarterMidPos = getHeight() * (50d / 320d);
        double quarterInPos = getHeight() * (105d / 320d);
        double bottomPos = getHeight() * (15d / 320d);
        // The top edge sits 0.9 below zero, so the whole profile is shifted down by 0.9.
        double topPos = -0.9;
        double x0, x1, y0, y1;
        
        //top is topPos, bottom is topPos - height, left is 0
        x0 = 0;
        x1 = x0 + getWidth();
        y0 = topPos;
        // With height 32, y0 is -0.9 and y1 is -32.9, so the lines fall at -0.9, -2.4, -5.9,
        // -22.4, -31.4 and -32.9; unlike the 35 profile, the inner lines use different offsets
        // from the top and bottom.
        y1 = y0 - getHeight();
        
        String result = "";        
        
        //outer left
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y0, 0, x0, y1, 0 );
                
        //outer right
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x1, y0, 0, x1, y1, 0 );
                
        //outer top
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y0, 0, x1, y0, 0 );
                
        //upper hidden edge
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_HIDDEN, null, null, x0, y0 - quarterOutPos, 0, x1, y0 - quarterOutPos, 0 );
                
        //inner top
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y0 - quarterMidPos, 0, x1, y0 - quarterMidPos, 0 );
                
        //inner bottom
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y1 + quarterInPos, 0, x1, y1 + quarterInPos, 0 );
                
        //lower hidden edge
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_HIDDEN, null, null, x0, y1 + bottomPos, 0, x1, y1 + bottomPos, 0 );
                
        //outer bottom
        result += MDXFUtil.getDXFLine( LAYER_RAIL, LINETYPE_NORMAL, null, null, x0, y1, 0, x1, y1, 0 );
        
        return result;
    }

    public static void main(String[] args) {
        // The two-argument constructor leaves the flag false, so this prints the getDXFEntities35
        // profile for a 1000 by 35 rail.
        MDXFSchiene rail = new MDXFSchiene( 1000, 35 );
        
        System.out.println( rail.getDXFEntities() );
    }
}
