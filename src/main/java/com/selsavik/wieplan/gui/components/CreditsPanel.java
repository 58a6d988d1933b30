package com.selsavik.wieplan.gui.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
 * Animated credits panel with fade in/out effect for several credit pages.
 */
public class CreditsPanel extends ImagePanel implements Runnable {

  private String[] credits = new String[2];
  private Font verdana = new Font("Verdana", 0, 13);
  private volatile Thread anim;
  private boolean showCredits = false;
  private int index = 0;   // Which credits are to be displayed
  private int alpha = 0;   // Transparency of credits

  public CreditsPanel(String imgPath) {
    super(imgPath);
    credits[0] = "Sample Design Studio human interface engineering:\n \n" +
    "Anna Example (Programming)\n" + "Ben Sample (Programming)\n" +
    "Carl Placeholder (Projektmanagement)\n" + "Dora Fictive (Concept and Design)\n" +
    "Emil Demo (DXF Export)";

    credits[1] = "Sample Client Company:\n \n" + "Fiona Example, Gustav Sample\n" +
    "Hanna Placeholder, Ivo Fictive\n" + "Jana Demo, Karl Example\n" +
    "Lena Sample";
  }

  /**
   * Start animating.
   */
  public void start() {
    if (anim == null) {
      anim = new Thread(this);
      showCredits = true;
      anim.start();
    }
  }

  /**
   * Stop animating.
   */
  public void stop() {
    // Clearing anim lets a later start() create a fresh thread; the running thread exits at its
    // next loop check.
    if (showCredits) {
      showCredits = false;
      anim = null;
    }
  }

  /**
   * Animate several credits using fade in/out.
   */
  public void run() {
    // Fades alpha up by 5 every 50 ms, so a page goes from 0 to 255 in 51 steps (about 2.5 s), is
    // held for 5 s, then the next page starts at 0.
    while (showCredits && anim == Thread.currentThread()) {
      // Exact equality works because alpha starts at 0 and steps by 5, and 255 is a multiple of 5.
      if (alpha == 255) {
        // switch to other credit page
        try {
          // sleep is static, so this pauses the animation thread itself; interruptions are ignored
          // and the loop ends when showCredits is cleared or anim no longer names this thread.
          anim.sleep(5000);
        }
        catch (Exception e) {
        }
        if (anim != Thread.currentThread()) {
          break;
        }
        index++;
        alpha = 0;
      }
      // Wraps after the second page; the check assumes credits has exactly two entries.
      if (index == 2) {
        index = 0;
      }
      alpha += 5;
      repaint();
      try {
        anim.sleep(50);
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * Paints the background and, while animating, the current credits.
   * @param g The graphics context to paint
   */
  public void paint(Graphics g) {
    super.paint(g);
    g.setFont(verdana);
    if (showCredits) {
      g.setColor(new Color(0, 0, 0, alpha)); // Credits color
      drawBlock(g, credits[index]); // Draws the given credit
    }
  }

  /**
   * Starts the credit animation.
   */
  public void startCredits() {
    start();
  }

  /**
   * Stops the credit animation and repaints the panel.
   */
  public void stopCredits() {
    stop();
    repaint();
  }

  /**
  * Draws a Block of Strings.
  * @param g The graphics context to paint
  * @param text The text to draw.
  */
  public void drawBlock(Graphics g, String text) {
    StringTokenizer tokenizer = new StringTokenizer(text, "\n"); // Multilines to lines
    // Centers the block vertically: half the panel height minus half the total text height, plus
    // one line because drawString takes the baseline. Example: height 300, 7 lines of 16 px gives
    // 150 + 16 - 56 = 110.
    int height = 
      (getHeight() / 2) + g.getFontMetrics().getHeight() -
      ( (tokenizer.countTokens() * g.getFontMetrics().getHeight()) / 2);
    while (tokenizer.hasMoreTokens()) { // Draws all lines
      String line = tokenizer.nextToken();
      int width = g.getFontMetrics().stringWidth(line);
      int delta;
      // StringTokenizer drops empty tokens, so the " " spacer lines are what get the half-height
      // step here.
      if (line.equals("")) {
        delta = g.getFontMetrics().getHeight() / 2;
      }
      else {
        delta = g.getFontMetrics().getHeight();
      }
      g.drawString(
        line,
        this.getWidth() / 2 - width / 2 + 20,
        height);
      height += delta; // New line
    }
  }

  /**
   * Returns true so that this panel can request the focus.
   *
   * @return boolean
   */
  public boolean isRequestFocusEnabled(){
   return true;
  }
}
