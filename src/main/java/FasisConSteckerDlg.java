/*
 * Modal dialog for placing and removing socket plugs across a set of selected rail terminals. On
 * construction it loads each terminal's snap-point record from BuchsensteckerPunkte and compares
 * them into gemeinsamePunkte. If any position is marked OK, it draws the first terminal with one
 * set/remove button per common position. Button commands carry the position index back through
 * actionPerformed to addStecker or removeStecker. Those map the index onto every other terminal by
 * matching Y values, update the current rail's plug groups, jumpers and Lels, and rebuild the
 * picture and buttons. Closing by button or window clears the rail view's selection.
 */
import JDBMS.JayRecord;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FasisConSteckerDlg extends JWieDialog implements ActionListener
{
    private final static Logger LOG = Logger.getLogger(FasisConSteckerDlg.class.getName());

    /**
     * Terminals the dialog acts on. Index 0 is the reference terminal whose point indices the
     * buttons use.
     */
    private Vector selectedTerminals=new Vector();
    /**
     * One slot per snap position. A slot holding "OK" is treated as common to all terminals and
     * gets a button.
     */
    private String[] gemeinsamePunkte=new String[6];
    /**
     * Snap-point records, one per terminal that has a database row, so indices here need not match
     * selectedTerminals. Only element 0 is read for Y values.
     */
    private Vector<RastPunkte> punkten=new Vector<RastPunkte>();

    /**
     * Picture scale copied from kpic in showTerminal. It converts point Y values into pixel rows.
     */
    private double factor;

    private JWiePanel pan;

    private JTerminalPic kpic;
    private JWiePanel jWiePanel1;
    private JWieLabel jWieLabel1;
    private JPanel panPos;
    private JWieFlowPanel jWieFlowPanel1;
    private JWieButton btnSave;


    /**
     * First selected terminal, set only when a common point exists. Its offset, rotation and
     * twoInRow flag drive button placement.
     */
    private Klemme object;

    public FasisConSteckerDlg(Frame parent, Vector terminals)
    {
        super(parent, true);
        initComponents();

        selectedTerminals.addAll(terminals);

        prepareDialog();

        // Without any OK slot no buttons are built and object stays null.
        if (Arrays.asList(gemeinsamePunkte).contains("OK"))
        {
          object=(Klemme)selectedTerminals.get(0);
          showTerminal();
        }
        else
        {
          jWieLabel1.setText("In dieser Konfiguration sind keine Buchsenstecker möglich!");
        }
        // The dialog is modal, so setVisible(true) blocks until the dialog is closed.
        setVisible(true);
        pack();
    }

    private void prepareDialog()
    {
        getRastPunkte();
        findeGemeinsamePunkte();
    }

    /**
     * Lays out every component with absolute bounds inside a fixed 345 by 440 window: message
     * panel at the top, picture and button column in the middle, OK button at the bottom.
     */
    private void initComponents()
    {
        setSize(new Dimension(345, 440));
        jWiePanel1 = new JWiePanel();
        jWieLabel1 = new JWieLabel();
        pan = new JWiePanel();
        kpic = new JTerminalPic();
        panPos = new JPanel();
        jWieFlowPanel1 = new JWieFlowPanel();
        btnSave = new JWieButton();

        setTitle("FasisConSteckerDlgTitle");
        addWindowListener(new WindowAdapter()
        {
           public void windowClosing(WindowEvent evt)
           {
               closeDialog(evt);
           }
        });

        getContentPane().setLayout(null);

        jWiePanel1.setLayout(null);

        jWieLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jWieLabel1.setText("FasisConSteckerDlgTitle");
        jWiePanel1.add(jWieLabel1);
        jWieLabel1.setBounds(13, 5, 290, 50);

        getContentPane().add(jWiePanel1);
        jWiePanel1.setBounds(10, 40, 320, 60);

        pan.setLayout(null);

        pan.add(kpic);
        kpic.setBounds(7, 5, 120, 240);

        panPos.setOpaque(false);
        panPos.setLayout(null);
        pan.add(panPos);
        panPos.setBounds(130, 5, 180, 240);

        getContentPane().add(pan);
        pan.setBounds(10, 110, 320, 250);

        jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));
        btnSave.setText("OkBtn");
        btnSave.setEnabled(true);
        btnSave.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent evt)
           {
               btnSaveActionPerformed(evt);
           }
        });

        jWieFlowPanel1.add(btnSave);

        getContentPane().add(jWieFlowPanel1);
        jWieFlowPanel1.setBounds(10, 370, 320, 40);

        Toolkit.getDefaultToolkit().getScreenSize();
    }

    private void btnSaveActionPerformed(ActionEvent evt)
    {
        closeDialog(null);
    }

    /**
     * Shared by the window-closing handler and the OK button.
     */
    private void closeDialog(WindowEvent e)
    {
        WndManager.getCurrentSchieneView().clearSelection();
        setVisible(false);
        dispose();
    }

    public void actionPerformed(ActionEvent ae)
    {
      String cmd=ae.getActionCommand();
      System.out.println("CMD = "+cmd);
      // Commands are built in showPosButtons as a prefix plus an index. "addStecker" is 10
      // characters and "removeStecker" is 13, so "addStecker3" yields 3 and "removeStecker0"
      // yields 0.
      if (cmd.contains("addStecker"))
      {
          try
          {
            addStecker(Integer.parseInt(cmd.substring(10,cmd.length())));
          }
          catch (NumberFormatException e)
          {
              e.printStackTrace();
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
      }
      else if (cmd.contains("removeStecker"))
      {
          try
          {
              removeStecker(Integer.parseInt(cmd.substring(13,cmd.length())));
          }
          catch (NumberFormatException e)
          {
              e.printStackTrace();
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
      }
    }

    /**
     * Runs one database lookup per terminal by its order number. Terminals without a row are
     * skipped, and an exception is logged so the loop continues with the next terminal.
     */
    public void getRastPunkte()
    {
       for(Object k : selectedTerminals)
       {
         try
         {
             Klemme klemme=(Klemme)k;
             LOG.info("Selected Klemme is: "+((Klemme)klemme).getArtikelNr());
             WhereCondition where = new WhereCondition();
             where.addCondition("bestellnummer", klemme.getWieplanArtikelNr());
             JayRecord pun=MainGUI.WieDB.select(null, "BuchsensteckerPunkte", where).getNextRecord();
             if (pun!=null)
                   punkten.add(new RastPunkte(pun));
         }
         catch(Exception ex)
         {
             Logger.getLogger(FasisConSteckerDlg.class.getName()).log(Level.SEVERE, null, ex);
         }
       }
    }

    /**
     * Requires punkten to be non-empty, otherwise get(0) throws. Element 0 is compared with every
     * entry, itself included, and the results accumulate in gemeinsamePunkte.
     */
    public void findeGemeinsamePunkte()
    {
       RastPunkte tmp=punkten.get(0);
       for(RastPunkte p: punkten)
           tmp.vergleichePunkte(gemeinsamePunkte, p);
       for(int i=0; i < gemeinsamePunkte.length;i++)
          System.out.println("Punkt "+(i+1)+" = "+gemeinsamePunkte[i]);
    }

    /**
     * factor is read after showPic and showBuchsensteckerPoints and before the buttons, which are
     * positioned with it, are built.
     */
    public void showTerminal()
    {
        kpic.showPic((Klemme) selectedTerminals.get(0), true);
        kpic.showBuchsensteckerPoints(punkten, selectedTerminals, gemeinsamePunkte);
        factor=kpic.factor;
        showPosButtons();

    }

    /**
     * Rebuilds the button column from scratch. For each OK slot it converts the reference point's
     * Y into a pixel row and places a set or remove button there, depending on the current plug
     * status. The row is mirrored when the terminal is rotated.
     */
    private void showPosButtons()
    {
        int i = 0, pos;

        panPos.removeAll();

        //find Buchsenstecker positions to add buttons
        int midPos = (int)((kpic.getPreferredSize().getHeight()/2-(float)(10*35)*factor/2));

        Klemme profil=(Klemme)object;
        for(int k=0;k<gemeinsamePunkte.length;k++)
        {
          if(gemeinsamePunkte[k].equals("OK"))
          {
             // Point Y is scaled by 10 and by the picture factor: with factor 0.5 and Y 5, ypos is
             // 25. Without an offset the row is midPos minus ypos. midPos centres a span of 350
             // scaled units in the picture, so a height of 240 gives 120 minus 87.5, truncated to
             // 32, and the row is 7.
             float ypos=(float)((float)(Float.valueOf((punkten.get(0)).getY()[k])*10)*factor);
             float offs=profil.getOffset();
             if(offs!=0)
             {
               // With an offset the row is measured from the picture's Y origin plus the scaled
               // offset, instead of from the centre.
               float offsFaktor=(float)((float)(offs*10)*factor);
               pos=(int)(kpic.Y+offsFaktor-ypos);
             }
             else
               pos=(int)(midPos-ypos);

              JWieButton bStecker=null;

              JPanel pPos=new JPanel();
              pPos.setLayout(new FlowLayout(FlowLayout.CENTER,5,0));
              pPos.setOpaque(false);

              // The label and command depend on whether any terminal already holds a plug at this
              // point.
              if(checkSteckerStatus(punkten.get(0).getY()[k], k))
              {
                bStecker=new JWieButton("Buchsenstecker entfernen");
                bStecker.setActionCommand("removeStecker"+k);
              }
              else
              {
                 bStecker=new JWieButton("Buchsenstecker setzen");
                 bStecker.setActionCommand("addStecker"+k);
              }
              bStecker.addActionListener(this);
              pPos.add(bStecker);
              if(punkten.get(0).getY().length==1)
                  bStecker.setRolloverEnabled(false);
              pPos.setSize(pPos.getPreferredSize());
              panPos.add(pPos);

              // For a rotated terminal the row is mirrored against the panel height.
              if (object.getGedreht())
                  pos=(int)(panPos.getHeight()-pos+bStecker.getHeight());

              pPos.setLocation(5,(int)(pos-bStecker.getHeight()/2));
              // with two terminals in a row, skip the following point
              if(object.getTwoInRow()) k++;
          }
        }
        // panPos has no layout manager, so children keep their set locations; the panel is
        // repainted and revalidated to show them.
        panPos.repaint();
        panPos.doLayout();
        panPos.revalidate();

    }

    /**
     * Resolves overlaps between the stacked button panels in component order. A panel that starts
     * at or above the previous panel's bottom is moved 2 pixels below it. If that would push it
     * past the preferred height, the previous panel is moved up by the overlap plus 2 instead.
     * Example: previous at 40 with height 26, current at 60, moves to 68.
     */
    private void reArrangeElements(JPanel panPos)
    {
       int lastLoc=0;
       int lastHeight=0;

       for(int i=0;i<panPos.getComponentCount();i++)
       {
         JPanel pan=(JPanel)panPos.getComponent(i);
         int height=(int)pan.getPreferredSize().getHeight();
         int loc=pan.getY();
         int maxHeight=(int)(panPos.getPreferredSize().getHeight()-height);

         if(loc<=lastLoc+lastHeight)
         {
             if(lastLoc+lastHeight+2<=maxHeight)
             {
               loc=(lastLoc+lastHeight+2);
               pan.setLocation(pan.getX(),loc);
             }
             else
             {
                JPanel panel=(JPanel)panPos.getComponent(i-1);
                panel.setLocation(panel.getX(),panel.getY()-(lastLoc+lastHeight-loc)-2);
             }
         }
         lastLoc=loc;
         lastHeight=height;
       }

    }

    /**
     * The group's Y comes from the reference point. The first terminal is marked at the dialog
     * index and every other terminal at the index from getCorrespondingPoints, with the same group
     * stored on each.
     */
    public void addStecker(int position)
    {

       FasisConSteckerGroup grp=new FasisConSteckerGroup(selectedTerminals, position);
       grp.setY((punkten.get(0)).getY()[position]);
       for(int i=0;i<selectedTerminals.size();i++)
       {
         Klemme kl=(Klemme)selectedTerminals.get(i);
         int pos=getCorrespondingPoints(punkten.get(0).getY()[position], kl);
         if(i==0)
         {
          kl.setGesteckAt(position);
          kl.setGesteckAt(position,grp);
         }
         else
         {
           kl.setGesteckAt(pos);
           kl.setGesteckAt(pos,grp);
         }
       }
       // The group is registered on the current rail only after all terminals are marked. Picture
       // and buttons are then rebuilt, so this point's button becomes a remove button.
       WndManager.getCurrentProjekt().getCurrentTragschiene().addSteckerGroup(grp);

       kpic.showBuchsensteckerPoints(punkten, selectedTerminals, gemeinsamePunkte, true);
       showPosButtons();
       WndManager.getCurrentSchieneView().clearSelection();
       WndManager.getCurrentSchieneView().repaint();
    }

    /**
     * Maps a reference Y onto a terminal's own point index by finding it in that terminal's
     * BuchsensteckerPunkte row. The column index minus 3 is returned, so a match in column 5 gives
     * 2. A missing row, no match or an exception returns 0.
     */
    public int getCorrespondingPoints(float posY, Klemme obj)
    {
       try
       {
           System.out.print("\nCorresponding reference = "+posY+" found at ");
           WhereCondition where = new WhereCondition();
           Klemme klem = (Klemme)obj;
           where.addCondition("bestellnummer", klem.getWieplanArtikelNr());
           JayRecord pun=MainGUI.WieDB.select(null, "BuchsensteckerPunkte", where).getNextRecord();
           if(pun!=null)
           {
             Vector cnt=pun.getRecord();
             // contains and indexOf compare with equals on the boxed Float, and the first equal
             // column wins.
             if(cnt.contains(posY))
             {
                 int pos=cnt.indexOf(posY)-3;
                 System.out.print(pos);
                 return pos;
             }
           }

       }catch(Exception ex){Logger.getLogger(FasisConSteckerDlg.class.getName()).log(Level.SEVERE, null, ex);}

       return 0;
    }

  /**
   * Empties the button column and resets the picture.
   */
  private void clear()
  {
     panPos.removeAll();
     panPos.repaint();
     kpic.reset();
  }

  /**
   * Only terminals of object type 0 are checked. The first is tested at the dialog index and the
   * rest at their mapped index; the first occupied one returns true.
   */
  private boolean checkSteckerStatus(float refPos, int pos)
  {
    System.out.println("check plug status at "+pos);
    for(int i=0;i<selectedTerminals.size();i++)
    {
        SchienenObjekt obj=(SchienenObjekt)selectedTerminals.elementAt(i);
        if(obj.getObjectType()==0)
        {
          int correspPos=0,correPos=0;
          boolean b=false;

          correspPos=getCorrespondingPoints(refPos,(Klemme)obj);
          if(i==0){
              b=((Klemme)obj).isGestecktAt(pos);
          }else{
              b=((Klemme)obj).isGestecktAt(correspPos);
          }

          if(b) return b;
        }
    }
    return false;
  }

  /**
   * Collects the plug groups touching the given point. Terminals plugged at that index are matched
   * against every group on the current rail through containsKlemme, and each group found is added
   * once.
   */
  public Vector<FasisConSteckerGroup> findStecker4Pos(int position)
  {
    Vector affectedKlemmen=new Vector();
    Vector sGroups=new Vector();
    for(Klemme k: (Vector<Klemme>)selectedTerminals)
    {
       if (k.isGestecktAt(position))
           affectedKlemmen.add(k);
    }
    Vector grp=WndManager.getCurrentProjekt().getCurrentTragschiene().getSteckerGruppen();
    for(Klemme k:(Vector<Klemme>)affectedKlemmen)
    {
        for (FasisConSteckerGroup sG:(Vector<FasisConSteckerGroup>)grp)
        {
            FasisConSteckerGroup ng;
            if((ng=sG.containsKlemme(k, position))!=null)
                 if(!sGroups.contains(ng))
                   sGroups.add(ng);
        }
    }
    return sGroups;
  }

  /**
   * An index of -1 skips removal, but the picture and buttons are still rebuilt.
   */
  public void removeStecker(int pos)
  {
    LOG.info("Position is "+pos);
    if (pos!=-1)
    {
      Vector<FasisConSteckerGroup> stecker=findStecker4Pos(pos);
      for(FasisConSteckerGroup sG:stecker)
      {
        // Lel and jumper are removed first, while the group is still at hand to find them, and
        // then the group itself is removed from the rail.
        if(sG.isGelelt())
          delLel(sG, pos);
        if(sG.isGebruecket())
          delJumper(sG, pos);
        WndManager.getCurrentProjekt().getCurrentTragschiene().removeSteckerGroup(sG);
        for(int k=0;k<sG.getAffectedTerminals().size();k++)
        {
           Klemme kl=sG.getAffectedTerminals().get(k);
           // The reference terminal is cleared at the dialog index. Other terminals are cleared at
           // the index mapped from the reference Y.
           int kPos=(kl==object)?pos:getCorrespondingPoints(punkten.get(0).getY()[pos], kl);
           kl.clearBsStatus(kPos);
           kl.clearFCStatus(kPos);
        }
      }
    }

    kpic.showBuchsensteckerPoints(punkten, selectedTerminals, gemeinsamePunkte, true);
    showPosButtons();
    WndManager.getCurrentSchieneView().clearSelection();
    WndManager.getCurrentSchieneView().repaint();

  }

  /**
   * Only the group's first plug is checked for Lel status. If it is set, the Lel found by group is
   * removed from the rail and the Lel status of every plug in the group is cleared.
   */
  private void delLel(FasisConSteckerGroup sGr, Integer pos)
  {
       FasisConStecker ste = (FasisConStecker) sGr.getSteckern().firstElement();
       Vector cStecker = sGr.getSteckern();
       if (ste.isGelelet())
       {
           Lel lel = findLelOnSg(sGr, pos.intValue()-1);
           WndManager.getCurrentProjekt().getCurrentTragschiene().removeLel(lel);
           for (int ii=0; ii < cStecker.size(); ii++)
           {
               ((FasisConStecker)cStecker.elementAt(ii)).clearLelStatus();
           }
       }
  }

  /**
   * Linear search returning the first rail Lel whose group equals sGr, or null. The position
   * argument takes no part in the match.
   */
  private Lel findLelOnSg(FasisConSteckerGroup sGr, int pos)
  {
    Vector lels = WndManager.getCurrentProjekt().getCurrentTragschiene().getLels();
    for (int a=0; a < lels.size();a++)
    {
      Lel lel = (Lel)lels.elementAt(a);
      if (lel.getSteckerGroup().equals(sGr))
      {
        return lel;
      }
    }
    return null;
  }

  /**
   * Same sequence as delLel for jumpers. The first plug's bridge status decides, then the jumper
   * found by group is removed and every plug's bridge status is cleared.
   */
  private void delJumper(FasisConSteckerGroup sGr, Integer pos)
  {
       FasisConStecker ste = (FasisConStecker) sGr.getSteckern().firstElement();
       Vector cStecker = sGr.getSteckern();
       if (ste.isGebrueckt())
       {
           Bruecke lel = findJumperOnSg(sGr, pos.intValue()-1);
           WndManager.getCurrentProjekt().getCurrentTragschiene().removeBruecke(lel);
           for (int ii=0; ii < cStecker.size(); ii++)
           {
               ((FasisConStecker)cStecker.elementAt(ii)).clearBrueckStatus();
           }
       }
  }

  /**
   * Returns the first rail jumper whose group equals sGr, or null. pos takes no part in the match.
   */
  private Bruecke findJumperOnSg(FasisConSteckerGroup sGr, int pos)
  {
    Vector lels = WndManager.getCurrentProjekt().getCurrentTragschiene().getBruecken();
    for (int a=0; a < lels.size();a++)
    {
      Bruecke lel = (Bruecke)lels.elementAt(a);
      if (lel.getSteckerGroup().equals(sGr))
      {
        return lel;
      }
    }
    return null;
  }
}
