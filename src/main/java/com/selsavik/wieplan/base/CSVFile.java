/*
 * Package-private holder for rows kept in a Vector table; both constructors leave the table empty,
 * the one taking a name after passing it to load.
 */
package com.selsavik.wieplan.base;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

class CSVFile {
    Vector table;

    public CSVFile() {
        table = new Vector();
    }

    public CSVFile(String name) throws IOException {
        this.load(name);
        table = new Vector();
    }

    public void load(String name) throws IOException {


    }

    private void parseStream(FileInputStream stream) {

    }

    public Vector getDataSet(int mandant) {
        return null;
    }

    public int getDataSetCount() {
        return 0;
    }

	
}
