/*
 * Edits the length and block distance of one RailCut in a single 28-pixel row of absolutely
 * positioned fields. Pressing Enter in, or leaving, either text field fires a value change event
 * to ValueComponent listeners. The text is only parsed back into the object when getRailCut is
 * called. setRailCut fills the fields from an object and must run before getRailCut, which the
 * constructor ensures.
 */
package com.selsavik.wieplan.gui.dialog;

import com.selsavik.components.value.ValueComponent;
import com.selsavik.wieplan.gui.components.JWieFlowPanel;
import com.selsavik.wieplan.gui.components.JWieLabel;
import com.selsavik.wieplan.objects.RailCut;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class RailCutPanel extends ValueComponent
{
	private RailCut railCut;
	private JWieFlowPanel jWieFlowPanel1;
	private JWieLabel jWieLabel7;
	private JWieLabel jWieLabel8;
	private JWieLabel jWieLabel9;
	private JTextField txtBlockDistance;
	private JTextField txtRailLength;
	
	public RailCutPanel(RailCut railCut)
	{
		super();
		initComponents();
		setRailCut(railCut);
	}
	
	private void initComponents()
	{
		jWieLabel8 = new JWieLabel();
		jWieLabel7 = new JWieLabel();
		txtRailLength = new JTextField();
		txtBlockDistance = new JTextField();
		jWieFlowPanel1 = new JWieFlowPanel();
		jWieLabel9 = new JWieLabel();
		
		
		jWieLabel8.setHorizontalAlignment(SwingConstants.TRAILING);
		jWieLabel8.setText("BlockDistance");

		setMaximumSize(new Dimension(1000, 28));
		setMinimumSize(new Dimension(560, 28));
		setOpaque(false);
		setPreferredSize(new Dimension(560, 28));
		// With a null layout, every child is placed by the setBounds calls below: label at 0-150,
		// length field at 160-260, label at 260-420, distance field at 430-530, and a separator
		// strip at y 20.
		this.setLayout(null);

		jWieLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
		jWieLabel7.setText("BlockDistance");
		add(jWieLabel7);
		jWieLabel7.setBounds(260, 0, 160, 20);

		// Enter and focus loss both fire, so typing a value, pressing Enter and then tabbing away
		// signals twice.
		txtRailLength.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txtRailLengthActionPerformed(evt);
			}
		});
		txtRailLength.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				txtRailLengthFocusLost(evt);
			}
		});

		add(txtRailLength);
		txtRailLength.setBounds(160, 0, 100, 20);

		txtBlockDistance.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				txtBlockDistanceActionPerformed(evt);
			}
		});
		txtBlockDistance.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				txtBlockDistanceFocusLost(evt);
			}
		});

		add(txtBlockDistance);
		txtBlockDistance.setBounds(430, 0, 100, 20);
			
		

		jWieFlowPanel1.setTrenner(true);
		add(jWieFlowPanel1);
		jWieFlowPanel1.setBounds(0, 20, 520, 10);

		jWieLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
		jWieLabel9.setText("RailLength");
		add(jWieLabel9);
		jWieLabel9.setBounds(0, 0, 150, 20);
		
	}

	private void txtRailLengthActionPerformed(ActionEvent evt) 
	{
		fireValueChangeEvent();
	}

	private void txtRailLengthFocusLost(FocusEvent evt) 
	{
		fireValueChangeEvent();
	}

	private void txtBlockDistanceActionPerformed(ActionEvent evt) 
	{
		fireValueChangeEvent();
	}

	private void txtBlockDistanceFocusLost(FocusEvent evt) 
	{
		fireValueChangeEvent();
	}

	public RailCut getRailCut()
	{
		// Double.valueOf throws NumberFormatException on non-numeric text. Because the distance is
		// written first, a bad length still leaves the new distance set. The held RailCut is
		// updated in place and returned.
		railCut.setBlockDistance(Double.valueOf(txtBlockDistance.getText()));
		railCut.setLength(Double.valueOf(txtRailLength.getText()));
		return railCut;
	}

	public void setRailCut(RailCut railCut)
	{
		this.railCut = railCut;
		// railCut must not be null. String.valueOf on a double gives text such as 12.5, which
		// Double.valueOf reads back.
		this.txtBlockDistance.setText(String.valueOf(railCut.getBlockDistance()));
		this.txtRailLength.setText(String.valueOf(railCut.getLength()));
	}
}
