/*
 * Modal dialog that edits one entry of the current project's drawing data, chosen by the rail key
 * given to the constructor. The constructor first reads the allowed width of the ErsatzFuer field
 * from the default drawing frame, then builds the absolutely positioned form, fills each text
 * field from the stored entry and finally shows itself. Save copies the fields back into that same
 * entry and sets the flag that isSaved reports. Cancel or closing the window disposes the dialog
 * with the flag left false. Each getter used by readData has a matching setter call in the save
 * handler, so the two lists must be kept in step when a field is added or removed.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieDialog;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.gui.components.JWiePanel;
import com.selsavik.wieplan.pdfexport.DrawingFrame;
import com.selsavik.wieplan.pdfexport.DrawingFrameField;
import com.selsavik.wieplan.pdfexport.DrawingFrameManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;

public class WielandDataDlg
	extends JWieDialog {

	/**
	 * Key into the current project's drawing-data map. Both readData and the save handler look up
	 * their entry with it, so it is assigned before either of them runs.
	 */
	private String rail = null;
	/**
	 * Set to true only in the save handler. Cancel, and closing the window through
	 * DISPOSE_ON_CLOSE, leave it false, and isSaved hands this value to the caller.
	 */
	private boolean closeOK = false;
	/**
	 * Width returned by getFieldData. It is used as both the column count and the document size of
	 * txtErsatzFuer, so it has to be known before initComponents runs.
	 */
	private int txtEfLength = 0;

	/**
	 * Six Fehler/Toleranz pairs form the rows of the left column. Each pair is written to the
	 * Wieland setters with the same number.
	 */
	private JTextField txtFehler1;
	private JTextField txtToleranz1;
	private JTextField txtFehler2;
	private JTextField txtToleranz2;
	private JTextField txtFehler3;
	private JTextField txtToleranz3;
	private JTextField txtFehler4;
	private JTextField txtToleranz4;
	private JTextField txtFehler5;
	private JTextField txtToleranz5;
	private JTextField txtFehler6;
	private JTextField txtToleranz6;
	private JTextField txtKunde2;

	/** Erstellt neuen Dialog und legt Parent-Frame fest.*/
	public WielandDataDlg(Frame frame, String rail) {
		// modal
		super(frame, true);
		this.rail = rail;
		// Must come before initComponents, which reads txtEfLength when it creates txtErsatzFuer.
		txtEfLength = getFieldData();
		initComponents();
		// Runs after initComponents so that every text field already exists when it is filled.
		readData();
		// Because the dialog is modal, this call does not return until the dialog is hidden. A
		// caller can therefore query isSaved right after construction.
		setVisible(true);
	}

	/**
	 * Returns the field length configured for ErsatzFuer in the default drawing frame, or 32 when
	 * that length is zero or negative.
	 */
	private int getFieldData() {

		DrawingFrame df =
			DrawingFrameManager.getDrawingFrame(
				MainGUI.stammDaten.getDefaultDrawingFrame());
		// When the manager holds no frame under the default name, a frame is read from a fixed XML
		// file instead.
		if (df == null) {
			try {
				df =
					(DrawingFrame) FileIO.readXML(FileIO.getFilePath(
						"data/drawingframes/1136847743153.xml"));
			}
			catch (Exception ex) {
				// Any failure while reading or casting the file falls back to an empty
				// DrawingFrame, so the method still reaches the field lookup.
				df = new DrawingFrame();
			}
		}
		DrawingFrameField dff = (DrawingFrameField) df.getFields().get("ErsatzFuer");
		int retValue = dff.getFieldLength();
		// Worked example: a configured length of 40 returns 40, while a length of 0 or -1 skips
		// this branch and returns 32.
		if (retValue > 0) {
			return retValue;
		}
		return 32;
	}

	/******************************* GUI********************************************
	 ******************************* GUI********************************************
	 ******************************* GUI********************************************
	 ******************************* GUI********************************************/

	private JWieFlowPanel jWieFlowPanel1;
	private JWieButton btnCancel;
	private JWieButton btnSave;
	private JWieLabel jWieLabel1;
	private JWiePanel jWiePanel1;
	private JWieLabel jWieLabel2;
	private JTextField txtKunde1;
	private JWieLabel jWieLabel3;
	private JTextField txtEntTag;
	private JWieLabel jWieLabel4;
	private JTextField txtEntName;
	private JWieLabel DrawingNumber;
	private JTextField txtDrawingNumber;
	private JTextField txtIndex;
	private JWieLabel jWieLabel6;
	private JTextField txtBenennung;
	private JWieLabel jWieLabel7;
	private JWieFlowPanel jWieFlowPanel2;
	private JWieFlowPanel jWieFlowPanel3;
	private JTextField txtYear;
	private JWieLabel jWieLabel8;
	private JTextField txtSubBenennung1;
	private JTextField txtSubBenennung2;
	private JWieLabel jWieLabel5;
	private JTextField txtErsatzFuer;
	private JWieLabel jWieLabel9;
	private JWieLabel jWieLabel10;
	private JWieLabel jWieLabel11;

	/**
	 * Both the content pane and jWiePanel1 use a null layout, so every component is placed with
	 * setBounds. A component added without bounds keeps a zero size and does not show.
	 */
	private void initComponents() {
		jWiePanel1 = new JWiePanel();
		txtFehler1 = new JTextField();
		txtToleranz1 = new JTextField();
		jWieLabel1 = new JWieLabel();
		txtFehler2 = new JTextField();
		txtToleranz2 = new JTextField();
		txtFehler3 = new JTextField();
		txtToleranz3 = new JTextField();
		txtFehler4 = new JTextField();
		txtToleranz4 = new JTextField();
		txtFehler5 = new JTextField();
		txtToleranz5 = new JTextField();
		txtFehler6 = new JTextField();
		txtToleranz6 = new JTextField();
		jWieFlowPanel2 = new JWieFlowPanel();
		jWieLabel2 = new JWieLabel();
		txtKunde1 = new JTextField();
		jWieLabel3 = new JWieLabel();
		txtEntTag = new JTextField();
		jWieLabel4 = new JWieLabel();
		txtEntName = new JTextField();
		DrawingNumber = new JWieLabel();
		txtDrawingNumber = new JTextField();
		txtIndex = new JTextField();
		jWieLabel6 = new JWieLabel();
		txtBenennung = new JTextField();
		jWieLabel7 = new JWieLabel();
		jWieFlowPanel3 = new JWieFlowPanel();
		txtYear = new JTextField();
		jWieLabel8 = new JWieLabel();
		txtSubBenennung1 = new JTextField();
		txtSubBenennung2 = new JTextField();
		jWieLabel5 = new JWieLabel();
		txtKunde2 = new JTextField();
		jWieLabel9 = new JWieLabel();

		jWieLabel10 = new JWieLabel();
		jWieLabel11 = new JWieLabel();

		jWieFlowPanel1 = new JWieFlowPanel();
		btnCancel = new JWieButton();
		btnSave = new JWieButton();
		txtErsatzFuer = new JTextField();

		getContentPane().setLayout(null);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("");
		setResizable(false);

		jWiePanel1.setLayout(null);

		// The left column has six rows. They start at y 60 and step down 30 pixels to y 210, with
		// the one-character Fehler field at x 40 and the eight-character Toleranz field at x 90.
		txtFehler1.setColumns(1);
		txtFehler1.setDocument(new FixedSizePlainDocument(1));
		// Focus moves through the left column pair by pair: Fehler, then Toleranz, then the next
		// row's Fehler.
		txtFehler1.setNextFocusableComponent(txtToleranz1);
		jWiePanel1.add(txtFehler1);
		txtFehler1.setBounds(40, 60, 40, 22);

		txtToleranz1.setColumns(8);
		txtToleranz1.setDocument(new FixedSizePlainDocument(8));
		txtToleranz1.setNextFocusableComponent(txtFehler2);
		jWiePanel1.add(txtToleranz1);
		txtToleranz1.setBounds(90, 60, 80, 22);

		// Header over the left column. The labels placed at y 40 name the two columns of each row.
		jWieLabel1.setText("Changes");
		jWiePanel1.add(jWieLabel1);
		jWieLabel1.setBounds(20, 20, 190, 17);

		txtFehler2.setColumns(1);
		txtFehler2.setDocument(new FixedSizePlainDocument(1));
		txtFehler2.setNextFocusableComponent(txtToleranz2);
		jWiePanel1.add(txtFehler2);
		txtFehler2.setBounds(40, 90, 40, 22);

		txtToleranz2.setColumns(8);
		txtToleranz2.setDocument(new FixedSizePlainDocument(8));
		txtToleranz2.setNextFocusableComponent(txtFehler3);
		jWiePanel1.add(txtToleranz2);
		txtToleranz2.setBounds(90, 90, 80, 22);

		txtFehler3.setColumns(1);
		txtFehler3.setDocument(new FixedSizePlainDocument(1));
		txtFehler3.setNextFocusableComponent(txtToleranz3);
		jWiePanel1.add(txtFehler3);
		txtFehler3.setBounds(40, 120, 40, 22);

		txtToleranz3.setColumns(8);
		txtToleranz3.setDocument(new FixedSizePlainDocument(8));
		txtToleranz3.setNextFocusableComponent(txtFehler4);
		jWiePanel1.add(txtToleranz3);
		txtToleranz3.setBounds(90, 120, 80, 22);

		txtFehler4.setColumns(1);
		txtFehler4.setDocument(new FixedSizePlainDocument(1));
		txtFehler4.setNextFocusableComponent(txtToleranz4);
		jWiePanel1.add(txtFehler4);
		txtFehler4.setBounds(40, 150, 40, 22);

		txtToleranz4.setColumns(8);
		txtToleranz4.setDocument(new FixedSizePlainDocument(8));
		txtToleranz4.setNextFocusableComponent(txtFehler5);
		jWiePanel1.add(txtToleranz4);
		txtToleranz4.setBounds(90, 150, 80, 22);

		txtFehler5.setColumns(1);
		txtFehler5.setDocument(new FixedSizePlainDocument(1));
		txtFehler5.setNextFocusableComponent(txtToleranz5);
		jWiePanel1.add(txtFehler5);
		txtFehler5.setBounds(40, 180, 40, 22);

		txtToleranz5.setColumns(8);
		txtToleranz5.setDocument(new FixedSizePlainDocument(8));
		txtToleranz5.setNextFocusableComponent(txtFehler6);
		jWiePanel1.add(txtToleranz5);
		txtToleranz5.setBounds(90, 180, 80, 22);

		txtFehler6.setColumns(1);
		txtFehler6.setDocument(new FixedSizePlainDocument(1));
		txtFehler6.setNextFocusableComponent(txtToleranz6);
		jWiePanel1.add(txtFehler6);
		txtFehler6.setBounds(40, 210, 40, 22);

		txtToleranz6.setColumns(8);
		txtToleranz6.setDocument(new FixedSizePlainDocument(8));
		// txtToleranz6 is given no explicit next component, so the custom focus chain ends after
		// the sixth row.
		jWiePanel1.add(txtToleranz6);
		txtToleranz6.setBounds(90, 210, 80, 22);

		jWieFlowPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		jWieFlowPanel2.setTrenner(true);
		jWiePanel1.add(jWieFlowPanel2);
		// A strip 10 pixels wide and 350 high at x 210 divides the left column from the right one.
		jWieFlowPanel2.setBounds(210, 10, 10, 350);

		jWieLabel2.setText("Customer");
		jWiePanel1.add(jWieLabel2);
		jWieLabel2.setBounds(230, 20, 220, 17);

		txtKunde1.setColumns(20);
		txtKunde1.setDocument(new FixedSizePlainDocument(20));
		// The right column's focus chain runs Kunde1, Kunde2, EntName, EntTag, DrawingNumber,
		// Index, ErsatzFuer, Benennung, SubBenennung1 and SubBenennung2, then wraps back to
		// txtFehler1.
		txtKunde1.setNextFocusableComponent(txtKunde2);
		jWiePanel1.add(txtKunde1);
		txtKunde1.setBounds(230, 40, 270, 22);

		jWieLabel3.setText("EntTag");
		jWiePanel1.add(jWieLabel3);
		jWieLabel3.setBounds(370, 100, 90, 17);

		txtEntTag.setColumns(6);
		txtEntTag.setDocument(new FixedSizePlainDocument(5));
		txtEntTag.setNextFocusableComponent(txtDrawingNumber);
		jWiePanel1.add(txtEntTag);
		txtEntTag.setBounds(370, 120, 130, 22);

		jWieLabel4.setText("EntName");
		jWiePanel1.add(jWieLabel4);
		jWieLabel4.setBounds(230, 100, 110, 17);

		txtEntName.setColumns(6);
		txtEntName.setDocument(new FixedSizePlainDocument(5));
		// The name field sits left of the tag field but comes first in focus order, and it hands
		// focus to the tag field on its right.
		txtEntName.setNextFocusableComponent(txtEntTag);
		jWiePanel1.add(txtEntName);
		txtEntName.setBounds(230, 120, 130, 22);

		DrawingNumber.setText("DrawingNumber");
		jWiePanel1.add(DrawingNumber);
		DrawingNumber.setBounds(230, 150, 180, 17);

		txtDrawingNumber.setColumns(13);
		txtDrawingNumber.setDocument(new FixedSizePlainDocument(13));
		txtDrawingNumber.setNextFocusableComponent(txtIndex);
		jWiePanel1.add(txtDrawingNumber);
		txtDrawingNumber.setBounds(230, 170, 180, 22);

		txtIndex.setColumns(1);
		txtIndex.setDocument(new FixedSizePlainDocument(1));
		txtIndex.setNextFocusableComponent(txtErsatzFuer);
		jWiePanel1.add(txtIndex);
		txtIndex.setBounds(420, 170, 80, 22);

		jWieLabel6.setText("Index");
		jWiePanel1.add(jWieLabel6);
		jWieLabel6.setBounds(420, 150, 80, 17);

		txtBenennung.setColumns(20);
		txtBenennung.setDocument(new FixedSizePlainDocument(20));
		txtBenennung.setNextFocusableComponent(txtSubBenennung1);
		jWiePanel1.add(txtBenennung);
		txtBenennung.setBounds(230, 270, 270, 22);

		jWieLabel7.setText("bennennung");
		jWiePanel1.add(jWieLabel7);
		jWieLabel7.setBounds(230, 250, 220, 17);

		jWieFlowPanel3.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		jWieFlowPanel3.setTrenner(true);
		jWiePanel1.add(jWieFlowPanel3);
		// A strip 200 wide and 10 high below the six change rows separates them from the Year
		// field.
		jWieFlowPanel3.setBounds(10, 270, 200, 10);

		txtYear.setColumns(4);
		txtYear.setDocument(new FixedSizePlainDocument(4));
		// Year hands focus to the first Customer field, which links the bottom of the left column
		// into the right-hand chain.
		txtYear.setNextFocusableComponent(txtKunde1);
		jWiePanel1.add(txtYear);
		txtYear.setBounds(10, 310, 190, 22);

		jWieLabel8.setText("Year");
		jWiePanel1.add(jWieLabel8);
		jWieLabel8.setBounds(10, 290, 140, 17);

		txtSubBenennung1.setColumns(40);
		txtSubBenennung1.setDocument(new FixedSizePlainDocument(40));
		txtSubBenennung1.setNextFocusableComponent(txtSubBenennung2);
		jWiePanel1.add(txtSubBenennung1);
		txtSubBenennung1.setBounds(230, 300, 270, 22);

		txtSubBenennung2.setColumns(40);
		txtSubBenennung2.setDocument(new FixedSizePlainDocument(40));
		txtSubBenennung2.setNextFocusableComponent(txtFehler1);
		jWiePanel1.add(txtSubBenennung2);
		txtSubBenennung2.setBounds(230, 330, 270, 22);

		// Width and document size both come from the drawing frame's ErsatzFuer length, so this
		// field follows the frame configuration rather than a fixed number.
		txtErsatzFuer.setColumns(txtEfLength);
		txtErsatzFuer.setDocument(new FixedSizePlainDocument(txtEfLength));
		txtErsatzFuer.setNextFocusableComponent(txtBenennung);
		jWiePanel1.add(txtErsatzFuer);
		txtErsatzFuer.setBounds(230, 220, 270, 22);

		jWieLabel5.setText("ErsatzFuer");
		jWiePanel1.add(jWieLabel5);
		jWieLabel5.setBounds(230, 200, 220, 17);

		txtKunde2.setColumns(20);
		txtKunde2.setDocument(new FixedSizePlainDocument(20));
		txtKunde2.setNextFocusableComponent(txtEntName);
		jWiePanel1.add(txtKunde2);
		txtKunde2.setBounds(230, 70, 270, 22);

		jWieLabel9.setText("Index");
		jWiePanel1.add(jWieLabel9);
		jWieLabel9.setBounds(20, 40, 60, 17);

		jWieLabel10.setText("Index");
		jWiePanel1.add(jWieLabel10);
		jWieLabel10.setBounds(20, 40, 60, 17);

		jWieLabel11.setText("Date");
		jWiePanel1.add(jWieLabel11);
		jWieLabel11.setBounds(90, 40, 60, 17);

		getContentPane().add(jWiePanel1);
		// The panel at (20, 40) is 520 by 370, which leaves the band from y 410 down free for the
		// button row.
		jWiePanel1.setBounds(20, 40, 520, 370);

		// A right-aligned flow layout places Cancel and then Save toward the right edge of their
		// 240-pixel strip.
		jWieFlowPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancelActionPerformed(e);
			}
		});

		jWieFlowPanel1.add(btnCancel);

		btnSave.setText("Save");
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSaveActionPerformed(e);
			}
		});

		jWieFlowPanel1.add(btnSave);

		getContentPane().add(jWieFlowPanel1);
		jWieFlowPanel1.setBounds(300, 410, 240, 30);

		// center the dialog on the screen
		java.awt.Dimension screenSize =
			java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		int width = 558;
		int height = 494;
		// Integer division centres the window. On a 1920 by 1080 screen, x is (1920 - 558) / 2 =
		// 681 and y is (1080 - 494) / 2 = 293.
		setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);

	}

	/******************************* Ereignissbehandlung****************************
	 ******************************* Ereignissbehandlung****************************
	 ******************************* Ereignissbehandlung****************************
	 ******************************* Ereignissbehandlung****************************/
	private void btnSaveActionPerformed(ActionEvent event) {
		// The window manager's save status is set to false before the project entry is changed.
		WndManager.setSaveStatus(false);
		// This is the same lookup readData uses, so the values go into the entry the dialog was
		// opened for, through its setters.
		ZeichnungsDaten data = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(rail);
		// Text is stored exactly as entered, with no trimming or validation, and an empty field
		// stores an empty string.
		data.setWielandFehler1(txtFehler1.getText());
		data.setWielandToleranz1(txtToleranz1.getText());
		data.setWielandFehler2(txtFehler2.getText());
		data.setWielandToleranz2(txtToleranz2.getText());
		data.setWielandFehler3(txtFehler3.getText());
		data.setWielandToleranz3(txtToleranz3.getText());
		data.setWielandFehler4(txtFehler4.getText());
		data.setWielandToleranz4(txtToleranz4.getText());
		data.setWielandFehler5(txtFehler5.getText());
		data.setWielandToleranz5(txtToleranz5.getText());
		data.setWielandFehler6(txtFehler6.getText());
		data.setWielandToleranz6(txtToleranz6.getText());
		data.setWielandKunde1(txtKunde1.getText());
		data.setWielandKunde2(txtKunde2.getText());
		data.setWielandYear(txtYear.getText());
		data.setWielandEntTag(txtEntTag.getText());
		data.setWielandEntName(txtEntName.getText());
		data.setWielandDrawingNr(txtDrawingNumber.getText());
		data.setWielandIndex(txtIndex.getText());
		data.setWielandBenennung(txtBenennung.getText());
		data.setWielandSubBenennung1(txtSubBenennung1.getText());
		data.setWielandSubBenennung2(txtSubBenennung2.getText());
		data.setWielandErsatzFuer(txtErsatzFuer.getText());
		setVisible(false);
		// The flag is raised only after all setters have run, so a caller that sees isSaved as
		// true gets a fully written entry.
		closeOK = true;
		dispose();
		return;
	}

	/**
	 * Meaningful once the constructor has returned. It is true only if Save was pressed.
	 */
	public boolean isSaved() {
		return closeOK;
	}

	/**
	 * Leaves the stored entry untouched and closeOK false, so to the caller this is the same as
	 * closing the window.
	 */
	private void btnCancelActionPerformed(ActionEvent event) {
		setVisible(false);
		dispose();
		return;
	}

	/******************************* Prozeduren************************************
	 ******************************* Prozeduren************************************
	 ******************************* Prozeduren************************************
	 ******************************* Prozeduren************************************/
	private void readData() {
		// Copies each stored value into its field, in the same order the save handler writes them
		// back, so every field round-trips to the same property.
		ZeichnungsDaten data = (ZeichnungsDaten) WndManager.getCurrentProjekt().getZeichData().get(rail);
		txtFehler1.setText(data.getWielandFehler1());
		txtToleranz1.setText(data.getWielandToleranz1());
		txtFehler2.setText(data.getWielandFehler2());
		txtToleranz2.setText(data.getWielandToleranz2());
		txtFehler3.setText(data.getWielandFehler3());
		txtToleranz3.setText(data.getWielandToleranz3());
		txtFehler4.setText(data.getWielandFehler4());
		txtToleranz4.setText(data.getWielandToleranz4());
		txtFehler5.setText(data.getWielandFehler5());
		txtToleranz5.setText(data.getWielandToleranz5());
		txtFehler6.setText(data.getWielandFehler6());
		txtToleranz6.setText(data.getWielandToleranz6());
		txtKunde1.setText(data.getWielandKunde1());
		txtKunde2.setText(data.getWielandKunde2());
		txtYear.setText(data.getWielandYear());
		txtEntTag.setText(data.getWielandEntTag());
		txtEntName.setText(data.getWielandEntName());
		txtDrawingNumber.setText(data.getWielandDrawingNr());
		txtIndex.setText(data.getWielandIndex());

		txtBenennung.setText(data.getWielandBenennung());
		txtSubBenennung1.setText(data.getWielandSubBenennung1());
		txtSubBenennung2.setText(data.getWielandSubBenennung2());
		txtErsatzFuer.setText(data.getWielandErsatzFuer());
	}
}
