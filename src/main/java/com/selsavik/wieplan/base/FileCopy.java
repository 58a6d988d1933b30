/*
 * Copies files by streaming bytes through a 65535-byte buffer. The instance copy by name never
 * overwrites an existing target, while the static copyFile writes straight to the destination.
 * Both report failure as false after printing the error.
 */
package com.selsavik.wieplan.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopy {

    public boolean copy(String quellDaten, String zielDaten) {
        try {
            /*
             * File Kopieren - aber auch Dateinamen ändern falls vorhanden
             */
            File ziel = new File(zielDaten);
            // While the target exists, the last four characters are cut off and "_Copy.wie" is
            // added, e.g. "plan.wie" becomes "plan_Copy.wie", then "plan_Copy_Copy.wie"; the
            // target name needs at least four characters.
            while (ziel.exists() == true) {
                String neuerName = zielDaten.substring(0, zielDaten.length() - 4);
                zielDaten = neuerName + "_Copy" + ".wie";
                ziel = new File(zielDaten);
            }
            return copy(new FileInputStream(quellDaten), new FileOutputStream(zielDaten));
        } catch (IOException e) {
            System.err.println(e);
            return false;
        }
    }


    /**
     * Returns false on a read or write error; both streams are closed in every case and close
     * errors are ignored.
     */
    public boolean copy(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[0xFFFF];
            for (int len; (len = in.read(buffer)) != -1;)
                out.write(buffer, 0, len);
        } catch (IOException e) {
            System.err.println(e);
            return false;
        } finally {
            if (in != null) try {
                in.close();
            } catch (IOException e) {
                ;
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                ;
            }
        }
        return true;
    }

    /**
     * FileOutputStream replaces an existing dest; any exception while opening is printed and gives
     * false.
     */
    public static boolean copyFile(String src, String dest) {
        FileCopy fc = new FileCopy();
        try {
            return fc.copy(new FileInputStream(src), new FileOutputStream(dest));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
