/*
 * Draws one rail-mounted object's picture centred in a Swing component, optionally scaled to the
 * preferred size, and overlays accessory label frames or images, coloured status dots for jumper,
 * LEL and socket-plug points, and zoom and turn icons. A caller first sets the object through
 * showPic or showCustomerPic, because the point setters read that object's offset. It may then
 * call showAccessory and the showJumperPoints, showLelPoints or showBuchsensteckerPoints methods,
 * which store vectors and flags that paint reads. The scale factor, the pixel offset, Y and
 * schieneY are shared between these setters, paint and the mouse handler. Dot colours come from
 * asking each terminal in the stored object list, and for terminals after the first the matching
 * point is looked up in database tables keyed by order number.
 */
import JDBMS.JayRecord;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.ImageProvider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

public class JTerminalPic extends JComponent {
    /**
     * Main picture. While it is null, paint draws only the customer text box, and only when
     * customerPic is set.
     */
    private Image imageKlemme = null;
    private Image imageZubehoer = null;
    /**
     * Object last passed to showPic or showCustomerPic. The point setters dereference it, and
     * paint reads its turned flag.
     */
    private SchienenObjekt object = null;
    /**
     * Accessory set by showAccessory. While it is non-null, mouse presses are tested against the
     * rectangle zx, zy, zw, zh.
     */
    private Zubehoer zubehoer = null;
    private boolean showZoomIcon = false;
    private boolean showTurnIcon = false;
    private boolean showJumperPoints = false;
    private boolean showLelPoints = false;
    private boolean showBuchsensteckerPoints = false;

    /**
     * Object list passed to the point setters. Its first element is cast to Klemme, and the status
     * checks walk every element.
     */
    private Vector objects = null;
    /**
     * Float y positions of jumper points. paintJumperPoints multiplies each by 10 and by factor to
     * get pixels.
     */
    private Vector koordinaten = null;
    /**
     * Float y positions of LEL points, in the same units as koordinaten.
     */
    private Vector lelKoordinaten = null;
    /**
     * Socket-plug y positions kept by showBuchsensteckerPoints: only non-zero values whose booking
     * entry is "OK".
     */
    private Vector bsKoordinaten = null;
    private RastPunkte buchsensteckerPunkte = null;

    /**
     * Pixel y values appended for each dot that paintLelPoints draws in view mode. getButPoint
     * returns this same vector.
     */
    private Vector butPunkte = new Vector();
    /**
     * Pixel offset equal to the object's offset times 10 times factor. When it is non-zero, dots
     * are placed relative to Y instead of schieneY.
     */
    private float offset = 0;
    // Y of the top edge of the picture
    public int Y = 0;
    /**
     * Rail reference line: half the preferred height minus 175 * factor. For example, a preferred
     * height of 400 and a factor of 0.5 give 200 - 87.5, which truncates to 112.
     */
    private int schieneY = 0;
    /**
     * Width and height of the accessory hit rectangle, written by paintAccessory and read by the
     * mouse handler.
     */
    private int zw = 0, zh = 0;
    /**
     * Top-left corner of the accessory hit rectangle, in component coordinates.
     */
    private int zx = 0, zy = 0;
    /**
     * Height in pixels of the current picture, refreshed by showPic and on each paint.
     */
    public int H = 0;
    /**
     * Scale factor from the last scalePic call that scaled the image. It is reused to scale
     * accessory images and point coordinates.
     */
    public float factor = 1.0f;
    private boolean customerPic = false;
    /**
     * Pairs of an internal colour key and its translated label, translated once at construction.
     * The row index selects the fill colour in drawCustomerPic's switch, so reordering the rows
     * changes the colours drawn.
     */
    private String colorLookup[][] = {
            {"transparent", Language.getTextItem("transparent")},
            {"red", Language.getTextItem("red")},
            {"blue", Language.getTextItem("blue")},
            {"green", Language.getTextItem("green")},
            {"yellow", Language.getTextItem("yellow")},
            {"black", Language.getTextItem("black")},
            {"orange", Language.getTextItem("orange")},
            {"white", Language.getTextItem("white")}
    };

    public Vector getButPoint() {
        return butPunkte;
    }

