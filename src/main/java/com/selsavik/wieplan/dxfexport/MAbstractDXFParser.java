/*
 * Declares a line-by-line DXF reader that opens a file, returns lines as text or integers, and
 * tracks the current line number.
 */
package com.selsavik.wieplan.dxfexport;

import java.io.File;
import java.io.IOException;

public interface MAbstractDXFParser {
    public String readLine() throws IOException;

    public int readIntLine() throws IOException, NumberFormatException;

    public String getCurrentCommand();

    public String getCurrentLine();

    public int getLine();

    public void openDXF(File f) throws Exception;
}
