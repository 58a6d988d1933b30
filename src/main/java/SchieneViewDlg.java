/*
 * Shows the current Tragschiene enlarged in a non-modal dialog at the bottom of the screen,
 * centred on the parent frame. The constructor builds a second SchieneView scaled from its height,
 * sizes the window from the rail length and routes all key presses to that view through a
 * KeyEventDispatcher. Closing hands control back to the parent view and removes the dispatcher.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * die Maßstabsgetreue Ansicht der Schiene
 * 
 */
public class SchieneViewDlg extends JDialog
{
  public SchieneView parentView = null;
  public SchieneView schieneView = null;
  public JScrollPane scrollSchiene = null;

  /**
   * View height in pixels divided by 1500; a height of 300 gives 0.2.
   */
  private double factor = 0;

  private ProjektGUI gui = null;
  private Component focusOwner = null;

  private KeyEventDispatcher ked = null;

  public SchieneViewDlg (JFrame parent, ProjektGUI gui, SchieneView view)
  {
    super(parent, false);

    // Requires WndManager to have a current project with a current Tragschiene.
    setTitle (WndManager.getCurrentProjekt().getCurrentTragschiene().getName());

    this.parentView = view;
    this.gui = gui;

    schieneView = new SchieneView(this.gui, 2);
    scrollSchiene = new JScrollPane (schieneView,
                                     JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    factor = (int)schieneView.getPreferredSize().getHeight() / 1500.0;
    schieneView.setScale(factor);

    // Example: laenge 200 on a screen 1280 wide is at most 1180, giving a 300x300 dialog; laenge
    // 1500 gives 1240x300; zero or less gives 800x300.
    int laenge = (int)(WndManager.getCurrentProjekt().getCurrentTragschiene().getLaenge_() * 10.0 * schieneView.getScale());
    int screenWidth = (int)parent.getToolkit().getScreenSize().getWidth();
    if (laenge > 0 && laenge <= screenWidth - 100)
      setSize (laenge + 100, 300);
    else if (laenge > 0 && laenge > screenWidth - 100)
      setSize (screenWidth - 40, 300);
    else
      setSize (800, 300);

    this.addWindowListener(new WindowAdapter() {
      public void windowClosing (WindowEvent ev)
      {
        // The parent view is restored before its viewDlg link is cleared. The dispatcher must be
        // removed too, or keys would still reach this closed view.
        schieneView.clearSelection_();

        SchieneViewDlg sdlg = (SchieneViewDlg)ev.getSource();

        sdlg.parentView.setScale(0.2);

        sdlg.parentView.setVisible(true);
        sdlg.parentView.resetSize();
        sdlg.parentView.viewDlg = null;

        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(ked);
      }
    });

    this.addWindowFocusListener(
        new WindowAdapter() {
          public void windowGainedFocus (WindowEvent ev)
          {
            SchieneViewDlg sdlg = (SchieneViewDlg)ev.getSource();

            // Makes this dialog's ProjektGUI the current one whenever the dialog gets focus.
            WndManager.setCurrent (sdlg.gui);
          }
        }
      );

    this.addComponentListener(
        new ComponentAdapter() {
          public void componentResized (ComponentEvent ev)
          {
            int vw = (int)schieneView.getSize().getWidth();
            int vh = (int)schieneView.getSize().getHeight();
            // Uses the actual height, not the preferred one, so the drawing follows window
            // resizes.
            factor = vh / 1500.0;
            schieneView.setScale(factor);
          }
        }
      );

    JPanel pBase = new JPanel();
    pBase.setBackground(new Color(15, 71, 0));
    pBase.setLayout(new BoxLayout(pBase, BoxLayout.Y_AXIS));
    pBase.add(scrollSchiene);
    this.setContentPane(pBase);

    Dimension scrSize = new Dimension(parent.getToolkit().getScreenSize());
    // Ganz unten mittig einfügen
    this.setLocation((int)parent.getX() + (int)(parent.getWidth() / 2) - (int)(this.getWidth() / 2), scrSize.height - this.getHeight() - 30);

    ked = new KeyEventDispatcher() {
        public boolean dispatchKeyEvent (KeyEvent ke)
        {
          boolean dispatched = false;

          // Returning true for pressed and released events keeps them from every other component
          // and from menu mnemonics; KEY_TYPED returns false and is dispatched normally.
          if (ke.getID() == KeyEvent.KEY_PRESSED)
          {
            schieneView.keyPressed(ke);
            dispatched = true;
          }
          else if (ke.getID() == KeyEvent.KEY_RELEASED)
          {
            schieneView.keyReleased(ke);
            dispatched = true;
          }

          return dispatched;
        }
      };

    // Tastatureingaben an die Schienenansicht umleiten, damit keine
    // Shortcuts (Mnemonics) ausgelöst werden; ked wird beim Schließen entfernt
    focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(ked);

    setVisible(true);
  }
}