    /**
     * Registers a mouse listener that only acts while an accessory is set and the current
     * section's toString equals "BeschriftungGUI".
     */
    public JTerminalPic() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (zubehoer != null) {
                    if (WndManager.getCurrentProjektGUI().getSection().toString().equals("BeschriftungGUI")) {
                        Point p = e.getPoint();
                        // The test includes both edges and uses the rectangle from the last paint.
                        // Before the first paint every bound is 0.
                        if (p.getX() >= zx && p.getX() <= zx + zw && p.getY() >= zy && p.getY() <= zy + zh) {
                            ((BeschriftungGUI) WndManager.getCurrentProjektGUI().getSection()).showMarkingPositions(true);
                        } else {
                            ((BeschriftungGUI) WndManager.getCurrentProjektGUI().getSection()).showMarkingPositions(false);
                        }
                    }
                }
            }
        });
    }

    public SchienenObjekt getObject() {
        return object;
    }

    /**
     * A null object is ignored and the earlier state is kept.
     */
    public void showPic(SchienenObjekt object, boolean scalePic) {
        if (object == null)
            return;
        this.object = object;
        showPic(ImageProvider.loadImage(object.getImage(), this), scalePic);
    }

    /**
     * A null image is ignored and the current picture stays.
     */
    public void showPic(Image imageKlemme, boolean scalePic) {
        if (imageKlemme == null)
            return;

        if (scalePic)
            imageKlemme = scalePic(imageKlemme);

        this.imageKlemme = imageKlemme;
        // H is taken from the image after scaling, so it matches what paint will draw.
        H = this.imageKlemme.getHeight(null);
        repaint();
    }

    /**
     * Does not clear imageKlemme, so the customer box only appears once no picture image is set,
     * for example after reset.
     */
    public void showCustomerPic(SchienenObjekt object) {
        if (object == null)
            return;

        this.object = object;

        customerPic = true;
        repaint();
    }

    public int getSchieneY() {
        return schieneY;
    }

    /**
     * Scales by the dimension with the larger difference from the target size, which is the
     * preferred size less 5 pixels of height. For example, with a 200x305 preferred size the
     * target is 200x300. A 400x300 image overflows by 200 versus 0, so factor becomes 200/400 =
     * 0.5. A 100x100 image lies below by 100 versus 200, so factor becomes 200/100 = 2.
     */
    public Image scalePic(Image img) {
        int pWidth = (int) getPreferredSize().getWidth();
        // The 5 pixels taken off leave a margin below the scaled picture.
        int pHeight = (int) getPreferredSize().getHeight() - 5;
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        Image scaledImage = null;

        if (w > pWidth || h > pHeight) {
            // The comparison uses absolute pixel differences, not ratios.
            if (w - pWidth > h - pHeight) {
                factor = ((float) pWidth) / w;
                scaledImage = ImageProvider.getScaledImage(img, this.factor, this);
            } else {
                factor = ((float) pHeight) / h;
                scaledImage = ImageProvider.getScaledImage(img, this.factor, this);
            }

        } else if (w < pWidth && h < pHeight) {
            if (pWidth - w < pHeight - h) {
                factor = ((float) pWidth / w);
                scaledImage = ImageProvider.getScaledImage(img, this.factor, this);
            } else {
                factor = ((float) pHeight / h);
                scaledImage = ImageProvider.getScaledImage(img, this.factor, this);
            }
        } else if (w == pWidth || h == pHeight) {
            if (w > pWidth) {
                factor = ((float) pWidth / w);
                scaledImage = ImageProvider.getScaledImage(img, this.factor, this);
            } else if (h > pHeight) {
                factor = ((float) pHeight / h);
                scaledImage = ImageProvider.getScaledImage(img, this.factor, this);
            }
        }
        // When no branch produced an image, the original is returned and factor keeps its previous
        // value.
        if (scaledImage == null) {
            return img;
        }
        return scaledImage;
    }

    /**
     * Leaves factor, the icon flags and the stored coordinate and object vectors as they are.
     */
    public void reset() {
        imageKlemme = null;
        imageZubehoer = null;
        zubehoer = null;
        object = null;
        customerPic = false;
        showJumperPoints = false;
        showLelPoints = false;
        showBuchsensteckerPoints = false;

        repaint();
    }


    /**
     * In edit mode, composes the picture, dots and accessory into an off-screen buffer and rotates
     * it by 180 degrees when the object is turned. In view mode, it draws an outline, plug images
     * and dots directly on g instead.
     */
    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        if (imageKlemme != null) {
            // The buffer is the full component size, so a rotation about its centre keeps the
            // whole picture in view.
            BufferedImage buffer = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics bufferedG2 = buffer.getGraphics();
            int w = imageKlemme.getWidth(null);
            int h = imageKlemme.getHeight(null);
            H = h;
            // Centres the picture. Y is updated here because the dot painters measure from it.
            int x = getWidth() / 2 - w / 2;
            int y = getHeight() / 2 - h / 2;
            Y = y;

            bufferedG2.drawImage(imageKlemme, x, y, null);
            // Dots are drawn into the buffer before any rotation, so they turn together with the
            // picture.
            if(showJumperPoints && !WndManager.getViewMode()) {
                paintJumperPoints(bufferedG2);
            }
            if(showLelPoints && !WndManager.getViewMode()) {
                paintLelPoints(bufferedG2);
            }
            if (showBuchsensteckerPoints) {
                paintBuchsensteckerPoints(bufferedG2);
            }

            // The accessory is painted on every paint, which also refreshes the hit rectangle the
            // mouse handler reads.
            paintAccessory(bufferedG2);

            if (!WndManager.getViewMode()) {
                if(object != null && object.getGedreht() == true) {
                    BufferedImage img = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g2Dimg = (Graphics2D) img.getGraphics();

                    // Rotates by PI about the component centre, turning the picture upside down in
                    // place.
                    g2Dimg.drawImage(buffer, AffineTransform.
                            getRotateInstance(Math.PI, getWidth()/2, getHeight()/2),  null);
                    g2Dimg.dispose();

                    g2.drawImage(img, 0, 0, null);
                }
                else
                    g2.drawImage(buffer, 0, 0, null);
                bufferedG2.dispose();
            } else {
                // In view mode the buffer is not shown. A white outline at the picture's x and
                // width is drawn from the top edge instead.
                g2.setColor(Color.WHITE);
                g2.drawRect(x, 0, w, h);

                // paintSteckern also resets offset from the first terminal of the object list
                // before the dots are drawn.
                paintSteckern(g);
                if(showLelPoints)
                    paintLelPoints(g);
                if(showJumperPoints)
                    paintJumperPoints(g);
                if (showBuchsensteckerPoints) {
                    paintBuchsensteckerPoints(g);
                }
            }

            // Both icons sit 27 pixels in from the right edge: the zoom icon at the top and the
            // turn icon at the bottom.
            if (showZoomIcon) {
                g2.drawImage(ImageProvider.getSharedInstance().getImage("pictures/components/icons/zoomicon.gif", 1.0, this),
                        getWidth() - 27, 1, this);
            }

            if (showTurnIcon) {
                g2.drawImage(ImageProvider.getSharedInstance().getImage("pictures/components/icons/iconTurn.gif", 1.0, this),
                        getWidth() - 27, getHeight() - 30, this);
            }
        } else if (customerPic) {
            drawCustomerPic(g2);
        }
    }

    /**
     * Starts from 0, so an empty array, or one with only negative values, gives 0.
     */
    private int getMax(int[] values) {
        int max = 0;
        for (int i = 0; i < values.length; i++)
            if (values[i] > max)
                max = values[i];
        return max;
    }

    /**
     * Draws a framed, colour-filled box of six centred text lines describing a custom article. The
     * box is as wide as the widest line.
     */
    public void drawCustomerPic(Graphics g) {
        int offsetX, offsetY;
        int lineHeight;
        String s = "";
        int maxWidth, maxHeight;

        int width = getWidth();
        int height = getHeight();

        g.setFont(new Font("Helvetica", Font.PLAIN, 10));

        offsetX = 0;
        // offsetY is the baseline of the first line, so the box top sits one line height and 5
        // pixels above it.
        offsetY = 50;
        lineHeight = g.getFontMetrics().getHeight();

        // Only six of the seven slots are filled. The last stays 0 and cannot raise the maximum.
        int[] widthArray = new int[7];
        widthArray[0] = g.getFontMetrics().stringWidth("Offset: " + String.valueOf(object.getOffset()));
        widthArray[1] = g.getFontMetrics().stringWidth(Language.getTextItem("CustomArticle"));
        widthArray[2] = g.getFontMetrics().stringWidth(object.holArtikelNr());
        widthArray[3] = g.getFontMetrics().stringWidth(Language.getTextItem("Breite") + ": " + String.valueOf(object.getBreite()));
        widthArray[4] = g.getFontMetrics().stringWidth(Language.getTextItem("Hoehe") + ": " + String.valueOf(object.getHoehe()));
        widthArray[5] = g.getFontMetrics().stringWidth(Language.getTextItem("Color") + ": " + String.valueOf(object.getFarbe()));

        maxWidth = getMax(widthArray);
        offsetX = (width - maxWidth) / 2;
        maxHeight = 6 * lineHeight;

        // The outline is drawn first, and the fill is inset by one pixel on each side, so the
        // outline stays visible around it.
        g.drawRect(offsetX - 5, offsetY - 5 - lineHeight, maxWidth + 10, maxHeight + 10);
        Color oldColor = g.getColor();
        // Black stays the fill colour when the object's colour key is not in colorLookup. The key
        // "transparent" is drawn as light gray.
        Color c = new Color(0, 0, 0);
        for (int i = 0; i < colorLookup.length; i++) {
            if (colorLookup[i][0].equals(object.getFarbe()))
                switch (i) {
                    case 0:
                        c = Color.LIGHT_GRAY;
                        break;
                    case 1:
                        c = Color.RED;
                        break;
                    case 2:
                        c = Color.BLUE;
                        break;
                    case 3:
                        c = Color.GREEN;
                        break;
                    case 4:
                        c = Color.YELLOW;
                        break;
                    case 5:
                        c = Color.BLACK;
                        break;
                    case 6:
                        c = Color.ORANGE;
                        break;
                    case 7:
                        c = Color.WHITE;
                        break;
                    default:
                        c = Color.YELLOW;
                }
        }
        g.setColor(c);
        g.fillRect(offsetX - 4, offsetY - 4 - lineHeight, maxWidth + 9, maxHeight + 9);

        /**
         * Special color for custom textfield
         */
        if (object.getFarbe().equals("black") || object.getFarbe().equals("blue"))
            g.setColor(Color.WHITE);
        else
            g.setColor(oldColor);

        // Each line is centred on half the component width using its own measured width.
        s = Language.getTextItem("CustomArticle");
        g.drawString(s, width / 2 - g.getFontMetrics().stringWidth(s) / 2, offsetY);
        offsetY += lineHeight;
        s = object.holArtikelNr();
        g.drawString(s, width / 2 - g.getFontMetrics().stringWidth(s) / 2, offsetY);
        offsetY += lineHeight;
        s = Language.getTextItem("Breite") + ": " + String.valueOf(object.getBreite());
        g.drawString(s, width / 2 - g.getFontMetrics().stringWidth(s) / 2, offsetY);
        offsetY += lineHeight;
        s = Language.getTextItem("Hoehe") + ": " + String.valueOf(object.getHoehe());
        g.drawString(s, width / 2 - g.getFontMetrics().stringWidth(s) / 2, offsetY);
        offsetY += lineHeight;
        s = "Offset: " + String.valueOf(object.getOffset());
        g.drawString(s, width / 2 - g.getFontMetrics().stringWidth(s) / 2, offsetY);

        for (int i = 0; i < colorLookup.length; i++) {
            if (colorLookup[i][0].equals(object.getFarbe()))
                s = Language.getTextItem("Color") + " " + colorLookup[i][1];
        }

        // The colour line goes one line below the offset line, which is why offsetY is not
        // advanced after the offset line.
        g.drawString(s, width / 2 - g.getFontMetrics().stringWidth(s) / 2, offsetY + lineHeight);
    }

    /**
     * Only type 0 objects that have an accessory change the state. Anything else keeps the
     * previous accessory.
     */
    public void showAccessory(SchienenObjekt obj) {
        // object type 0 is a terminal (Klemme)
        if (obj.getObjectType() == 0) {
            if (((Klemme) obj).hasZubehoer()) {
                zubehoer = ((Klemme) obj).getZubehoer();
                // The accessory image is scaled with the current factor, so showPic with scaling
                // should come first for the two to match.
                imageZubehoer = ImageProvider.getScaledImage(ImageProvider.loadImage(zubehoer.getImage(), this), factor, this);
                repaint();
            }
        }
    }

    private void paintAccessory(Graphics g) {
        // Label-carrier accessories are drawn as stacked white frames. Any other accessory with an
        // image is drawn as that image, centred.
        if (imageKlemme != null && zubehoer != null && zubehoer.getGruppe().equals("Bezeichnungsschildtraeger")) {
            int rahmen = 2;
            // The rail reference is recomputed here with the same formula as in the point setters.
            schieneY = (int) (getPreferredSize().getHeight() / 2 - 350.0 * factor / 2);

            if (zubehoer.getWieplanArtikelNr().equals("04.243.0755.0"))
                rahmen = 3;

            int w = imageKlemme.getWidth(null);
            int h = imageKlemme.getHeight(null);
            int x = getWidth() / 2 - w / 2;
            int y = getHeight() / 2 - h / 2;
            // The accessory offset is subtracted from schieneY as it is, without the scaling by 10
            // and factor used for points.
            float ac_offset = zubehoer.getOffset();
            zw = w;
            zx = x;
            // Each frame is 86 * factor pixels tall. For example, with a factor of 0.5, 2 frames
            // and a picture 300 high at y 50, zy is 50 + 150 - 43 = 157, and the frames start at
            // 157 and 200.
            zh = (int) (86.0 * factor);
            zy = y + h / 2 - rahmen * zh / 2;
            if (ac_offset != 0)
                zy = (int) ((float) schieneY - ac_offset - zh / 2);

            for (int i = 0; i < rahmen; i++) {
                g.setColor(Color.white);
                g.fillRect(x, zy, w, zh);
                g.setColor(Color.black);
                g.drawRect(x, zy, w, zh);
                zy += zh;
            }
            // zy is moved back to the top frame so the mouse hit rectangle starts where drawing
            // began.
            zy = y + h / 2 - rahmen * zh / 2;
            if (ac_offset != 0)
                zy = (int) ((float) schieneY - ac_offset - zh / 2);

            // The hit rectangle height becomes 258 * factor, independent of how many frames were
            // drawn.
            zh = (int) (258.0 * factor);
        } else if (imageZubehoer != null) {
            // The hit rectangle is the bounds of the centred accessory image.
            zw = imageZubehoer.getWidth(null);
            zh = imageZubehoer.getHeight(null);
            zx = getWidth() / 2 - zw / 2;
            zy = getHeight() / 2 - zh / 2;
            g.drawImage(imageZubehoer, zx, zy, null);
        }
    }

    /**
     * The vectors are stored by reference. A later change to them shows on the next paint.
     */
    public void showJumperPoints(Vector v, Vector objects) {
        // A null or empty argument returns early and leaves the jumper flag unchanged.
        if ((v == null) || (objects == null))
            return;
        if ((v.size() == 0) || (objects.size() == 0))
            return;

        // For example, an object offset of 2.5 with a factor of 0.5 gives 2.5 * 10 * 0.5 = 12.5
        // pixels.
        offset = object.getOffset();
        offset *= 10;
        offset = offset * factor;

        this.objects = objects;
        this.koordinaten = v;

        schieneY = (int) (getPreferredSize().getHeight() / 2 - 350.0 * factor / 2);
        showJumperPoints = true;
        repaint();
    }

    /**
     * Stores the LEL coordinates by the same rules as showJumperPoints, including the early return
     * on null or empty input.
     */
    public void showLelPoints(Vector v, Vector objects) {
       if ((v == null) || (objects == null))
           return;
       if ((v.size() == 0) || (objects.size() == 0))
           return;

       offset = object.getOffset();
       offset *= 10;
       offset = offset * factor;

       this.objects = objects;
       this.lelKoordinaten = v;

       schieneY = (int)(getPreferredSize().getHeight()/2 - 350.0 * factor/2);
       showLelPoints = true;
       repaint();
   }

    /**
     * Repaints at once.
     */
    public void showBuchsensteckerPoints(Vector<RastPunkte> rastPunkte, Vector objects, String[] booked) {
        showBuchsensteckerPoints(rastPunkte, objects, booked, true);
    }

    /**
     * Keeps only the y values of the first RastPunkte entry, so rastPunkte must be non-empty and
     * booked at least as long as that y array. Any null argument leaves the state unchanged.
     */
    public void showBuchsensteckerPoints(Vector<RastPunkte> rastPunkte, Vector objects, String[] booked, boolean repaint) {
        if ((rastPunkte != null) && (objects != null)) {
            offset = object.getOffset();
            offset *= 10;
            offset = offset * factor;

            this.objects = objects;
            // A new vector replaces the previous one on each call, so earlier values do not
            // accumulate.
            bsKoordinaten = new Vector();
            float value[] = ((RastPunkte) rastPunkte.get(0)).getY();
            for (int i = 0; i < value.length; i++) {
                // Zero y values and entries not booked "OK" are dropped. Their positions shift
                // later values down, and paintBuchsensteckerPoints uses the shifted index as the
                // pin.
                if (value[i] != 0 && booked[i].equals("OK")) {
                    bsKoordinaten.add(value[i]);
                }
            }
            schieneY = (int) (getPreferredSize().getHeight() / 2 - 350.0 * factor / 2);
            showBuchsensteckerPoints = true;
            // With repaint false, the caller must trigger the repaint itself.
            if (repaint) {
                repaint();
            }
        }
    }

    /**
     * Draws one 8-pixel dot per jumper coordinate on the vertical centre line: red when bridged,
     * green otherwise.
     */
    private void paintJumperPoints(Graphics g) {
        float f;
        float y;
        int d = 4;
        int x = getWidth() / 2 - d + 2;


        for (int i = 0; i < koordinaten.size(); i++) {
            f = (Float) koordinaten.elementAt(i);
            // Pixel y is the reference minus the coordinate times 10 times factor. For example,
            // 3.5 with a factor of 0.5 is 17.5, so with schieneY 112 the dot centre lands at 94.
            y = ((Float) koordinaten.elementAt(i)) * 10 * factor;

            if (offset != 0)
                y = (int) ((float) Y + offset - y);
            else
                y = (int) ((float) schieneY - y);

            // Pins are numbered from 1 by position in the coordinate vector.
            int pin = i + 1;
            // For two-in-row terminals, each row takes two coordinates. Pins i+1 and i+2 are drawn
            // left and right at the first coordinate's height, and i is advanced past the second.
            if (((Klemme) objects.firstElement()).getTwoInRow()) {
                g.setColor(checkJumperStatus(f, pin) ? Color.red : Color.green);
                g.fillOval(x - 2 * d, (int) y - d, 2 * d, 2 * d);
                g.setColor(checkJumperStatus(f, pin + 1) ? Color.red : Color.green);
                g.fillOval(x + 2 * d, (int) y - d, 2 * d, 2 * d);
                i++;
            } else {
                // In edit mode the status comes from the terminals' jumper state. In view mode it
                // comes from the plug groups through checkJumperSteckerStatus.
                if (!WndManager.getViewMode())
                    g.setColor(checkJumperStatus(f, (!WndManager.getViewMode()) ? pin : pin - 1) ? Color.red : Color.green);
                else
                    g.setColor(checkJumperSteckerStatus(f) ? Color.red : Color.green);
                g.fillOval(x, (int) y - d, 2 * d, 2 * d);
            }
        }
    }

     /**
      * Edit mode mirrors paintJumperPoints but uses LEL status. View mode draws one dot per plug
      * group of the first terminal instead of per coordinate.
      */
     private void paintLelPoints(Graphics g) {
         float y;
         float f;
         int d = 4;
         int x = getWidth()/2 - d + 2;

         if(!WndManager.getViewMode()) {
             for(int i = 0; i < lelKoordinaten.size(); i ++) {
                 f = (Float)lelKoordinaten.elementAt(i);
                 y = ((Float)lelKoordinaten.elementAt(i)) * 10 * factor;

                 if(offset != 0)
                     y = (int) ((float) Y + offset - y);
                 else
                     y = (int) ((float) schieneY - y);

                 int pin = i + 1;

                 if(((Klemme)objects.firstElement()).getTwoInRow()) {
                     g.setColor(checkLelJumperStatus(f, pin) ? Color.red : Color.green);
                     g.fillOval(x - 2 * d, (int) y - d, 2 * d, 2 * d);

                     g.setColor(checkLelJumperStatus(f, pin + 1) ? Color.red : Color.green);
                     g.fillOval(x + 2 * d, (int) y - d, 2 * d, 2 * d);

                     i ++;
                 } else {
                     g.setColor(checkLelJumperStatus(f, pin) ? Color.red : Color.green);
                     g.fillOval(x, (int) y - d, 2 * d, 2 * d);
                 }
             }
         } else {
             System.out.println("Drawing LEL Points on Buchsenstecker");
             // In view mode the dots come from the first terminal's plug groups, and the LEL
             // coordinate vector is not read.
             Klemme klemme = (Klemme) objects.firstElement();
             int counter = 0;
             for (Iterator i = klemme.getFcStatus().values().iterator(); i.hasNext();) {
                 FasisConSteckerGroup group = (FasisConSteckerGroup) i.next();
                 int w = imageKlemme.getWidth(null);
                 int h = imageKlemme.getHeight(null);
                 // Y is recomputed as the picture top, because the caller draws directly on the
                 // component graphics.
                 Y = getHeight() / 2 - h / 2;
                 int index = -1;
                 index = group.findIndex(klemme);
                 Image image = (Image) ImageProvider.loadImage(((FasisConStecker) group.getSteckern().elementAt(index)).getImage(), this);
                 if(group.isUpsidedown()) {
                     // For example, with Y 50, offset 12.5, group y 4 and a factor of 0.5, the dot
                     // top is 50 + 12.5 - 60 * 0.5 = 32.5, which truncates to 32.
                     int y1 = (int) ((float) Y + offset - (((float) group.getY() + 2) * 10.0 * factor));
                     butPunkte.add(y1);
                     g.setColor(group.isGelelt()? Color.RED : Color.GREEN);
                     g.fillOval(x - d / 2, y1 , 2 * d, 2 * d);
                 } else {
                     g.setColor(group.isGelelt()? Color.RED : Color.GREEN);
                     // Groups that are not upside down are measured from group y + 3 and shifted
                     // down by d / 2.
                     int y1 = (int) ((float) Y + offset - (((float) group.getY() + 3) * 10.0 * factor)) + d /2;
                     butPunkte.add(new Integer("" + y1));
                     g.fillOval(x - d / 2, y1, 2 * d, 2 * d);
                 }
             }
         }
     }

    /**
     * Draws a dot for each kept socket-plug coordinate, red when plugged and green otherwise,
     * using the same y mapping as the jumper dots.
     */
    public void paintBuchsensteckerPoints(Graphics g) {
        float f;
        float y = 0;
        int d = 4;
        int x = getWidth() / 2 - d + 2;

        for (int i = 0; i < bsKoordinaten.size(); i++) {
            f = ((Float) bsKoordinaten.get(i)) * 10 * factor;
            if (offset != 0)
                y = (int) ((float) Y + offset - f);
            else
                y = (int) ((float) schieneY - f);

            // The index in the filtered list is passed as the pin number.
            g.setColor(checkSteckStatus(((Float) bsKoordinaten.get(i)), i) ? Color.RED : Color.green);
            g.fillOval(x, (int) y - d, 2 * d, 2 * d);
        }
    }

    /**
     * Returns true as soon as one terminal in the list reports the point as bridged, and false for
     * an empty list.
     */
    private boolean checkJumperStatus(float f, int pin) {
        boolean r = false;
        for (int i = 0; i < objects.size(); i++) {
            SchienenObjekt obj = (SchienenObjekt) objects.elementAt(i);
            int startPoint = 0;
            if (obj.getObjectType() == 0) {

                // For each terminal, the pin at the same y is looked up in the BrueckPunkte table.
                int corPoint = getCorrespondingJumperPoint(f, obj, startPoint);
                // The first terminal is asked with the given pin directly. Each later terminal is
                // asked with its looked-up pin.
                if (i == 0) {
                    r = ((Klemme) obj).isGebruecktAt(pin);
                } else {
                    r = ((Klemme) obj).isGebruecktAt(corPoint);
                }
            }
            if(r) break;
        }
        return r;
    }

    /**
     * A plug group matches when its y equals y + 7, or y - 7 when upside down. For example, y 3
     * matches a normal group at 10. The comparison uses exact float equality.
     */
    public boolean checkJumperSteckerStatus(float y) {
        boolean status = false;

        Vector buchsenSteckerGruppen = checkBuchsenStecker(objects);

        for(int i = 0; i < buchsenSteckerGruppen.size(); i++) {
            FasisConSteckerGroup g = (FasisConSteckerGroup) buchsenSteckerGruppen.elementAt(i);

            float newy =  (g.isUpsidedown()? -7f : 7f);
            float ytoCompare = y + newy;
            // Returns true at the first matching group that is bridged.
            if(g.getY() == ytoCompare) {
                status = g.isGebruecket();

                if(status) {
                    return status;
                }
            }
        }

        return status;
    }

    /**
     * Returns the first terminal's plug groups, minus any bridged group that some terminal in the
     * list does not hold. Unbridged groups are kept. Every element of objects must be a Klemme,
     * and the list must be non-empty.
     */
    private Vector checkBuchsenStecker(Vector objects) {
              Klemme k1 = (Klemme) objects.firstElement();

              // Copied into a new vector, so the removals below do not touch the terminal's own
              // map.
              Vector complete = new Vector(k1.getFcStatus().values());

              for (Iterator i = objects.iterator(); i.hasNext();) {
                  Klemme k = (Klemme) i.next();
                  for (int j = 0; j < complete.size(); j++) {
                      FasisConSteckerGroup g = (FasisConSteckerGroup) complete.elementAt(j);

                      if(k.hasFCSteckerGroup(g) == false) {
                          if(g.isGebruecket()) {
                             complete.removeElementAt(j);
                             // Steps back so the element that moved into slot j is not skipped.
                             j--;
                          }
                      }
                  }
              }
              return complete;
          }

    /**
     * Checks whether the given point is bridged by LEL on any of the terminals.
     * @param f y coordinate of the point
     * @param pin pin number on the first terminal
     * @return true if the point is bridged
     */
    private boolean checkLelJumperStatus(float f, int pin) {
              boolean r = false;
              for (int i = 0; i < objects.size(); i++) {
                  SchienenObjekt obj = (SchienenObjekt)objects.elementAt(i);
                  int startPoint = 0;
                  if(obj.getObjectType() == 0) {

                      // Uses the same scheme as checkJumperStatus, but with the LelPunkte table
                      // and LEL state.
                      int corPoint = getCorrespondingLelPoint(f, obj, startPoint);
                      if(i == 0) {
                          r = ((Klemme)obj).isGeleltAt(pin);
                      }
                      else {
                          r = ((Klemme)obj).isGeleltAt(corPoint);
                      }
                  }
                  if(r) break;
              }
              return r;
          }

    /**
     * Returns true as soon as one terminal reports the point as plugged.
     */
    private boolean checkSteckStatus(float f, int pin) {
        boolean r = false;
        for (int i = 0; i < objects.size(); i++) {
            SchienenObjekt obj = (SchienenObjekt) objects.elementAt(i);
            int startPoint = 0;
            if (obj.getObjectType() == 0) {
                // For later terminals, the pin is the column position found for f in the
                // BuchsensteckerPunkte table.
                int corPoint = getCorrespondingPoints(f, (Klemme) obj);
                if (i == 0)
                    r = ((Klemme) obj).isGestecktAt(pin);
                else
                    r = ((Klemme) obj).isGestecktAt(corPoint);
            }
            if(r) break;
        }
        return r;
    }

    /**
     * Reads one BrueckPunkte row for the article number. Columns 1 to 6 hold y positions, and
     * columns 7 to 12 hold a matching value for each.
     */
    private int getCorrespondingJumperPoint(float f, SchienenObjekt obj, int startPoint) {
        if (obj.getObjectType() != 0)
            return 0;
        String bn = obj.getWieplanArtikelNr();

        JayRecord jaRecord = null;
        WhereCondition condition = null;
        try {
            condition = new WhereCondition();
            condition.addCondition("bestellnummer", bn);
            // A query failure is printed, and the method returns 0.
            jaRecord = MainGUI.WieDB.select(null, "BrueckPunkte", condition).getNextRecord();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns 0 when there is no row, when the object is not a terminal, or when nothing
        // matches.
        if (jaRecord == null)
            return 0;

        float temp = 0;
        int pos = 0;

        for (int i = 1; i <= 6; i++) {
            float u = (Float) jaRecord.getColumn(i);
            float t = (Float) jaRecord.getColumn(i + 6);

            // Among columns whose y equals f exactly, the first match is taken, then replaced by
            // any later one with a smaller value when startPoint is 0, or a larger one when it is
            // 1. For example, y values 2, 5, 5 with values 8 and 3 on the two 5s give column 3.
            if (u == f) {
                if ((temp == 0) || (startPoint == 0 && t < temp) || (startPoint == 1 && t > temp)) {
                    pos = i;
                    temp = t;
                }
            }
        }
        return pos;
    }

    /**
     * Same selection as getCorrespondingJumperPoint, but over the LelPunkte table.
     */
    private int getCorrespondingLelPoint(float f, SchienenObjekt obj, int startPoint) {
        if (obj.getObjectType() != 0)
            return 0;
        String bn = obj.getWieplanArtikelNr();

        JayRecord jaRecord = null;
        WhereCondition condition = null;
        try {
            condition = new WhereCondition();
            condition.addCondition("bestellnummer", bn);
            jaRecord = MainGUI.WieDB.select(null, "LelPunkte", condition).getNextRecord();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jaRecord == null)
            return 0;

        float temp = 0;
        int pos = 0;

        for (int i = 1; i <= 6; i++) {
            float u = (Float) jaRecord.getColumn(i);
            float t = (Float) jaRecord.getColumn(i + 6);

            if (u == f) {
                if ((temp == 0) || (startPoint == 0 && t < temp) || (startPoint == 1 && t > temp)) {
                    pos = i;
                    temp = t;
                }
            }
        }
        return pos;
    }

    /**
     * Returns the position of f in the BuchsensteckerPunkte row of this article, counted from the
     * fourth column. It returns 0 when there is no row, no match, or an exception.
     */
    public int getCorrespondingPoints(float f, Klemme obj) {
        String bn = obj.getWieplanArtikelNr();

        JayRecord jaRecord = null;
        WhereCondition condition = null;
        try {
            System.out.print("\nCorresponding reference = " + f + " found at ");
            condition = new WhereCondition();
            condition.addCondition("bestellnummer", bn);
            jaRecord = MainGUI.WieDB.select(null, "BuchsensteckerPunkte", condition).getNextRecord();
            if (jaRecord == null)
                return 0;
            Vector v = jaRecord.getRecord();

            // f is boxed to Float, so only values stored with exactly the same float value match.
            if (!v.contains(f))
                return 0;
            // The first occurrence is used. For example, f at vector index 5 gives pin 2.
            int pos = v.indexOf(f) - 3;
            System.out.print(pos);
            return pos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean hasZoomIcon() {
        return showZoomIcon;
    }

    /**
     * Takes effect on the next repaint. No repaint is triggered here.
     */
    public void setZoomIcon(boolean b) {
        showZoomIcon = b;
    }

    /**
     * Draws, in view mode, the image of each plug that the first terminal's groups attach at that
     * terminal's position, stretched to the picture's width.
     */
    public void paintSteckern(Graphics g) {
        int x, y, w, h = 0;
        // Without an object list there are no plug groups to draw.
        if(objects == null) return;
        Klemme klemme = (Klemme)objects.firstElement();
        // Overwrites the offset set by the point setters with the first terminal's offset, scaled
        // the same way.
        offset = klemme.getOffset();

        offset *= 10;
        offset = offset * factor;

         for (Iterator i = klemme.getFcStatus().values().iterator(); i.hasNext();) {
              FasisConSteckerGroup group = (FasisConSteckerGroup) i.next();

              w = imageKlemme.getWidth(null);
              h = imageKlemme.getHeight(null);
              x = getWidth() / 2 - w / 2;
              Y = getHeight() / 2 - h / 2;

              int index = -1;

              index = group.findIndex(klemme);

              // The plug is the one at this terminal's index within the group.
              Image image = ImageProvider.loadImage(group.getSteckern().elementAt(index).getImage(), this);
              // A plug whose image is not available is not drawn.
              if (image == null) continue;
              // Upside-down plugs are measured from group y + 10 and normal ones from group y +
              // 12. For example, with Y 50, offset 12.5, group y 4 and a factor of 0.5, the tops
              // are 50 + 12.5 - 70, which truncates to -7, and 50 + 12.5 - 80, which truncates to
              // -17.
              y = (int) ((float) Y + offset - ((group.getY() + 10) * 10.0 * factor));
              int y2 = (int) ((float) Y + offset - ((group.getY() + 12) * 10.0 * factor));
              // Uses integer division. For example, an image 40 wide and 200 high on a terminal
              // image height of 400 gives 200 / (400 / 40) - 10 = 10.
              int h2 = image.getHeight(null) / (klemme.getImageHeight()/ image.getWidth(null)) - 10;

              // Drawn on a white background, so transparent parts of the plug image show white.
              if(group.isUpsidedown()) {
                  g.drawImage(image, x, y, w, h2, Color.WHITE, this);
              } else {
                                  g.drawImage(image, x, y2, w, h2, Color.WHITE, this);
          }
         }
     }

 }
