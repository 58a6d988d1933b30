/*
 * Builds DXF text as strings of group-code/value line pairs, and estimates text widths for layout.
 * getDXFAttributes supplies the optional handle, layer, linetype and color pairs that each
 * single-entity builder (LINE, TEXT, SOLID, CIRCLE, ARC) places right after its entity type pair.
 * Rectangles, slots and dimension marks are made only by concatenating those builders' output.
 * Numbers become text through dts and its, and getDXFStringWidth reads the shared FONTSIZE table
 * to center dimension labels. Each entity builder's result ends with a newline, so results can be
 * joined directly without separators.
 */
package com.selsavik.wieplan.dxfexport;

import java.util.Hashtable;

public class MDXFUtil {
	
	/**
	 * Width per character for getDXFStringWidth, keyed by Character with Double values. Each value
	 * is 2.0 times a factor, so 'A' maps to 0.66 and 'i' to 0.10. The table is public and mutable,
	 * so any change alters every later width estimate.
	 */
	public static Hashtable FONTSIZE = new Hashtable();
	static {
		FONTSIZE.put(new Character('A'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('a'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('B'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('b'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('C'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('c'), new Double(2.0 * 0.30));
		FONTSIZE.put(new Character('D'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('d'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('E'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('e'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('F'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('f'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('G'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('g'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('H'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('h'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('I'), new Double(2.0 * 0.17));
		FONTSIZE.put(new Character('i'), new Double(2.0 * 0.05));
		FONTSIZE.put(new Character('J'), new Double(2.0 * 0.25));
		FONTSIZE.put(new Character('j'), new Double(2.0 * 0.085));
		FONTSIZE.put(new Character('K'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('k'), new Double(2.0 * 0.24));
		FONTSIZE.put(new Character('L'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('l'), new Double(2.0 * 0.09));
		FONTSIZE.put(new Character('M'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('m'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('N'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('n'), new Double(2.0 * 0.25));
		FONTSIZE.put(new Character('O'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('o'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('P'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('p'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('Q'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('q'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('R'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('r'), new Double(2.0 * 0.16));
		FONTSIZE.put(new Character('S'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('s'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('T'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('t'), new Double(2.0 * 0.275));
		FONTSIZE.put(new Character('t'), new Double(2.0 * 0.275));
		FONTSIZE.put(new Character('U'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('u'), new Double(2.0 * 0.30));
		FONTSIZE.put(new Character('V'), new Double(2.0 * 0.44));
		FONTSIZE.put(new Character('v'), new Double(2.0 * 0.30));
		FONTSIZE.put(new Character('W'), new Double(2.0 * 0.50));
		FONTSIZE.put(new Character('w'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('X'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('x'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('Y'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('y'), new Double(2.0 * 0.30));
		FONTSIZE.put(new Character('Z'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('z'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('0'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('1'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('2'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('3'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('4'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('5'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('6'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('7'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('8'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('9'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('!'), new Double(2.0 * 0.05));
		FONTSIZE.put(new Character('"'), new Double(2.0 * 0.175));
		FONTSIZE.put(new Character('$'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('%'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('&'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('/'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('('), new Double(2.0 * 0.17));
		FONTSIZE.put(new Character(')'), new Double(2.0 * 0.17));
		FONTSIZE.put(new Character('='), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('?'), new Double(2.0 * 0.25));

		FONTSIZE.put(new Character('`'), new Double(2.0 * 0.10));
		FONTSIZE.put(new Character('\ufffd'), new Double(2.0 * 0.10));
		FONTSIZE.put(new Character('\ufffd'), new Double(2.0 * 0.10));
		FONTSIZE.put(new Character(','), new Double(2.0 * 0.09));
		FONTSIZE.put(new Character(';'), new Double(2.0 * 0.09));
		FONTSIZE.put(new Character(':'), new Double(2.0 * 0.05));
		FONTSIZE.put(new Character('-'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('+'), new Double(2.0 * 0.33));
		FONTSIZE.put(new Character('*'), new Double(2.0 * 0.33));
				
	}
	
	
	// Group codes
	private static final String HANDLE_ATTR		= "  5\n";
	/**
	 * Each code is right-aligned in three columns and ends with a newline, so it forms the code
	 * line of a pair; the value line is appended by getDXFAttributes.
	 */
	private static final String LAYER_ATTR 		= "  8\n";
	private static final String LINETYPE_ATTR 	= "  6\n";
	private static final String COLOR_ATTR 		= " 62\n";
	
	
	/**
	 * Returns the optional common pairs in fixed order: handle (5), layer (8), linetype (6), color
	 * (62). A null argument omits its pair, and all nulls give "". Values are written unchanged,
	 * so color must already be a DXF color number as text, e.g. "7".
	 */
	private static String getDXFAttributes(String handle, String layer, String ltype, String color){
		String result = "";
		
		if (handle != null) {
			result = result + HANDLE_ATTR + handle + "\n";
		}
		
		if (layer != null) {
			result = result + LAYER_ATTR + layer + "\n";
		}
		
		if (ltype != null) {
			result = result + LINETYPE_ATTR + ltype + "\n";
		}
		
		if (color != null) {
			result = result + COLOR_ATTR + color + "\n";
		}
		
		return result;
		
	}
	
	/**
	 * Emits one LINE entity from (x1,y1,z1) to (x2,y2,z2). Codes 10/20/30 hold the start point and
	 * 11/21/31 the end point, and the attribute pairs sit between the type pair and the
	 * coordinates.
	 */
	public static String getDXFLine(String layer, String ltype,  String color, String handle, double x1, double y1, double z1, double x2, double y2, double z2){
		
		// Group codes
		String LINE_BEG 			= "  0\nLINE\n";
		String CODE_X1 				= " 10\n";
		String CODE_Y1 				= " 20\n";
		String CODE_Z1 				= " 30\n";
		String CODE_X2 				= " 11\n";
		String CODE_Y2 				= " 21\n";
		String CODE_Z2 				= " 31\n";
		
		String result = LINE_BEG+getDXFAttributes(handle, layer, ltype, color);
		
		result = result + CODE_X1 + dts(x1) + "\n";
		result = result + CODE_Y1 + dts(y1) + "\n";
		result = result + CODE_Z1 + dts(z1) + "\n";
		result = result + CODE_X2 + dts(x2) + "\n";
		result = result + CODE_Y2 + dts(y2) + "\n";
		result = result + CODE_Z2 + dts(z2) + "\n";
		
		return result;

	}

	/**
	 * Emits one TEXT entity with insertion point (x1,y1,z1), height under code 40, the text under
	 * code 1 and rotation in whole degrees under code 50. textString is written as is, so a
	 * newline inside it would shift the code/value pairing of every later line.
	 */
	public static String getDXFString(String layer, String ltype,  String color, String handle, double x1, double y1, double z1, String textString, double height, int rotation){
		
		// Group codes
		String STRING_BEG 			= "  0\nTEXT\n";
		String CODE_X1 				= " 10\n";
		String CODE_Y1 				= " 20\n";
		String CODE_Z1 				= " 30\n";
		String CODE_HEIGHT			= " 40\n";
		String CODE_STRING 			= "  1\n";
		String CODE_ROTATION 		= " 50\n";
		
		String result = STRING_BEG+ getDXFAttributes(handle, layer, ltype, color);
		
		result = result + CODE_X1 + dts(x1) + "\n";
		result = result + CODE_Y1 + dts(y1) + "\n";
		result = result + CODE_Z1 + dts(z1) + "\n";
		
		result = result + CODE_HEIGHT + dts(height) + "\n";

		result = result + CODE_STRING + textString+ "\n";

		result = result + CODE_ROTATION + its(rotation) + "\n";

		return result;

	}


	/**
	 * Emits one SOLID with no handle, covering the axis-aligned rectangle from (x1,y1) to
	 * (x1+width, y1+height) at z1. DXF joins SOLID corners in the order 1, 2, 4, 3, so the corners
	 * are listed bottom-left, bottom-right, top-left, top-right; swapping the last two would give
	 * a crossed bow-tie. For example, x1=0, y1=0, width 10 and height 5 give (0,0), (10,0), (0,5),
	 * (10,5).
	 */
	public static String getDXFSolidRect(String layer, String ltype,  String color,  double x1, double y1, double z1, double width, double height, boolean filled){
		// Group codes
		String SOLID_BEG 			= "  0\nSOLID\n";
		String CODE_X1 				= " 10\n";
		String CODE_Y1 				= " 20\n";
		String CODE_Z1 				= " 30\n";
		String CODE_X2 				= " 11\n";
		String CODE_Y2 				= " 21\n";
		String CODE_Z2 				= " 31\n";
		String CODE_X3 				= " 12\n";
		String CODE_Y3 				= " 22\n";
		String CODE_Z3 				= " 32\n";
		String CODE_X4 				= " 13\n";
		String CODE_Y4 				= " 23\n";
		String CODE_Z4 				= " 33\n";
		
		String result = SOLID_BEG+getDXFAttributes(null, layer, ltype, color);
		
		result = result + CODE_X1 + dts(x1) + "\n";
		result = result + CODE_Y1 + dts(y1) + "\n";
		result = result + CODE_Z1 + dts(z1) + "\n";
		
		result = result + CODE_X2 + dts(x1+width) + "\n";
		result = result + CODE_Y2 + dts(y1) + "\n";
		result = result + CODE_Z2 + dts(z1) + "\n";
		
		result = result + CODE_X3 + dts(x1) + "\n";
		result = result + CODE_Y3 + dts(y1+height) + "\n";
		result = result + CODE_Z3 + dts(z1) + "\n";
		
		result = result + CODE_X4 + dts(x1+width) + "\n";
		result = result + CODE_Y4 + dts(y1+height) + "\n";
		result = result + CODE_Z4 + dts(z1) + "\n";
		
		return result;
		
	}

	/**
	 * Outlines the rectangle with corners (x1,y1) and (x2,y2) using four separate LINE entities
	 * without handles: the edges at y1 and y2, then the edges at x1 and x2. The edges stay
	 * individual objects, not a closed polyline.
	 */
	public static String getDXFRect(String layer, String ltype,  String color,  double x1, double y1, double z1, double x2, double y2, double z2){

		double width = x2-x1;
		double height = y2-y1;

		String result = "";

		// all four edges are drawn at z1
		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, x1,    y1, z1, x2,    y1, z1);	
		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, x1,    y2, z1, x2,    y2, z1);	
		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, x1,    y1, z1, x1,    y2, z1);	
		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, x2,    y1, z1, x2,    y2, z1);	
	
		return result;
	}

	/**
	 * Emits one CIRCLE entity with its center (mx,my,mz) under codes 10/20/30 and its radius r
	 * under code 40.
	 */
	public static String getDXFCircle(String layer, String ltype,  String color, String handle, double mx, double my, double mz, double r){
		
		// Group codes
		String ARC_BEG 			= "  0\nCIRCLE\n";
		String CODE_MX 				= " 10\n";
		String CODE_MY				= " 20\n";
		String CODE_MZ				= " 30\n";
		String CODE_RADIUS 			= " 40\n";

		String smx 	= dts(mx);
		String smy 	= dts(my);
		String smz 	= dts(mz);
		String sradius	= dts(r);

		String result = ARC_BEG+ getDXFAttributes(handle, layer, ltype, color);
		
		// Mittelpunkt und Radius schreiben
		result = result + CODE_MX + smx + "\n";
		result = result + CODE_MY + smy + "\n";
		result = result + CODE_MZ + smz + "\n";
		result = result + CODE_RADIUS + sradius + "\n";
	
		return result;

	}


	/**
	 * Emits one ARC entity with start angle a1 and end angle a2 in degrees under codes 50 and 51.
	 * DXF draws arcs counterclockwise from start to end, so 90 to 270 is the left half of the
	 * circle and 270 to 90 the right half; the slot builders below rely on this.
	 */
	public static String getDXFArc(String layer, String ltype,  String color,  String handle, double mx, double my, double mz, double r, double a1, double a2){
		
		// Group codes
		String ARC_BEG 			= "  0\nARC\n";
		String CODE_MX 				= " 10\n";
		String CODE_MY				= " 20\n";
		String CODE_MZ				= " 30\n";
		String CODE_RADIUS 			= " 40\n";
		String CODE_ANGLE1 			= " 50\n";
		String CODE_ANGLE2 			= " 51\n";

		String smx 	= dts(mx);
		String smy 	= dts(my);
		String smz 	= dts(mz);
		String sradius	= dts(r);
		String sa1	= dts(a1);
		String sa2	= dts(a2);

		String result = "";
		result = result + ARC_BEG;
		result = result + MDXFUtil.getDXFAttributes(handle, layer, ltype, color);
		
		// Mittelpunkt, Radius und Winkel schreiben
		result = result + CODE_MX + smx + "\n";
		result = result + CODE_MY + smy + "\n";
		result = result + CODE_MZ + smz + "\n";
		result = result + CODE_RADIUS + sradius + "\n";
		result = result + CODE_ANGLE1 + sa1 + "\n";
		result = result + CODE_ANGLE2 + sa2 + "\n";

		return result;

	}

	/**
	 * Slot with the fixed size longAxis 15 and cirDia 6.
	 */
	public static String getDXFLangLoch(String layer, String ltype, String color, double mx, double my, double mz){
		return getDXFLangLoch( layer,  ltype,  color, mx,  my,  mz, (double)15, (double)6);

	}
		
	/**
	 * Draws a slot centered on (mx,my), with overall length longAxis along x and width cirDia,
	 * made of two half circles joined by two straight lines, all placed at z 0. The straight part
	 * is longAxis minus the diameter. With the defaults, radius is 3 and totalWidth is 15 - 6 = 9,
	 * so the arc centers are at mx-4.5 and mx+4.5 and the outline spans mx-7.5 to mx+7.5 and my-3
	 * to my+3. If longAxis equals cirDia, totalWidth is 0 and the lines have zero length.
	 */
	public static String getDXFLangLoch(String layer, String ltype, String color, double mx, double my, double mz, double longAxis, double cirDia){
		double cirRadius, totalWidth,
			   cirMx, cirMy, cirMz, cirA1, cirA2,
			   lineBeg1X, lineBeg1Y, lineEnd1X, lineEnd1Y,
			   lineBeg2X, lineBeg2Y, lineEnd2X, lineEnd2Y;

		String result = "";
		
		cirRadius 		= cirDia / 2;
		totalWidth 		= (longAxis - (2 * cirRadius));
		
		cirMx = mx - 0.5*totalWidth;
		cirMy = my;
		cirMz = 0;
		cirA1 = 90;
		cirA2 = 270;

		// Left arc, counterclockwise from the top (90) to the bottom (270), so it bulges to the
		// left.
		result = result + 
			MDXFUtil.getDXFArc( layer,  ltype,   color, null,  cirMx,  cirMy,  cirMz,  cirRadius,  cirA1,  cirA2);	


		cirMx = mx + 0.5*totalWidth;
		cirMy = my;
		cirMz = 0;
		cirA1 = 270;
		cirA2 = 90;

		// Right arc, from the bottom (270) through 0 to the top (90), so it bulges right; the two
		// lines below join the arc ends at my - radius and my + radius.
		result = result + 
			MDXFUtil.getDXFArc( layer,  ltype,   color, null,  cirMx,  cirMy,  cirMz,  cirRadius,  cirA1,  cirA2);	
		
		// Line vom Arc1 zum Arc2 Ende 1		
		lineBeg1X = mx - 0.5*totalWidth;
		lineBeg1Y = my - cirRadius;
		lineEnd1X = mx + 0.5*totalWidth;  
		lineEnd1Y = my - cirRadius; 

		// Line vom Arc1 zum Arc2 Ende 2		
		lineBeg2X = mx - 0.5*totalWidth;
		lineBeg2Y = my + cirRadius;
		lineEnd2X = mx + 0.5*totalWidth;  
		lineEnd2Y = my + cirRadius;		

		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, lineBeg1X,  lineBeg1Y, 0, lineEnd1X,  lineEnd1Y, 0);
		
		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, lineBeg2X,  lineBeg2Y, 0, lineEnd2X,  lineEnd2Y, 0);


		return result;
	}


	/**
	 * Draws a slot open on its left side at mx. Two lines run from mx to mx + totalWidth, and a
	 * right half circle (270 to 90) closes them, so the rounded tip ends at mx + longAxis.
	 * totalWidth subtracts only one radius because there is a single rounded end: longAxis 15 and
	 * cirDia 6 give radius 3, an arc center at mx+12 and the tip at mx+15. Everything is placed at
	 * z 0.
	 */
	public static String getDXFLeftSchlitzung(String layer, String ltype, String color, double mx, double my, double mz, double longAxis, double cirDia) { 
		String result; 
		double cirRadius, totalWidth, 
			   cirMx, cirMy, cirMz, cirA1,
			   lineBeg1X, lineBeg1Y, lineEnd1X, lineEnd1Y,
			   lineBeg2X, lineBeg2Y, lineEnd2X, lineEnd2Y;
		result = "";
		
		cirRadius 		= cirDia / 2;
		totalWidth 		= (longAxis - cirRadius);
		
		// Arc
		cirMx = mx + totalWidth;
		cirMy = my;
		cirMz = 0;
		cirA1 = 270;

		// Draw the ARC
		double a2 = 90;
		result = result + 
			MDXFUtil.getDXFArc( layer,  ltype,   color, null,  cirMx,  cirMy, 0,  cirRadius,  cirA1, a2);

		
		// Line vom Arc1 zum Arc2 Ende 1		
		lineBeg1X = mx;
		lineBeg1Y = my - cirRadius;  
		lineEnd1X = mx + totalWidth;
		lineEnd1Y = my - cirRadius; 

		// Line vom Arc1 zum Arc2 Ende 2		
		lineBeg2X = mx;
		lineBeg2Y = my + cirRadius;  
		lineEnd2X = mx + totalWidth;
		lineEnd2Y = my + cirRadius; 		

		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, lineBeg1X,  lineBeg1Y, 0, lineEnd1X,  lineEnd1Y, 0);
		
		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, lineBeg2X,  lineBeg2Y, 0, lineEnd2X,  lineEnd2Y, 0);

		return result;

	}


	/**
	 * Mirror of getDXFLeftSchlitzung: the slot is open at mx on the right, and the lines run to mx
	 * - totalWidth. The arc from 90 to 270 (cirA1 + 180) closes them as a left half circle, so the
	 * tip lies at mx - longAxis; longAxis 15 and cirDia 6 put the arc center at mx-12 and the tip
	 * at mx-15.
	 */
	public static String getDXFRightSchlitzung(String layer, String ltype, String color, double mx, double my, double mz, double longAxis, double cirDia) { 
		String result; 
		double cirRadius, totalWidth, 
			   cirMx, cirMy, cirMz, cirA1,
			   lineBeg1X, lineBeg1Y, lineEnd1X, lineEnd1Y,
			   lineBeg2X, lineBeg2Y, lineEnd2X, lineEnd2Y;
		result = "";
		
		cirRadius 		= cirDia / 2;
		totalWidth 		= (longAxis - cirRadius);
		
		// Arc
		cirMx = mx - totalWidth;
		cirMy = my;
		cirMz = 0;
		cirA1 = 90;

		// Draw the ARC
		double a2 = cirA1 + 180;
		result = result + 
			MDXFUtil.getDXFArc( layer,  ltype,   color, null,  cirMx,  cirMy, 0,  cirRadius,  cirA1, a2);

		
		// Line vom Arc1 zum Arc2 Ende 1		
		lineBeg1X = mx;
		lineBeg1Y = my - cirRadius;  
		lineEnd1X = mx - totalWidth;
		lineEnd1Y = my - cirRadius; 

		// Line vom Arc1 zum Arc2 Ende 2		
		lineBeg2X = mx;
		lineBeg2Y = my + cirRadius;  
		lineEnd2X = mx - totalWidth;
		lineEnd2Y = my + cirRadius; 		

		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, lineBeg1X,  lineBeg1Y, 0, lineEnd1X,  lineEnd1Y, 0);
		
		result = result + 
			MDXFUtil.getDXFLine( layer,  ltype,   color, null, lineBeg2X,  lineBeg2Y, 0, lineEnd2X,  lineEnd2Y, 0);
		
		
		return result;

	}

	/**
	 * Draws a horizontal dimension on layer DIMENSIONING with linetype CONTINUOUS. It has a
	 * dimension line at y2 from x1 to x2 and extension lines at x1 and x2 from y1 to y2. Two
	 * strokes at each end, 5 units long and 1 unit above and below, form open arrowheads pointing
	 * outward. dimText goes 2 above the dimension line, with height 2.5 and color 7, centered
	 * using its unscaled width. For x1=0, x2=100 and "12", the width is (0.66+0.25)*2 = 1.82, so
	 * the text starts at 50 - 0.91 = 49.09.
	 */
	public static String getDXFDimensioning(String dimText, double x1, double y1, double x2, double y2){

		String result = "";
		double textX1;

		// Horizontale
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x1,    y2, 0, x2,    y2, 0);	
	
		// Vertikale links
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x1,    y1, 0, x1,    y2, 0);	

		// Vertikale rechts
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x2,    y1, 0, x2,    y2, 0);	

		// Schrägstrich links oben
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x1,    y2, 0, x1+5,    y2+1, 0);	

		// Schrägstrich links unten
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x1,    y2, 0, x1+5,    y2-1, 0);	

		// Schrägstrich rechts oben
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x2,    y2, 0, x2-5,    y2+1, 0);	

		// Schrägstrich rechts unten
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x2,    y2, 0, x2-5,    y2-1, 0);	

	
		// Ermitteln, wo der Text anfangen soll
		textX1 = x1 + ((x2-x1)/2) - getDXFStringWidth(dimText)/2;
		
		// Masszahl
		result = result + 
		 MDXFUtil.getDXFString( "DIMENSIONING",  "CONTINUOUS",   "7", null, textX1, y2 + 2, 0, dimText, 2.5, 0);	

		return result;
	}

	/**
	 * Like getDXFDimensioning, but four 5-unit dashes at x2 replace the right extension line,
	 * running from y1-10 to y1-15 and on down to y1-40 to y1-45. The label width is multiplied by
	 * the text height 2.5 before centering: for "12", 1.82 becomes 4.55, so with x1=0 and x2=100
	 * the text starts at 50 - 2.275 = 47.725.
	 */
	public static String getDXFStrokedDimensioning(String dimText, double x1, double y1, double x2, double y2){

		String result = "";
		double textX1;

		// Horizontale
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x1,    y2, 0, x2,    y2, 0);	
	
		// Vertikale links
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x1,    y1, 0, x1,    y2, 0);	

		// Schraffuren rechts
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x2,    y1-10, 0, x2,    y1-15, 0);	
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x2,    y1-20, 0, x2,    y1-25, 0);	
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x2,    y1-30, 0, x2,    y1-35, 0);	
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x2,    y1-40, 0, x2,    y1-45, 0);	

		
		// Schrägstrich links oben
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x1,    y2, 0, x1+5,    y2+1, 0);	

		// Schrägstrich links unten
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x1,    y2, 0, x1+5,    y2-1, 0);	

		// Schrägstrich rechts oben
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x2,    y2, 0, x2-5,    y2+1, 0);	

		// Schrägstrich rechts unten
		result = result + 
			MDXFUtil.getDXFLine( "DIMENSIONING",  "CONTINUOUS",   null, null, x2,    y2, 0, x2-5,    y2-1, 0);	

	
		// Ermitteln, wo der Text anfangen soll
		textX1 = x1 + ((x2-x1)/2) - (getDXFStringWidth(dimText)*2.5)/2;
		
		// Masszahl
		result = result + 
			MDXFUtil.getDXFString( "DIMENSIONING",  "CONTINUOUS",   "7", null, textX1, y2 + 2, 0, dimText, 2.5, 0);	

		return result;
	}


	/**
	 * Formats with Double.toString, so 12 becomes "12.0", and magnitudes below 0.001 or from 10^7
	 * up use E notation such as "1.0E-4". NaN and infinities come out as "NaN" and "Infinity".
	 */
	public static String dts(double thisDouble) {
		Double d = new Double(thisDouble);
		
		return d.toString();
		
	}


	/**
	 * Plain decimal form of an int, e.g. -45 gives "-45".
	 */
	public static String its(int thisInteger) {
		Integer i = new Integer(thisInteger);
		
		return i.toString();
		
	}

	/**
	 * Estimates the drawn width of str by adding, per character, its FONTSIZE entry plus a fixed
	 * gap of 0.25. Characters missing from the table count as the default 0.66, and the lookup is
	 * case-sensitive. An empty string gives 0, and a null string throws NullPointerException.
	 * Example: "Ai" gives (0.66 + 0.25) + (0.10 + 0.25) = 1.26. The result is not scaled by text
	 * height; callers decide whether to multiply.
	 */
	public static double getDXFStringWidth(String str){
		double result = 0;
		double distance = 0.25;
		
		for (int i = 0; i < str.length(); i++) {
			
			Character c = new Character(str.charAt(i));

			if (FONTSIZE.get(c) != null) {
			
				result = result + ((Double)FONTSIZE.get(c)).doubleValue() + (distance);

			} else {

				// unknown characters get the default width
				result = result + (2.0 * 0.33) + (distance);
			}

		}
		
		return result;
	}
	
	
}
