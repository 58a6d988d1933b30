/*
 * A movable, resizable sticky note for a drawing: a transparent title bar, a word-wrapping text
 * area and a bottom resize strip are stacked vertically, and mouse and focus events on them become
 * numbered events passed to the attached ZeichnungDlg. A press on the title bar either starts a
 * move or, on the link icon at its left, starts a connection. Drags report temporary positions,
 * and the release either places the note or reports the connection end point. Edits, resizes and
 * moves call WndManager.setSaveStatus(false). paintComponent draws the yellow body, title strip
 * and icons, and paintOnPdf renders only the text area into a PDF graphics context.
 */
import com.selsavik.wieplan.base.ImageProvider;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class DrawingLabel extends JPanel {

	/**
	 * True while a title-bar press is moving the note; false while the link icon is pressed. The
	 * release handler always resets it to false.
	 */
	private boolean drag = false;

	private boolean closeBtn = false;

	/**
	 * Pointer position at the last press, in the coordinates of the pane that was pressed; the
	 * drag handlers subtract it so the note keeps its grab offset.
	 */
	private java.awt.Point lastPoint;

	/**
	 * Note size at the start of a resize drag; the new size is this plus the pointer offset.
	 */
	private java.awt.Dimension lastSize;

	private int page = 0;

	private String rail;

	private ZeichnungDlg wsl = null;

	/**
	 * Icons loaded per instance; paintComponent passes this component as the image observer, so it
	 * is repainted when loading finishes.
	 */
	private Image icnClose = null, icnLink = null, icnResize = null; // Images

	/**
	 * Event codes passed to ZeichnungDlg.handleDrawingLabelEvent; the meaning of the data argument
	 * depends on the code.
	 */
	public static final int EVENT_CLOSE = 1;

	public static final int EVENT_GAINFOCUS = 2;

	public static final int EVENT_REDRAW = 3;

	public static final int EVENT_CREATECON = 4;

	public static final int EVENT_TEMPCON = 5;

	public static final int EVENT_TEMPBORDER = 6;

	/** Creates a new instance of DrawingLabel */
	public DrawingLabel() {

		initComponents();

		icnClose = ImageProvider.getSharedInstance().getImage("pictures/components/icons/sticky_icon_close.gif", 1.0, this);
		icnLink = ImageProvider.getSharedInstance().getImage("pictures/components/icons/sticky_icon_link.gif", 1.0, this);
		icnResize = ImageProvider.getSharedInstance().getImage("pictures/components/icons/sticky_icon_resize.gif", 1.0, this);

	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {

		titlepane = new JPanel();
		text = new JTextArea();
		panMove = new JPanel();

		// Vertical stacking with fixed-height title (14) and resize strip (7), so the text area
		// takes the rest of the height.
		super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
		addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent evt) {

				DrawingLabel.this.formFocusGained(evt);
			}
		});

		titlepane.setMaximumSize(new Dimension(32767, 14));
		titlepane.setMinimumSize(new Dimension(14, 14));
		titlepane.setOpaque(false);
		titlepane.setPreferredSize(new Dimension(14, 14));
		titlepane.addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseMoved(MouseEvent evt) {

				DrawingLabel.this.titlepaneMouseMoved(evt);
			}

			public void mouseDragged(MouseEvent evt) {

				DrawingLabel.this.titlepaneMouseDragged(evt);
			}
		});
		titlepane.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent evt) {

				DrawingLabel.this.titlepaneFocusGained(evt);
			}
		});
		titlepane.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent evt) {

				DrawingLabel.this.titlepaneMousePressed(evt);
			}

			public void mouseReleased(MouseEvent evt) {

				DrawingLabel.this.titlepaneMouseReleased(evt);
			}

			public void mouseClicked(MouseEvent evt) {

				DrawingLabel.this.titlepaneMouseClicked(evt);
			}
		});

		add(titlepane);

		text.setFont(new java.awt.Font("Lucida Grande", 0, 10));
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setMargin(new Insets(5, 5, 5, 5));
		text.setOpaque(false);
		text.addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent evt) {

				DrawingLabel.this.textComponentResized(evt);
			}
		});
		text.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent evt) {

				DrawingLabel.this.textFocusGained(evt);
			}
		});
		text.addCaretListener(new CaretListener() {

			public void caretUpdate(CaretEvent evt) {

				DrawingLabel.this.textCaretUpdate(evt);
			}
		});

		add(text);

		panMove.setFocusCycleRoot(true);
		panMove.setMaximumSize(new Dimension(32767, 7));
		panMove.setMinimumSize(new Dimension(7, 7));
		panMove.setOpaque(false);
		panMove.setPreferredSize(new Dimension(7, 7));
		panMove.addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseDragged(MouseEvent evt) {

				DrawingLabel.this.panMoveMouseDragged(evt);
			}
		});
		panMove.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent evt) {

				DrawingLabel.this.panMoveMousePressed(evt);
			}

			public void mouseReleased(MouseEvent evt) {

				DrawingLabel.this.panMoveMouseReleased(evt);
			}
		});

		add(panMove);
	}//GEN-END:initComponents

	// <editor-fold defaultstate="collapsed" desc=" Variables declaration ">//GEN-BEGIN:variables
	private JPanel panMove;

	private JTextArea text;

	private JPanel titlepane;

	// End of variables declaration//GEN-END:variables
	// </editor-fold>

	private void textComponentResized(java.awt.event.ComponentEvent evt) { //GEN-FIRST:event_textComponentResized

		// Keeps the note sized to its text. 21 is the 14 px title bar plus the 7 px resize strip;
		// for example, 80 px of text gives a 101 px note.
		setSize(this.getWidth(), text.getHeight() + 21);
	}//GEN-LAST:event_textComponentResized

	private void textFocusGained(java.awt.event.FocusEvent evt) { //GEN-FIRST:event_textFocusGained

		fireEvent(EVENT_GAINFOCUS);
	}//GEN-LAST:event_textFocusGained

	private void titlepaneFocusGained(java.awt.event.FocusEvent evt) { //GEN-FIRST:event_titlepaneFocusGained

		// Focus reaching the title bar or the panel is passed on to the text area, so typing
		// always goes to the note text.
		text.requestFocus();
	}//GEN-LAST:event_titlepaneFocusGained

	private void formFocusGained(java.awt.event.FocusEvent evt) { //GEN-FIRST:event_formFocusGained

		text.requestFocus();
	}//GEN-LAST:event_formFocusGained

	private void titlepaneMouseClicked(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_titlepaneMouseClicked

		text.requestFocus();
		// Hit box of the close icon drawn at width-13. With width 100, a click counts when 86 < x
		// < 99 and 1 < y < 13.
		if ((evt.getX() > getWidth() - 14) && (evt.getX() < getWidth() - 1) && (evt.getY() > 1) && (evt.getY() < 13)) {
			fireEvent(EVENT_CLOSE);
		}
	}//GEN-LAST:event_titlepaneMouseClicked

	private void panMoveMouseReleased(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_panMoveMouseReleased

		// Lays out the children again at the size the resize drag left behind.
		revalidate();

	}//GEN-LAST:event_panMoveMouseReleased

	private void panMoveMousePressed(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_panMoveMousePressed

		lastPoint = evt.getPoint();
		lastSize = getSize();
		requestFocus();
	}//GEN-LAST:event_panMoveMousePressed

	private void panMoveMouseDragged(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_panMoveMouseDragged

		// Converts the pointer to an offset from the press point, so the offset is the change in
		// size.
		evt.translatePoint(-lastPoint.x, -lastPoint.y);
		// Width and height are checked apart so that each stays above 40 px. Example: width 100 at
		// the press and the pointer moved 73 px left gives 27, so the width is left unchanged.
		if (evt.getPoint().x + lastSize.width > 40) {
			setSize(evt.getPoint().x + lastSize.width, getHeight());
		}
		if (evt.getPoint().y + lastSize.height > 40) {
			setSize(getWidth(), evt.getPoint().y + lastSize.height);
		}
		WndManager.setSaveStatus(false);
	}//GEN-LAST:event_panMoveMouseDragged

	private void titlepaneMouseDragged(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_titlepaneMouseDragged

		if (drag) {
			// location + pointer - press point is where the note's top-left corner would be in
			// parent coordinates. It is reported for a temporary border, and the note itself moves
			// only on release.
			evt.translatePoint(getLocation().x - lastPoint.x, getLocation().y - lastPoint.y);
			fireEvent(DrawingLabel.EVENT_TEMPBORDER, evt.getPoint());
			WndManager.setSaveStatus(false);
		} else {
			// Link mode: the pointer is converted to parent coordinates so the dialog can draw a
			// temporary connection line to it.
			evt.translatePoint(getLocation().x, getLocation().y);
			fireEvent(DrawingLabel.EVENT_TEMPCON, evt.getPoint());
		}
	}//GEN-LAST:event_titlepaneMouseDragged

	private void titlepaneMouseReleased(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_titlepaneMouseReleased

		if (!drag) {
			// Linkpunkt
			evt.translatePoint(this.getX() - 5, this.getY() - 5);
			// null clears the temporary line before the connection is created at the release
			// point, shifted up and left by 5.
			fireEvent(EVENT_TEMPCON, null);
			fireEvent(EVENT_CREATECON, evt.getPoint());
		} else {
			evt.translatePoint(getLocation().x - lastPoint.x, getLocation().y - lastPoint.y);
			// Same formula as the drag, so the note lands where its temporary border was last
			// shown.
			this.setLocation(evt.getPoint());
			fireEvent(DrawingLabel.EVENT_TEMPBORDER, null);
		}
		drag = false;
	}//GEN-LAST:event_titlepaneMouseReleased

	private void titlepaneMouseMoved(java.awt.event.MouseEvent evt) {
	}

	private void titlepaneMousePressed(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_titlepaneMousePressed

		lastPoint = evt.getPoint();
		// outside the link icon the title bar moves the label
		if ((evt.getX() <= 1) || (evt.getX() >= 13) || (evt.getY() <= 1) || (evt.getY() >= 13)) {
			drag = true;
		}
	}//GEN-LAST:event_titlepaneMousePressed

	private void textCaretUpdate(javax.swing.event.CaretEvent evt) {//GEN-FIRST:event_textCaretUpdate
		// Called on every caret change, including plain cursor moves.
		WndManager.setSaveStatus(false);
	}//GEN-LAST:event_textCaretUpdate

	public void paintOnPdf(Graphics2D g2d) {

		// Saves the transform so the translation below does not reach later drawing on the same
		// context.
		AffineTransform trans1 = g2d.getTransform();
		g2d.setColor(new java.awt.Color(255, 250, 127)); // super gelbe Farbe
		// Only the text area's size is filled, at the note's position, so the title bar and resize
		// strip are left out of the PDF.
		g2d.fillRect(getX(), getY(), text.getWidth(), text.getHeight());
		g2d.translate(getX(), getY());
		text.paint(g2d);
		g2d.setTransform(trans1);
	}

	/** Paints the background, then the child components */
	public void paint(Graphics g) {

		// Paints the background first and the children on top. The children are transparent, so
		// the yellow body and the icons show through them.
		paintComponent(g);
		paintChildren(g);
	}

	/** Paints the note background, the title bar and its icons */
	protected void paintComponent(Graphics g) {

		g.setColor(new java.awt.Color(255, 250, 127)); // super gelbe Farbe
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		g.setColor(new java.awt.Color(155, 155, 0));
		// Darker 16 px title strip. The icons sit on black 12x12 squares, the link icon at the
		// left and the close icon at width-13, matching the hit tests in the mouse handlers.
		g.fillRect(0, 0, this.getWidth(), 16);

		g.setColor(new java.awt.Color(0, 0, 0)); // Schwarz
		g.fillRect(2, 2, 12, 12);
		g.fillRect(getWidth() - 13, 2, 12, 12);
		g.drawImage(icnLink, 2, 2, this);
		g.drawImage(icnClose, getWidth() - 13, 2, this);

		// Resize icon in the bottom-right 12 px corner, over the resize strip.
		g.drawImage(icnResize, getWidth() - 12, getHeight() - 12, this);

	}

	// <editor-fold defaultstate="collapsed" desc=" eigene Methoden ">
	public void setText(String text) {

		this.text.setText(text);
	}

	public String getText() {

		return text.getText();
	}

	public void setPage(int page) {

		this.page = page;
	}

	public int getPage() {

		return this.page;
	}

	public void setZeichnungDlg(ZeichnungDlg wsl) {

		this.wsl = wsl;
	}

	protected void fireEvent(int eventType) {

		fireEvent(eventType, null);
	}

	protected void fireEvent(int eventType, Object data) {

		// Events are dropped until setZeichnungDlg has been called.
		if (wsl != null) {
			wsl.handleDrawingLabelEvent(this, eventType, data);
		}
	}

	/**
	 * Overload taking DrawingLabel. It compares by identity through Object.equals and is chosen
	 * only when the static argument type is DrawingLabel.
	 */
	public boolean equals(DrawingLabel dl) {

		return super.equals(dl);
	}

	// </editor-fold>

}
