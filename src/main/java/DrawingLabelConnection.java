/*
 * A subclass of the sticky note that is drawn as a solid black component and can be dragged and
 * deleted. A press records the grab point, drags report the would-be top-left corner as
 * EVENT_TEMPBORDER, and the release moves the component there and clears the temporary border. A
 * popup menu with a translated "Delete" item fires EVENT_CLOSE. The DrawingLabel it is tied to is
 * only stored and returned.
 */
import java.awt.Graphics;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DrawingLabelConnection extends DrawingLabel {

	private DrawingLabel dl;

	/**
	 * Separate from the parent's private field of the same name. It holds the press point within
	 * this component.
	 */
	private java.awt.Point lastPoint;

	/** Creates new form DrawingLabelConnection */
	public DrawingLabelConnection() {

		// The DrawingLabel constructor has already built the title, text and resize panes. This
		// call adds the popup menu and mouse listeners and then sets a BorderLayout in place of
		// the vertical layout.
		initComponents();

		mnuItemDelete.setText(Language.getTextItem("Delete"));
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
	private void initComponents() {

		mnuPopupDelete = new JPopupMenu();
		mnuItemDelete = new JMenuItem();

		mnuItemDelete.setText("Item");
		mnuItemDelete.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent evt) {

				mnuItemDeleteActionPerformed(evt);
			}
		});

		mnuPopupDelete.add(mnuItemDelete);

		setLayout(new java.awt.BorderLayout());

		setBackground(new java.awt.Color(0, 0, 0));
		addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

			public void mouseDragged(java.awt.event.MouseEvent evt) {

				formMouseDragged(evt);
			}
		});
		addMouseListener(new java.awt.event.MouseAdapter() {

			public void mousePressed(java.awt.event.MouseEvent evt) {

				formMousePressed(evt);
			}

			public void mouseReleased(java.awt.event.MouseEvent evt) {

				formMouseReleased(evt);
			}
		});

	}//GEN-END:initComponents

	private void mnuItemDeleteActionPerformed(java.awt.event.ActionEvent evt) { //GEN-FIRST:event_mnuItemDeleteActionPerformed

		fireEvent(DrawingLabel.EVENT_CLOSE);
	}//GEN-LAST:event_mnuItemDeleteActionPerformed

	private void formMouseReleased(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_formMouseReleased

		// The popup is checked on both press and release because platforms differ in which event
		// is the popup trigger.
		if (evt.isPopupTrigger()) {
			mnuPopupDelete.show(evt.getComponent(), evt.getX(), evt.getY());
		}
		// The move is applied even when the popup was shown, using the offset from the press point
		// as the parent does.
		evt.translatePoint(getLocation().x - lastPoint.x, getLocation().y - lastPoint.y);
		this.setLocation(evt.getPoint());
		fireEvent(DrawingLabel.EVENT_TEMPBORDER, null);
	}//GEN-LAST:event_formMouseReleased

	private void formMouseDragged(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_formMouseDragged

		evt.translatePoint(getLocation().x - lastPoint.x, getLocation().y - lastPoint.y);
		fireEvent(DrawingLabel.EVENT_TEMPBORDER, evt.getPoint());
		WndManager.setSaveStatus(false);
	}//GEN-LAST:event_formMouseDragged

	private void formMousePressed(java.awt.event.MouseEvent evt) { //GEN-FIRST:event_formMousePressed

		if (evt.isPopupTrigger()) {
			mnuPopupDelete.show(evt.getComponent(), evt.getX(), evt.getY());
		}
		lastPoint = evt.getPoint();
	}//GEN-LAST:event_formMousePressed
	 // <editor-fold defaultstate="collapsed" desc=" Variables declaration ">//GEN-BEGIN:variables
	private JMenuItem mnuItemDelete;

	private JPopupMenu mnuPopupDelete;
	
	// End of variables declaration//GEN-END:variables
			// </editor-fold>

	public void setDrawingLabel(DrawingLabel dl) {

		this.dl = dl;
	}

	public DrawingLabel getDrawingLabel() {

		return dl;
	}

	/**
	 * Solid black with no title bar or icons. DrawingLabel.paint still paints any children over
	 * it.
	 */
	protected void paintComponent(Graphics g) {

		g.setColor(new java.awt.Color(0, 0, 0));
		g.fillRect(0, 0, getWidth(), getHeight());
	}

}
