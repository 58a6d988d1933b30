/*
 * Shows one terminal's data in a modal dialog that closes when clicked. The constructor takes the
 * first record from the given table and looks up a matching wiring diagram by order number in the
 * Schaltbilder table. It then builds a white vertical panel with the large front view picture on
 * top and an info row below. If a diagram is found, the row shows two description lines next to
 * the diagram image. Otherwise it shows the record's ratings and dimensions as text. All the work
 * happens in the constructor, which ends by showing the dialog.
 */
import JDBMS.JayRecord;
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.ImageProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ShowKlemmeDlg extends JDialog {

    /**
     * Set only when the lookup returns a diagram record; it decides what the text canvas shows and
     * whether the diagram picture is added.
     */
    private boolean hasSchaltbild = false;

    public ShowKlemmeDlg(JFrame mainFrame, JayTable table) {
        super(mainFrame, true);
        setSize(460, 503);
        setResizable(false);

        JayRecord record = table.getNextRecord();
        // With no record the dialog is disposed before any layout is built and is never shown.
        if (record == null) {
            this.dispose();
            return;
        }
        JayTable schaltbild = null;
        JayRecord schaltbildRecord = null;

        // Any failure in the lookup is printed and leaves hasSchaltbild false, so the dialog falls
        // back to the record's own data.
        try {
            WhereCondition condition = new WhereCondition();
            condition.addCondition("bestellnummer", record.getColumn("bestellnummer"));
            schaltbild = MainGUI.WieDB.select(null, "Schaltbilder", condition);
            schaltbildRecord = schaltbild.getNextRecord();

            if (schaltbildRecord != null) {
                hasSchaltbild = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JPanel content = new JPanel();
        JPanel warningPanel = new JPanel();
        JPanel infoPanel = new JPanel();

        content.setOpaque(true);
        warningPanel.setOpaque(false);
        infoPanel.setOpaque(false);

        content.setBackground(Color.white);

        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        warningPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        infoPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        // getWidth() already returns 460 here because setSize ran first; the two rows take 300 and
        // 140 of the 503-pixel height.
        warningPanel.setPreferredSize(new Dimension(this.getWidth(), 300));
        warningPanel.setMinimumSize(new Dimension(this.getWidth(), 300));
        infoPanel.setPreferredSize(new Dimension(this.getWidth(), 140));
        infoPanel.setMinimumSize(new Dimension(this.getWidth(), 140));

        // Centres the dialog over the main frame, e.g. a frame at x 100 that is 1000 wide gives x
        // = 100 + 500 - 230 = 370.
        this.setLocation(mainFrame.getX() + mainFrame.getWidth() / 2 - this.getWidth() / 2, mainFrame.getY() + mainFrame.getHeight() / 2 - this.getHeight() / 2);
        
        JTerminalPic pictureTeRm = new JTerminalPic();
        JTerminalPic pictureSchaltbild = new JTerminalPic();
        
        pictureTeRm.setPreferredSize(new Dimension(450, 300));
        pictureTeRm.setMinimumSize(new Dimension(450, 300));        
        pictureSchaltbild.setPreferredSize(new Dimension(190, 140));
        pictureSchaltbild.setMinimumSize(new Dimension(190, 140));

        TextCanvas numbers = new TextCanvas();
        // The text is narrower when the 190-pixel diagram shares the row.
        if (!hasSchaltbild) {
            numbers.setPreferredSize(new Dimension(270, 140));
        } else {
            numbers.setPreferredSize(new Dimension(250, 140));
        }

        String tRn = record.getColumn("bestellnummer").toString();
        record.getColumn("typ").toString();

        String picPath;

        // Variants of these series share one front view picture
        if (tRn.startsWith("56.303.") && tRn.endsWith("53.5")) {
            picPath = "pictures/terminals/frontview_large/56.303.xx53.5_b.jpg";
        } else if (tRn.startsWith("56.303.") && tRn.endsWith("53.9")) { 
            picPath = "pictures/terminals/frontview_large/56.303.xx53.9_b.jpg";
        } else if (tRn.startsWith("56.704.") && tRn.endsWith("53.5")) { 
            picPath = "pictures/terminals/frontview_large/56.704.xx53.5_b.jpg";
        } else if (tRn.startsWith("56.704.") && tRn.endsWith("53.9")) { 
            picPath = "pictures/terminals/frontview_large/56.704.xx53.9_b.jpg";
        } else if (tRn.startsWith("57.404.") && tRn.endsWith("55.5")) { 
            picPath = "pictures/terminals/frontview_large/57.404.xx55.5_b.jpg";
        } else if (tRn.startsWith("57.404.") && tRn.endsWith("55.9")) { 
            picPath = "pictures/terminals/frontview_large/57.404.xx55.9_b.jpg";
        } else {
            // Any other order number maps straight to its own file named after the number with a
            // _b.jpg suffix.
            picPath = "pictures/terminals/frontview_large/" + tRn + "_b.jpg";
        }
        
        pictureTeRm.showPic(ImageProvider.loadImage(picPath, pictureTeRm), true);

        if (hasSchaltbild) {
            Object schaltbildObj = schaltbildRecord.getColumn("schaltbild");
            // The description column is chosen by language: "beschreibung" plus Language.LANG,
            // lower-cased.
            Object beschreibung = schaltbildRecord.getColumn(new String("beschreibung" + Language.LANG).toLowerCase());

            System.out.println(schaltbildRecord.toString());
            
            schaltbildObj = schaltbildObj.toString();
            beschreibung = beschreibung.toString();

            // A one-character diagram value gets a leading zero, so 7 loads diagrams/07.gif;
            // longer values are used unchanged.
            if (schaltbildObj.toString().length() == 1) {
                schaltbildObj = "0" + schaltbildObj.toString();
            }

            pictureSchaltbild.showPic(ImageProvider.loadImage("pictures/terminals/diagrams/" + schaltbildObj.toString() + ".gif", pictureSchaltbild), true);

            // The description is split at commas. Only the first two parts are shown, as text1 and
            // text2, and further parts are dropped; an empty description sets neither.
            StringTokenizer st = new StringTokenizer(beschreibung.toString(), ",");

            if (st.hasMoreTokens()) {
                numbers.text1 = st.nextToken();
            }
            if (st.hasMoreTokens()) {
                numbers.text2 = st.nextToken();
            }

            numbers.repaint();
        } else {
            // Without a diagram the canvas is reset, then each rating and dimension field is
            // filled from the terminal record.
            numbers.reset();
            numbers.funktion = Language.getTranslatedField(record.getColumn("bezeichnung").toString());

            numbers.bnr = tRn;
            numbers.querFein = record.getColumn("quer_fein").toString();
            numbers.querEin = record.getColumn("quer_ein").toString();
            numbers.querMehr = record.getColumn("quer_mehr").toString();
            numbers.spannungEN = record.getColumn("bemessungsspannung").toString();
            numbers.stossspann = record.getColumn("bemessungsstossspannung").toString();
            numbers.verschmutz = record.getColumn("verschmutzungsgrad").toString();
            numbers.stromEN = record.getColumn("nennstrom").toString();
            numbers.querUL = record.getColumn("quer_ul").toString();
            numbers.spannungUL = record.getColumn("spannung_ul").toString();
            numbers.stromUL = record.getColumn("field_wiring").toString();
            numbers.querCSA = record.getColumn("quer_csa").toString();
            numbers.spannungCSA = record.getColumn("spannung_csa").toString();
            numbers.stromCSA = record.getColumn("strom_csa").toString();
            numbers.baubreite = record.getColumn("baubreite").toString();
            numbers.abiso = record.getColumn("abisolierlaenge").toString();

            numbers.repaint();
        }

        warningPanel.add(pictureTeRm);
        infoPanel.add(numbers);

        if (hasSchaltbild) {
            infoPanel.add(pictureSchaltbild);
        }

        content.add(warningPanel);
        content.add(infoPanel);

        // Clicking the front view or the text closes the dialog; the diagram picture has no
        // listener.
        pictureTeRm.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                ShowKlemmeDlg.this.dispose();
            }
        });

        numbers.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                ShowKlemmeDlg.this.dispose();
            }
        });

        this.setContentPane(content);
        this.setVisible(true);
    }
}
