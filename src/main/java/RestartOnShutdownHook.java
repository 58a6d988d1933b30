import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * RestartOnShutdownHook ist eine dirty Lösung, um einen Neustart von wieplan zu machen.
 */
class RestartOnShutdownHook extends Thread
{
  /**
   * Runs while the JVM shuts down, so the dialog shown on failure may never appear and the new
   * process must be started from here.
   */
  public void run()
  {
    try
    {
      // Kopiere das aktualisierte temp/wieplan.jar nach wieplan.jar
      // und starte wieplan.jar neu
      File tmpJar = new File(FileIO.getFilePath("temp/wieplan.jar"));
      if (tmpJar.exists())
        FileIO.connectStreams(new FileInputStream(tmpJar), new FileOutputStream(FileIO.getFilePath("wieplan.jar")));
      
      // Deleted even when absent, so a later restart never reinstalls a stale copy.
      tmpJar.delete();
      
      Runtime.getRuntime().exec("java -jar -Xms256m -Xmx320m wieplan.jar");
    }
    catch (IOException ioX)
    {
      new HinweisDlg(WndManager.app, "Error updating wieplan.jar");
    }
    catch (Exception x)
    {
      System.out.println("Can't restart, must do manually!");
      x.printStackTrace();
    }
  }
}
