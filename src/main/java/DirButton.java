/*
 * Holds one of four quarter-turn directions as dir 0 to 3 and shows it as an arrow, converting to
 * and from degree strings with /90 and *90. A constraint keeps dir odd (DIR_HORIZ) or even
 * (DIR_VERT), and nextDir steps by two under those constraints so the parity holds.
 */
import com.selsavik.wieplan.gui.components.JWieButton;

public class DirButton extends JWieButton
{

   public static final int DIR_ALL = 0;
   public static final int DIR_HORIZ = 1;
   public static final int DIR_VERT = 2;
   private int dir = 0;
   private boolean small = false;
   private int constraint = 0;

   public DirButton(boolean b)
   {
      this(b, "0");
   }

   public DirButton(boolean b, String s)
   {
      this(b, s, 0);
   }

   /**
    * constraint is set before setDirection, because setDir adjusts the value by it.
    */
   public DirButton(boolean small, String direction, int dirconstraint)
   {
      this.small = small;
      constraint = dirconstraint;
      if (small)
      {
         setText("");
         setArrowDirection(10);
      }
      else
      {
         setText("Beschriftungsrichtung");
         setArrowDirection(10);
      }
      setDirection(direction);
   }

   public boolean isFocusPainted()
   {
      return false;
   }

   public boolean isRequestFocusEnabled()
   {
      // javax.swing.JComponent
      return false;
   }

   /**
    * DIR_ALL cycles 0, 1, 2, 3, 0; the other constraints step by two, for example 1, 3, 1.
    */
   public void nextDir()
   {
      switch (constraint)
      {
         case DIR_ALL :
            dir++;
            if (dir == 4) dir = 0;
            break;
         default :
            dir = dir + 2;
            if (dir >= 4)
               dir = dir - 4;
      }
      setDir(dir);
   }

   public void setDirection(String dirText)
   {
      // Null or empty text defaults to 270 degrees (dir 3) when horizontal, otherwise 0.
      if (dirText == null || dirText.equals(""))
      {
         switch (constraint)
         {
            case DIR_HORIZ :
               dirText = "270";
               break;
            default :
               dirText = "0";
         }
      }
      // Non-numeric text throws NumberFormatException; degrees are divided as integers, so "180"
      // gives 2 and "100" gives 1.
      setDir(Integer.valueOf(dirText).intValue() / 90);
   }

   public String getDirection()
   {
      return String.valueOf(dir * 90);
   }

   public void setDir(int newDir)
   {
      switch (constraint)
      {
         case DIR_ALL :
            break;
         case DIR_HORIZ :
            // Horizontal forces an odd value (0 becomes 1, 2 becomes 3); vertical forces an even
            // one (3 becomes 2).
            if (newDir % 2 != 1) newDir++;
            break;
         case DIR_VERT :
            if (newDir % 2 != 0) newDir--;
            break;
      }
      dir = newDir;
      // arrow mode per quarter turn
      switch (dir)
      {
         case 0 :
            setArrowDirection(10);
            break;
         case 1 :
            setArrowDirection(16);
            break;
         case 2 :
            setArrowDirection(12);
            break;
         case 3 :
            setArrowDirection(14);
            break;
      }
      repaint();
   }

   public int getDir()
   {
      return dir;
   }

}
