/*
 * Shows and edits the drawing data of the current project in seven text fields and one comment
 * area: number, name, creator, tester, change date, change index, change person and remark.
 * readData copies each getter of a ZeichnungsDaten object into its widget and turns null into an
 * empty string. saveData writes the text of every widget back through the matching setter. The
 * constructor only builds the widgets, so the placeholder texts stay visible until readData is
 * called, as AbschlussGUI does right after construction.
 */
import com.selsavik.wieplan.gui.components.JWieLabel;

/**
* Anmerkungen und Bedienungshinweise zu dieser Klasse:<br>
* Speichern und Lesen der Daten muss mit saveData() und readData() erfolgen.
*@see WndManager
**/
public class AbschlussGUIDrawingData extends javax.swing.JPanel {

       public AbschlussGUIDrawingData() {
            initComponents();
        }

        /**
         * Labels sit 20 pixels above their fields in two columns at x 10 and x 280, each 260 wide;
         * the comment area below spans both columns.
         */
        private void initComponents() {

         jWieLabel3 = new JWieLabel();
         txtDrawingNumber = new javax.swing.JTextField();
         txtDrawingName = new javax.swing.JTextField();
         jWieLavel4 = new JWieLabel();
         txtCreator = new javax.swing.JTextField();
         jWieLabel6 = new JWieLabel();
         txtTester = new javax.swing.JTextField();
         jWieLabel11 = new JWieLabel();
         txtChangeIndex = new javax.swing.JTextField();
         jWieLabel12 = new JWieLabel();
         txtChangePerson = new javax.swing.JTextField();
         jWieLabel13 = new JWieLabel();
         txtChangeDate = new javax.swing.JTextField();
         jWieLabel14 = new JWieLabel();
         jWieLabel15 = new JWieLabel();
         txtComment = new javax.swing.JTextArea();

         setLayout(null);

         setOpaque(false);
         jWieLabel3.setText("DrawingNumber");
         add(jWieLabel3);
         jWieLabel3.setBounds(10, 10, 260, 20);

         // jTextField1 is only a placeholder; readData replaces it in every field.
         txtDrawingNumber.setText("jTextField1");
         add(txtDrawingNumber);
         txtDrawingNumber.setBounds(10, 30, 260, 22);

         txtDrawingName.setText("jTextField1");
         add(txtDrawingName);
         txtDrawingName.setBounds(10, 70, 260, 22);

         jWieLavel4.setText("DrawingName");
         add(jWieLavel4);
         jWieLavel4.setBounds(10, 50, 260, 20);

         txtCreator.setText("jTextField1");
         add(txtCreator);
         txtCreator.setBounds(10, 110, 260, 22);

         jWieLabel6.setText("Creator");
         add(jWieLabel6);
         jWieLabel6.setBounds(10, 90, 260, 20);

         txtTester.setText("jTextField1");
         add(txtTester);
         txtTester.setBounds(10, 150, 260, 22);

         jWieLabel11.setText("Tester");
         add(jWieLabel11);
         jWieLabel11.setBounds(10, 130, 260, 20);

         // From the top, the right column shows change date (y 30), change index (y 70) and change
         // person (y 110), which differs from the order in which the fields are created.
         txtChangeIndex.setText("jTextField1");
         add(txtChangeIndex);
         txtChangeIndex.setBounds(280, 70, 260, 22);

         jWieLabel12.setText("ChangeIndex");
         add(jWieLabel12);
         jWieLabel12.setBounds(280, 50, 260, 20);

         txtChangePerson.setText("jTextField1");
         add(txtChangePerson);
         txtChangePerson.setBounds(280, 110, 260, 22);

         jWieLabel13.setText("ChangePerson");
         add(jWieLabel13);
         jWieLabel13.setBounds(280, 90, 260, 20);

         txtChangeDate.setText("jTextField1");
         add(txtChangeDate);
         txtChangeDate.setBounds(280, 30, 260, 20);

         jWieLabel14.setText("ChangeDate");
         add(jWieLabel14);
         jWieLabel14.setBounds(280, 10, 250, 20);

         jWieLabel15.setText("Bemerkung");
         add(jWieLabel15);
         jWieLabel15.setBounds(10, 170, 260, 20);
         // The 5-pixel margin pads the text inside the 530-pixel-wide area, which reaches from x
         // 10 to x 540 across both columns.
         txtComment.setMargin(new java.awt.Insets(5, 5, 5, 5));
         add(txtComment);
         txtComment.setBounds(10, 190, 530, 60);

        }

        /**
        * Speichert angezeigte Daten ins Projekt.
        **/
        void saveData() {
            // Every one of the eight values is overwritten, empty text included, on the object
            // returned by getCurrentZeichData.
            Projekt p = WndManager.getCurrentProjekt();
            ZeichnungsDaten zd = p.getCurrentZeichData();
            zd.setZeichID(txtDrawingNumber.getText());
            zd.setZeichName(txtDrawingName.getText());
            zd.setZeichErsteller(txtCreator.getText());
            zd.setZeichPruefer(txtTester.getText());
            zd.setZeichDatum(txtChangeDate.getText());
            zd.setZeichIndex(txtChangeIndex.getText());
            zd.setZeichVerantw(txtChangePerson.getText());
            zd.setZeichBemerkung(txtComment.getText());
        }

        /**
        * Zeigt Daten aus dem Projekt in den Komponenten an.
        **/
        void readData() {
            // The object is looked up in getZeichData() with getCurrentSchiene() as the argument
            // and cast to ZeichnungsDaten.
            ZeichnungsDaten data = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(WndManager.getCurrentProjekt().getCurrentSchiene());
            // The assert is checked only when assertions are enabled; otherwise a null here first
            // shows as a NullPointerException on the next line.
            assert (data != null);
            // A null value shows as an empty field; for example, a null getZeichID() gives "",
            // which a later saveData stores as "" rather than null.
            txtDrawingNumber.setText(data.getZeichID() == null ? "" : data.getZeichID());
            txtDrawingName.setText(data.getZeichName() == null ? "" : data.getZeichName());
            txtCreator.setText(data.getZeichErsteller() == null ? "" : data.getZeichErsteller());
            txtTester.setText(data.getZeichPruefer() == null ? "" : data.getZeichPruefer());
            txtChangeDate.setText(data.getZeichDatum() == null ? "" : data.getZeichDatum());
            txtChangeIndex.setText(data.getZeichIndex() == null ? "" : data.getZeichIndex());
            txtChangePerson.setText(data.getZeichVerantw() == null ? "" : data.getZeichVerantw());
            txtComment.setText(data.getZeichBemerkung() == null ? "" : data.getZeichBemerkung());
        }

        // Variables declaration - do not modify
        private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel11;
        private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel12;
        private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel13;
        private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel14;
        private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel15;
        private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel3;
        private com.selsavik.wieplan.gui.components.JWieLabel jWieLabel6;
        /**
         * Label placed above txtDrawingName.
         */
        private com.selsavik.wieplan.gui.components.JWieLabel jWieLavel4;
        private javax.swing.JTextField txtChangeDate;
        private javax.swing.JTextField txtChangeIndex;
        private javax.swing.JTextField txtChangePerson;
        /**
         * The only multi-line widget; the other seven values use single-line JTextFields.
         */
        private javax.swing.JTextArea txtComment;
        private javax.swing.JTextField txtCreator;
        private javax.swing.JTextField txtDrawingName;
        private javax.swing.JTextField txtDrawingNumber;
        private javax.swing.JTextField txtTester;
        // End of variables declaration
    }
