import com.selsavik.wieplan.gui.components.ImagePanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class SplashScreen extends JWindow implements Runnable {
    JProgressBar bar = new JProgressBar(0, 100);

    public boolean active=false;
    
    public SplashScreen (String Image) {
         JPanel p = new ImagePanel(Image) {
              public void paint(Graphics g) {
                   super.paint(g);
                   g.setFont(new Font("Arial", Font.BOLD, 13));
                   g.setColor(new java.awt.Color(0,0,0));
                   // Drawn after the image so the text lies on top of it, just above the bar at y
                   // 268.
                   g.drawString("Version " + MainGUI.version + " | Build " + MainGUI.build, 17, 256);
               }
         };
                
         p.setLayout(null);
         
         javax.swing.ImageIcon image = new javax.swing.ImageIcon(Image);
         int hi = image.getIconHeight();
         int wd = image.getIconWidth();

         bar.setValue(0);
         bar.setBounds(15, 268, 364, 15);
         p.add(bar);

         JLabel info = new JLabel(Language.getTextItem("Copyright"));
         info.setFont(new Font("Verdana", Font.PLAIN, 10));
         info.setBounds(12, 285, 364, 24);
         p.add(info);
         
         this.setContentPane(p);
         this.setSize(wd, hi);
         active = true;
    }
    public void run() {
         new Thread() {
              public void run() {
                    for (int i = 0; i <= 100; i++) {
                         try {
                              Thread.sleep(80);
                         }	catch(InterruptedException iex) {
				}
                         bar.setValue(i);
                    }
              }
         }.start();
         if (active) {
             centerWindow(this);
             this.setVisible(true);
         } else {
             this.dispose();
         }
    }

    public void centerWindow(JWindow w) {
         Toolkit tk = w.getToolkit();
         Dimension ss = new Dimension(tk.getScreenSize());
         // For example, a 1920 by 1080 screen and a 400 by 320 window give (960 - 200, 540 - 160)
         // = (760, 380).
         w.setLocation(ss.width / 2 - w.getSize().width / 2, ss.height / 2 - w.getSize().height / 2);
    }
    
}
