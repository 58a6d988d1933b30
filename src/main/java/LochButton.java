/*
 * Paints one hole as a borderless, transparent 30×25 button: a green shape chosen by a type code,
 * with a translucent red overlay on rollover and when pressed or selected. The type comes either
 * directly from the constructor or from a LochData's perforation type, and the LochData also
 * supplies the dimensions; without one, fixed 5-pixel sizes are used. paintComponent runs the
 * Swing paint, then paintLoch, then the state overlay. contains limits hit-testing to a rounded
 * rectangle.
 */
import com.selsavik.wieplan.base.ImageProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ButtonModel;
import javax.swing.JButton;

public class LochButton
  extends JButton {
  /**
   * RUND, LANG and BOLT share the values of LochData's ROUNDHOLE, SLOTHOLE and STUDBOLT, which is
   * what lets the LochData constructor pass getPerfTyp straight through.
   */
  public final static int RUND = 0;
  public final static int LANG = 1;
  public final static int BOLT = 10;
  public final static int SCHLITZ_LINKS = 2;
  public final static int SCHLITZ_RECHTS = 3;
  
  private LochData ld = null;
  private Color gruen = new Color(67, 172, 0);
  private Shape form = null;
  
  private int type = -1;

  public LochButton(int type) {
    this.type = type;
    
      setBorderPainted(false);
      setContentAreaFilled(false);
      setMargin(new Insets(0,0,0,0));
      setPreferredSize(new Dimension(30,25));
      setMinimumSize(new Dimension(30,25));
      setSize(new Dimension(30, 25));
      setOpaque(false);
      setRolloverEnabled(true);

  }
  
  public LochButton(LochData theLd) {
    // The type is read from theLd before ld is stored, so paintLoch later sees both.
    this(theLd.getPerfTyp());
    
    this.ld = theLd;
  }

    @Override
  public boolean isFocusPainted() {
      return false;
  }

    @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    paintLoch(g);
    
    ButtonModel model = getModel();
    // Armed-and-pressed or selected adds a black outline inset by 1 pixel over the red fill;
    // rollover alone gets only the fill.
    if ((model.isArmed() && model.isPressed()) || model.isSelected()) {
      g.setColor(new Color(255,0,0,100));
      g.fillRect(0, 0, getWidth(), getHeight());
      g.setColor(Color.BLACK);
      g.drawRect(1, 1, getWidth()-3, getHeight()-3);
    } else if (model.isRollover()) {
      g.setColor(new Color(255,0,0,100));
      g.fillRect(0, 0, getWidth(), getHeight());
    }
     
   }

    
  /**
   * Shapes are centred on the preferred size of 30×25, not the actual size. A quer that cannot be
   * parsed throws NumberFormatException, which is caught below, so no hole is drawn.
   */
  private void paintLoch(Graphics g) {
      g.setColor(gruen);
      try {
      int origin = 0;
      
      if (type == RUND) {
        float r = 5f;
        if (ld != null) {
            // The radius is half the quer diameter plus 1, e.g. quer "4" gives r 3 and a 6-pixel
            // circle at x 12, y 9.
            r = Float.parseFloat(ld.getQuer()) / 2f + 1f;
        }

        origin = (int)(getPreferredSize().getHeight() / 2 - r);
        int x1 = (int)(getPreferredSize().getWidth() / 2 - r);
        int b = (int)(r * 2);
        g.fillOval(x1, origin, b, b);
    }
    else if (type == LANG) {

                float width = 5f;
                float height = 5f;
                
                if(ld != null) {
                    // Half sizes are used. The wider axis becomes the long side: two circles of
                    // diameter 2·height joined by a rectangle, e.g. 10×4 gives circles at x 8 and
                    // 18, y 10.
                    width = ld.getWidth() / 2f;
                    height = ld.getHeight() / 2f;
                }

                if(width > height) {
                    origin = (int)(getPreferredSize().getHeight() / 2 - height);
                    int x1 = (int)(getPreferredSize().getWidth() / 2 - width - height);
                    g.fillOval(x1, origin, (int)(2 * height), (int)(2 * height));
                    g.fillRect((int)(x1 + height), origin, (int)(2 * width), (int)(2 * height + 1));
                    g.fillOval((int)(x1 + 2 * width), origin, (int)(2 * height), (int)(2 * height));
                }
                else {
                    origin = (int)(getPreferredSize().getHeight() / 2 - height - width);
                    int x1 = (int)(getPreferredSize().getWidth() / 2 - width);
                    g.fillOval(x1, origin, (int)(2 * width), (int)(2 * width));
                    g.fillRect(x1, (int)(origin + width), (int)(2 * width + 1), (int)(2 * height));
                    g.fillOval(x1, (int)(origin + 2 * height), (int)(2 * width), (int)(2 * width));
                }



    } else if (type == BOLT) {
        if (ld != null) {
            paintBolt(g);
        }
    } else if (type == SCHLITZ_LINKS) {


        // A fixed radius-5 square at the left edge with a circle overlapping its right half, top
        // at y 7.
        int radius = 5;
        origin = (int)(getPreferredSize().getHeight() / 2 - radius);
        int x1 = 0;
        g.fillRect(x1, origin, 2 * radius, 2 * radius);
        g.fillOval(x1 + radius, origin, 2 * radius, 2 * radius);

    } else if (type == SCHLITZ_RECHTS) {

        int radius = 5;
        origin = (int)(getPreferredSize().getHeight() / 2 - radius);
        // Mirrors the left slot: the circle starts at x 15 and the square runs from x 20 to the
        // right edge at 30.
        int x1 = (int)(getPreferredSize().getWidth() - 3 * radius);
        g.fillOval(x1, origin, 2 * radius, 2 * radius);
        g.fillRect(x1 + radius, origin, 2 * radius, 2 * radius);

    }
      } catch (NumberFormatException nfe) {
          
      }
  }

    /**
     * Diameter follows the quer prefix: M4 gives 9, M5 gives 11 and anything else 10; the floored
     * radius is 4, 5 or 5. The image name uses the first two characters of quer, so quer needs at
     * least two characters or substring throws. The image is scaled into a diameter-sized square,
     * and a null image draws nothing.
     */
    private void paintBolt(Graphics g) {
        double diameter;

        if (ld.getQuer().startsWith("M4")) {
            diameter = 9;
        } else if (ld.getQuer().startsWith("M5")) {
            diameter = 11;
        } else {
            diameter = 10;
        }
            
        
    double radius = Math.floor(diameter / 2d);

    int origin = (int) (getPreferredSize().getHeight() / 2 - radius);
    int x1 = (int) (getPreferredSize().getWidth() / 2 - radius);

      
        Image bolt = ImageProvider.getSharedInstance().getImage("pictures/terminals/other/bolzen_"
                   +ld.getQuer().substring(0, 2).toLowerCase()+"_sm.gif", 1d, this);
        
        if (bolt != null) {
            g.drawImage(bolt, x1, origin, (int) (x1 + diameter), (int) (origin + diameter), 0, 0,
                    bolt.getWidth(this), bolt.getHeight(this), this);
            
        }
    }

    
    @Override
    public boolean contains(int x, int y) {
        // form is built from the current width and height with 15-pixel arcs, so clicks in the
        // cut-off corners do not hit the button.
        if(form == null || form.getBounds().equals(this.getBounds())) {
            form = new RoundRectangle2D.Float(0, 0, getWidth(), getHeight(), 15, 15);
        }
        return form.contains(x,y);
    }

}
