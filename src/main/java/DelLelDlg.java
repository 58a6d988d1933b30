/*
 * Runs a modal dialog that lists the Lel positions of one Klemme as toggle buttons and removes the
 * Lels the user selects. The constructor builds the widgets, then fills koordinaten from the
 * LelPunkte table (normal mode) or from the object's stecker groups (view mode), and showKlemme
 * draws the picture and adds one button row per position. Each button's action command is its
 * 1-based position. actionPerformed recounts the selection to enable the action buttons. Save
 * passes the name "delJumper" to eachCurrentSelection, which calls that method by reflection once
 * per selected command.
 */
import JDBMS.JayRecord;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.gui.components.JWieToggleButton;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DelLelDlg extends JWieDialog implements ActionListener
{
	/**
	 * The rail object being edited; the constructor casts the given SchienenObjekt to Klemme, so
	 * any other type throws ClassCastException there.
	 */
	private Klemme object = null;

	/**
	 * Float positions; index i belongs to the button whose action command is i + 1.
	 */
	private Vector koordinaten = new Vector();

	/**
	 * Pixel scale read from kpic after the picture is drawn; showPosButtons needs it to turn
	 * positions into y coordinates.
	 */
	private float factor = 0;

	/**
	 * View mode only: the object's stecker groups, reversed so that index i matches koordinaten
	 * index i and button i + 1.
	 */
	private Vector affectedGroups = new Vector();

	private JWieButton btnCancel;
	private JWieButton btnEngageJumper;
	private JWieButton btnNotchJumper;
	private JWieButton btnSave;
	private JWieFlowPanel jWieFlowPanel1;
	private JWieLabel jWieLabel1;
	private JWiePanel jWiePanel1;
	private JTerminalPic kpic;
	private JWiePanel pan;
	private javax.swing.JPanel panPosDelLel;

	/**
	 * The points must be loaded after initComponents, because showPosButtons fills panPosDelLel,
	 * which initComponents creates; setVisible on this modal dialog returns only once the dialog
	 * is hidden.
	 */
	public DelLelDlg(Frame _parent, SchienenObjekt obj)
	{
		super(_parent, true);

		initComponents();

		this.object = (Klemme) obj;

		if (!WndManager.getViewMode())
		{
			getJumperPoints();
		}
		else
		{
			getSteckerJumperPoints();
		}

		setVisible(true);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		jWiePanel1 = new JWiePanel();
		jWieLabel1 = new JWieLabel();
		pan = new JWiePanel();
		kpic = new JTerminalPic();
		panPosDelLel = new javax.swing.JPanel();
		jWieFlowPanel1 = new JWieFlowPanel();
		btnCancel = new JWieButton();
		btnSave = new JWieButton();
		btnNotchJumper = new JWieButton();
		btnEngageJumper = new JWieButton();

		setTitle("DelLelDLGText");
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent evt)
			{
				closeDialog(evt);
			}
		});

		// With a null layout every child keeps the bounds set by setBounds below.
		getContentPane().setLayout(null);

		jWiePanel1.setLayout(null);

		jWieLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jWieLabel1.setText("DelLelDlgText");
		jWiePanel1.add(jWieLabel1);
		jWieLabel1.setBounds(13, 5, 290, 50);

		getContentPane().add(jWiePanel1);
		jWiePanel1.setBounds(10, 40, 320, 60);

		pan.setLayout(null);

		pan.add(kpic);
		kpic.setBounds(7, 5, 120, 240);

		panPosDelLel.setOpaque(false);
		panPosDelLel.setLayout(null);

		pan.add(panPosDelLel);
		panPosDelLel.setBounds(130, 5, 180, 240);

		getContentPane().add(pan);
		pan.setBounds(10, 110, 320, 250);

		jWieFlowPanel1.setLayout(new FlowLayout(FlowLayout.RIGHT));

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});

		jWieFlowPanel1.add(btnCancel);

		btnSave.setText("DelLel");
		// Save stays disabled until actionPerformed counts at least one selected position.
		btnSave.setEnabled(false);
		btnSave.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnSaveActionPerformed(evt);
			}
		});

		jWieFlowPanel1.add(btnSave);

		getContentPane().add(jWieFlowPanel1);
		jWieFlowPanel1.setBounds(10, 370, 320, 70);

		// Centres the 356 by 480 dialog on the screen.
		java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((screenSize.width - 356) / 2, (screenSize.height - 480) / 2, 356, 480);
	}

	private void btnSaveActionPerformed(java.awt.event.ActionEvent evt)
	{
		delJumpers();
		closeDialog(null);
	}

	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)
	{
		closeDialog(null);
	}

	/** Closes the dialog */
	private void closeDialog(java.awt.event.WindowEvent evt)
	{
		setVisible(false);
		dispose();
	}

	private void btnNotchJumperActionPerformed(java.awt.event.ActionEvent evt)
	{
		notchJumpers();
		closeDialog(null);
	}

	private void btnEngageJumperActionPerformed(java.awt.event.ActionEvent evt)
	{
		engageJumpers();
		closeDialog(null);
	}

	/**
	 * Reads the LelPunkte row for the object's article number; columns 1 to 6 are positions, and a
	 * value printing as "0.0" marks an unused slot, so values 5.0, 12.5, 0.0, … give koordinaten
	 * [5.0, 12.5]; with no row nothing is shown, and any exception disposes the dialog.
	 */
	private void getJumperPoints()
	{
		try
		{
			WhereCondition wcond = new WhereCondition();
			wcond.addCondition("bestellnummer", object.getWieplanArtikelNr());
			JayRecord r = MainGUI.WieDB.select(null, "LelPunkte", wcond).getNextRecord();
			if (r != null)
			{
				for (int i = 1; i <= 6; i++)
				{
					Object tmpobj = r.getColumn(i);
					if (!tmpobj.toString().equals("0.0"))
						koordinaten.add((Float) tmpobj);
				}
				showKlemme();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			this.dispose();
		}
	}

	private void getSteckerJumperPoints()
	{
		affectedGroups = checkBuchsenStecker();

		// Reversal fixes the order that both koordinaten and delJumper index into.
		Collections.reverse(affectedGroups);

		for (Iterator it = affectedGroups.iterator(); it.hasNext();)
		{
			FasisConSteckerGroup group = (FasisConSteckerGroup) it.next();
			{
				koordinaten.add(new Float(group.getY()));
			}
		}

		// With no groups there is nothing to pick, so the dialog is disposed.
		if (koordinaten.size() != 0)
		{
			showKlemme();
		}
		else
		{
			this.dispose();
		}
	}

	private void showKlemme()
	{
		Vector v = new Vector();
		v.add(object);

		// factor is read only after both kpic calls, and showPosButtons, which uses it, runs last.
		kpic.showPic(object, true);
		kpic.showLelPoints(koordinaten, v);
		factor = kpic.factor;

		showPosButtons();
	}

	private void showPosButtons()
	{
		boolean selected = false;
		panPosDelLel.removeAll();

		// Default baseline: the picture's vertical centre minus half of 350 scaled units; height
		// 240 and factor 0.5 give 120 - 87.5 = 32.5, cut to 32.
		int pos = (int) (kpic.getPreferredSize().getHeight() / 2 - 350. * factor / 2.);

      for (int i = 0; i < koordinaten.size(); i++)
		{
			// Positions are scaled by 10 and then by factor, so 12.5 becomes 62.5 pixels.
			float origpos = (float) (((Float) koordinaten.elementAt(i)).floatValue() * 10.) * factor;
			float offset = object.getOffset();
			float posY;
			// With a nonzero offset the position is measured up from kpic.Y plus the scaled
			// offset: offset 20, factor 0.5, kpic.Y 5 and origpos 62.5 give 5 + 100 - 62.5 = 42.5,
			// cut to 42.
			if (offset != 0)
			{
				offset *= 10.;
				float posZero = (float) (offset * factor);
				posY = (int) (kpic.Y + posZero - origpos);
			}
			else
			{
				posY = (int) (pos - origpos);
			}
			int lelCnt = i + 1;
			JWieToggleButton lel = null;
			JWieToggleButton jlel = null;

            JPanel tmpPan = new JPanel();
			tmpPan.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
			tmpPan.setOpaque(false);

            // Two-in-row rows carry a second button for the next position, and the loop skips that
            // index at the end.
            if (object.getTwoInRow())
			{
				lel = new JWieToggleButton(Language.getTextItem("Lel") + " " + lelCnt);
				jlel = new JWieToggleButton(Language.getTextItem("Lel") + " " + lelCnt);
				jlel.setEnabled(false);
			}
			else
			{
				lel = new JWieToggleButton(Language.getTextItem("Lel") + " " + lelCnt);
			}

			lel.setEnabled(false);
			lel.addActionListener(this);
			lel.setActionCommand(String.valueOf(lelCnt));
			tmpPan.add(lel);

			// A button is enabled only if a Lel exists there: in normal mode by
			// isGeleltAt(lelCnt), in view mode by group i.
			if (!WndManager.getViewMode())
			{
				if (checkJumperStatus(posY, lelCnt))
				{
					lel.setEnabled(true);
				}
			}
			else
			{
				if (checkSteckerStatus(i))
				{
					lel.setEnabled(true);
				}
			}

			if (koordinaten.size() == 1)
			{ // nur ein LEL
				lel.setRolloverEnabled(false);
			}

			if (object.getTwoInRow())
			{
				jlel.addActionListener(this);
				jlel.setActionCommand(String.valueOf(lelCnt + 1));
				tmpPan.add(jlel);
				// In two-in-row rows only the second button can be enabled.
				lel.setEnabled(false);
				if (checkJumperStatus(posY, lelCnt + 1))
				{
					jlel.setEnabled(true);
				}
			}

			// The first enabled button is preselected; doClick runs actionPerformed through the
			// listener, so the action buttons follow the resulting selection.
			if (lel.isEnabled() && !selected)
			{
				lel.setSelected(true);
				lel.doClick();
				selected = true;
			}

			tmpPan.setSize(tmpPan.getPreferredSize());
			panPosDelLel.add(tmpPan);
			// Centres the row vertically on posY; overlapping rows are separated later by
			// reArrangeElements.
			tmpPan.setLocation(5, (int) (posY - lel.getPreferredSize().getHeight() / 2));

			if (object.getTwoInRow())
			{
				i++;
			}
		}

        reArrangeElements(panPosDelLel);

        panPosDelLel.doLayout();
        panPosDelLel.revalidate();
	}

	private Vector checkBuchsenStecker()
	{
		// The groups come in the iteration order of the FcStatus map's values.
		Vector affectedGroups = new Vector(object.getFcStatus().values());
		return affectedGroups;
	}

	private void delJumpers()
	{
		eachCurrentSelection("delJumper");
	}

	private void notchJumpers()
	{
		eachCurrentSelection("notchJumper");
	}

	private void engageJumpers()
	{
		eachCurrentSelection("engageJumper");
	}

	/**
	 * getDeclaredMethod also finds private methods, so the action name must match a method
	 * declared here that takes one Integer. Only the first two buttons of each row are checked.
	 * Any reflection or number-parse failure is printed and ends the loop.
	 */
	private void eachCurrentSelection(String action)
	{
		try
		{
			Class partypes[] = new Class[1];
			partypes[0] = Integer.class;
			Method method = DelLelDlg.class.getDeclaredMethod(action, partypes);
			Object arglist[] = new Object[1];
			for (int i = 0; i < panPosDelLel.getComponentCount(); i++)
			{
				JPanel pan = (JPanel) panPosDelLel.getComponent(i);
				AbstractButton b = (AbstractButton) pan.getComponent(0);
				System.out.println("ActionCommand -> eachCurrentSelection = "+b.getActionCommand());
				if (b.getModel().isSelected())
				{
					arglist[0] = new Integer("" + b.getActionCommand());
					method.invoke(this, arglist);
				}
				if (pan.getComponentCount() > 1)
				{
					AbstractButton b2 = (AbstractButton) pan.getComponent(1);
					if (b2.getModel().isSelected())
					{
						// The command is taken from the second button b2.
						arglist[0] = new Integer(b2.getActionCommand());
						method.invoke(this, arglist);
					}
				}
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}

	/**
	 * Counts selected buttons, checking at most the first two in each row panel.
	 */
	private int countCurrentSelection()
	{
		int selectionCnt = 0;

		for (int j = 0; j < panPosDelLel.getComponentCount(); j++)
		{
			JPanel pan = (JPanel) panPosDelLel.getComponent(j);
			AbstractButton b = (AbstractButton) pan.getComponent(0);
			if (b.getModel().isSelected())
			{
				selectionCnt++;
			}
			if (pan.getComponentCount() > 1)
			{
				b = (AbstractButton) pan.getComponent(1);
				if (b.getModel().isSelected())
				{
					selectionCnt++;
				}
			}
		}

		return selectionCnt;
	}

	/**
	 * pos is a 1-based button command. In normal mode the value -1 is skipped. In view mode the
	 * group at pos - 1 is used, and only if its first Stecker is gelelet are the group's Lel
	 * removed and every Stecker's status cleared.
	 */
	private void delJumper(Integer pos)
	{
		if (!WndManager.getViewMode())
		{
			if (pos.intValue()!=-1)
				WndManager.getCurrentProjekt().getCurrentTragschiene().removeLel(findJumperForPos(pos));
		}
		else
		{
			System.out.println("DelLelDlg -> affectedGroups" + affectedGroups.size());
			FasisConSteckerGroup group = (FasisConSteckerGroup) affectedGroups.elementAt(pos.intValue() - 1);
			FasisConStecker f = (FasisConStecker) group.getSteckern().firstElement();
			Vector v = (Vector) group.getSteckern();
			if (f.isGelelet())
			{
				Lel delLel = findLelOnSg(group, pos.intValue() - 1);
				WndManager.getCurrentProjekt().getCurrentTragschiene().removeLel(delLel);
				for (int i = 0; i < v.size(); i++)
				{
					((FasisConStecker) v.elementAt(i)).clearLelStatus();
				}
			}
		}
	}

	/**
	 * Scans the rail's Lels for one that starts at, ends at or spans the object by rail index.
	 * Where the object is an end, the expected posindex is the smaller of pos and the matching
	 * point on the partner: pos 3 with partner point 2 gives 2. Returns null when nothing matches.
	 */
	private Lel findJumperForPos(int pos)
	{
		int corrPos = pos;
		float mypos = ((Float) koordinaten.elementAt(pos - 1)).floatValue();
		System.out.println("del lel at pos: " + pos);

		Lel l = null;
		Tragschiene sch = WndManager.getCurrentProjekt().getCurrentTragschiene();
		Vector lstvec = sch.getLels();
		for (int i = 0; i < lstvec.size(); i++)
		{
			l = (Lel) lstvec.elementAt(i);
			int mepos = sch.getIndexOf(object);
			int lfpos = sch.getIndexOf(l.getFirst());
			int llpos = sch.getIndexOf(l.getLast());
			if (lfpos == mepos || llpos == mepos || (lfpos < mepos && llpos > mepos))
			{
				System.out.println("possible lel found between " + (lfpos + 1) + " and " + (llpos + 1));
				int poslpos;
				corrPos = pos;
				if (lfpos == mepos)
				{
					// justformat 0 looks for the partner after this object, and 1 for the partner
					// before it.
					poslpos = getCorrespondingJumperPoint(mypos, l.getLast(), 0);
					corrPos = (poslpos < pos) ? poslpos : pos;
				}
				if (llpos == mepos)
				{
					poslpos = getCorrespondingJumperPoint(mypos, l.getFirst(), 1);
					corrPos = (poslpos < pos) ? poslpos : pos;
				}
				System.out.println("\tcorresp. lel pos: " + corrPos);
				System.out.println("\tthis lel pos: " + l.getPosindex());
				if (l.getPosindex() == corrPos) return l;
			}
			// Reset so that only a match inside the loop produces a non-null result.
			l = null;
		}
		return l;
	}

	/**
	 * Returns the first Lel of the rail whose stecker group equals sg, or null if there is none.
	 */
	private Lel findLelOnSg(FasisConSteckerGroup sg, int idx)
	{
		Tragschiene sch = WndManager.getCurrentProjekt().getCurrentTragschiene();
		Vector lels = sch.getLels();
		for (int i = 0; i < lels.size(); i++)
		{
			Lel l = ((Lel) lels.elementAt(i));
			if (l.getSteckerGroup().equals(sg))
			{
				return l;
			}
		}

		return null;
	}

	private boolean checkJumperStatus(float posY, int pos)
	{
		if (object.isGeleltAt(pos)) return true;

		return false;
	}

	/**
	 * pos is a 0-based index into affectedGroups; an empty list gives false.
	 */
	public boolean checkSteckerStatus(int pos)
	{
		if (affectedGroups.size() != 0)
		{
			FasisConSteckerGroup group = (FasisConSteckerGroup) affectedGroups.elementAt(pos);
			return group.isGelelt();
		}
		else return false;
	}

	/**
	 * Returns 0 if the partner's type is not 0, or if the lookup fails or finds no row. Otherwise
	 * it returns the 1-based column whose absolute value (columns 1 to 6) equals realpos,
	 * preferring the smallest relative value (column + 6) for justformat 0 and the largest for 1.
	 * Example: matches in columns 2 and 4 with relative values 3.0 and 1.0 give 4 for justformat
	 * 0.
	 */
	private int getCorrespondingJumperPoint(float realpos, SchienenObjekt partner, int justformat)
	{
		int pos = 0;

		if (partner.getObjectType() != 0) return pos;

		String bn = partner.getWieplanArtikelNr();
		JayRecord rec = null;
		try
		{
			WhereCondition wcond = new WhereCondition();
			wcond.addCondition("bestellnummer", bn);
			rec = MainGUI.WieDB.select(null, "LelPunkte", wcond).getNextRecord();
		}
		catch(Exception any)
		{
			any.printStackTrace();
		}

		if (rec == null) return pos;

		float lastmatch = 0;
		int lastmatchpos = 0;
		for (int i = 1; i <= 6; i++)
		{ // get last absolute corresponding position
			float absposp = ((Float) rec.getColumn(i)).floatValue();
			float relposp = ((Float) rec.getColumn(i + 6)).floatValue();
			if (absposp == realpos) if (lastmatch == 0 || (justformat == 0 && relposp < lastmatch) || (justformat == 1 && relposp > lastmatch))
			{
				lastmatchpos = i;
				lastmatch = relposp;
			}
		}
		pos = lastmatchpos;

		return pos;
	}

	/**
	 * Rows are checked in the order they were added. A row starting at or above the previous row's
	 * bottom moves to 2 px below it: previous at 40 with height 26, current at 50, so the row
	 * moves to 68. If 68 would exceed max, the previous row moves up 18 px instead.
	 */
	private void reArrangeElements(JPanel pan)
	{
		int prev = 0;
		int prevheight = 0;
		int tries = 0;
		for (int i = 0; i < pan.getComponentCount(); i++)
		{
			JPanel p = (JPanel) pan.getComponent(i);
			int h = (int) p.getPreferredSize().getHeight();
			int current = p.getY();
			int newcurrent = current;
			int max = (int) (pan.getPreferredSize().getHeight() - h);
			if (current <= prev + prevheight)
			{
				if (prev + prevheight + 2 <= max)
				{
					newcurrent = prev + prevheight + 2;
					p.setLocation(p.getX(), newcurrent);
				}
				else
				{
					JPanel lastpan = (JPanel) pan.getComponent(i - 1);
					lastpan.setLocation(lastpan.getX(), lastpan.getY() - (prev + prevheight - newcurrent + 2));
				}
			}
			prev = newcurrent;
			prevheight = h;
		}
	}

    /**
     * Re-applies the source button's current selection, then enables the three action buttons only
     * when at least one position is selected.
     */
    public void actionPerformed(ActionEvent e)
	{
		if (((AbstractButton) e.getSource()).isSelected())
			((AbstractButton) e.getSource()).setSelected(true);
		else
			((AbstractButton) e.getSource()).setSelected(false);

		if (countCurrentSelection() > 0)
		{
			btnSave.setEnabled(true);
			btnNotchJumper.setEnabled(true);
			btnEngageJumper.setEnabled(true);
		}
		else
		{
			btnSave.setEnabled(false);
			btnNotchJumper.setEnabled(false);
			btnEngageJumper.setEnabled(false);
		}
	}
}
