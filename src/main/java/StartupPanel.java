/*
 * Lists the saved ".wie" project files of the projects directory, previews the selected one and
 * lets the user open it or start a new project. Choosing a file reads it as a Projekt; if that
 * read throws, WieConverter.convertOldProject builds it instead. The preview shows the project
 * name and the sorted keys of its tragschienen map, and enables the load button. A double-click on
 * a file goes through the load button, so it only opens a file whose preview succeeded. Each time
 * the panel is shown again, the file list is rescanned.
 */
import com.selsavik.util.AlphanumComparator;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StartupPanel extends ImagePanel
{
    private JWieButton btnLoad;
    private JWieButton btnNew;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JWieLabel jWieLabel1;
    private JWieLabel jWieLabel2;
    private JWieLabel jWieLabel3;
    private JList lstFiles;
    private JList lstLeisten;
    private JTextField txtName;
    /** Creates new form StartupPanel */
    public StartupPanel()
			{
        // The superclass draws this image as the panel background.
        super("pictures/components/dialogres/projectbrowserbackground.gif");
        initComponents();
        lstFiles.setToolTipText(Language.getTextItem("StartupListTooltip"));
        listProjects();
        // Loading stays disabled until a selection yields a readable project in
        // lstFilesValueChanged.
        btnLoad.setEnabled(false);
    }

    private void initComponents()//GEN-BEGIN:initComponents
			{
        jWieLabel1 = new JWieLabel();
        txtName = new JTextField();
        jWieLabel2 = new JWieLabel();
        jWieLabel3 = new JWieLabel();
        jScrollPane1 = new JScrollPane();
        lstFiles = new JList();
        jScrollPane2 = new JScrollPane();
        lstLeisten = new JList();
        btnNew = new JWieButton();
        btnLoad = new JWieButton();
        // With no layout manager, each component is placed only by its setBounds call in absolute
        // pixels, so new components need their own bounds.
        setLayout(null);
        jWieLabel1.setText("Projectname");
        add(jWieLabel1);
        
        jWieLabel1.setBounds(260, 60, 210, 17);
        txtName.setFocusable(false);
        add(txtName);
        
        txtName.setBounds(260, 80, 300, 22);
        jWieLabel2.setText("Klemmenleisten");
        add(jWieLabel2);
        
        jWieLabel2.setBounds(260, 110, 280, 17);
        jWieLabel3.setText("YourProjectFiles");
        add(jWieLabel3);
        
        jWieLabel3.setBounds(50, 60, 200, 17);
        lstFiles.addListSelectionListener(new ListSelectionListener()
								{
            public void valueChanged(ListSelectionEvent evt)
										{
                lstFilesValueChanged(evt);
            }
        });
        
        lstFiles.addMouseListener(new MouseAdapter()
								{
            public void mouseClicked(MouseEvent evt)
										{
                lstFilesMouseClicked(evt);
            }
        });
        
        jScrollPane1.setViewportView(lstFiles);
        add(jScrollPane1);
        
        jScrollPane1.setBounds(50, 80, 200, 270);
        jScrollPane2.setViewportView(lstLeisten);
        add(jScrollPane2);
        
        jScrollPane2.setBounds(260, 130, 300, 220);
        btnNew.setText("CreateNewProject");
        btnNew.addActionListener(new ActionListener()
								{
            public void actionPerformed(ActionEvent evt)
										{
                btnNewActionPerformed(evt);
            }
        });
        
        add(btnNew);
        
        btnNew.setBounds(50, 360, 200, 24);
        btnLoad.setText("OpenSelectedProject");
        btnLoad.addActionListener(new ActionListener()
								{
            public void actionPerformed(ActionEvent evt)
										{
                btnLoadActionPerformed(evt);
            }
        });
        
        add(btnLoad);
        
        btnLoad.setBounds(260, 360, 210, 24);
    }//GEN-END:initComponents

    private void lstFilesMouseClicked(MouseEvent evt)//GEN-FIRST:event_lstFilesMouseClicked
			{//GEN-HEADEREND:event_lstFilesMouseClicked
        // doClick on a disabled button fires no action, so a double-click before a successful
        // preview does nothing.
        if (evt.getClickCount() == 2)
            btnLoad.doClick();
}//GEN-LAST:event_lstFilesMouseClicked

    private void btnLoadActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnLoadActionPerformed
			{//GEN-HEADEREND:event_btnLoadActionPerformed
        // The full path is the projects directory path followed by the selected file name, the
        // same path lstFilesValueChanged reads.
        if (!new ProjektGUI(WndManager.getMainInstance()).loadProjekt( FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir())+lstFiles.getSelectedValue())) {
        }
    }//GEN-LAST:event_btnLoadActionPerformed

    private void btnNewActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnNewActionPerformed
			{//GEN-HEADEREND:event_btnNewActionPerformed
        // The panel is hidden while the project dialog is open. It is shown again only when that
        // dialog's retval is false, and the setVisible override then rescans the file list.
        setVisible(false);
        if (new ProjectDataDlg(WndManager.getMainInstance(), false).retval == false) {
            setVisible(true);
        }
    }//GEN-LAST:event_btnNewActionPerformed

    private void lstFilesValueChanged(ListSelectionEvent evt)//GEN-FIRST:event_lstFilesValueChanged
			{//GEN-HEADEREND:event_lstFilesValueChanged
        // Skips the intermediate events of a selection still in progress, so each file is read
        // only once the selection settles.
        if (evt.getValueIsAdjusting())
            return;
        // A cleared selection, such as after the list is refilled, disables loading and leaves the
        // previous preview text in place.
        if (lstFiles.getSelectedValue() == null) {
            btnLoad.setEnabled(false);
            return;
        }
        Projekt pt = null;
        try {
            // Reading the file as a serialized Projekt is tried first. Any exception, including a
            // cast failure, switches to the converter.
            pt = (Projekt)FileIO.readObject(FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir()) + lstFiles.getSelectedValue());
        } catch (Exception e) {
            pt = WieConverter.convertOldProject(FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir()) + lstFiles.getSelectedValue());
        }
        // When the converter also returns null, the name field, the rail list and the load button
        // keep their previous state.
        if (pt != null) {
            txtName.setText(pt.getProjektName());
            Vector v = new Vector();
            // Each key of the tragschienen map is cast to String, so a non-String key ends the
            // handler with a ClassCastException.
            Enumeration e = pt.tragschienen.keys();
            while (e.hasMoreElements()) {
                v.addElement((String)e.nextElement());
            }
            lstLeisten.setListData(sort(v));
            btnLoad.setEnabled(true);
        }
    }//GEN-LAST:event_lstFilesValueChanged

    /**
     * listet alle gespeicherten Projekte auf
     */
    private void listProjects()
				{
        // File.list returns null when the directory is missing or cannot be read. The list then
        // keeps its old contents, and the names come in the order File.list returns them.
        String[] fl = (new File(FileIO.getFilePath(MainGUI.stammDaten.getProjectsDir()))).list(
        new FilenameFilter()
								{
            public boolean accept(File dir, String name)
										{
                if (name.endsWith(".wie"))
                    return true;
                return false;
            }
        });
        if (fl != null) {
            lstFiles.setListData(fl);
        }
    }

    /**
     * Copies the strings into an array, orders them with AlphanumComparator and refills the same
     * Vector, which is also returned. An empty Vector comes back empty.
     */
    private Vector sort(Vector v)
				{
        String[] s = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            s[i] = (String)v.elementAt(i);
        }
        if (s != null) {
            Arrays.sort(s, new AlphanumComparator());
            v.clear();
            for (int i = 0; i < s.length; i++) {
                v.addElement(s[i] + "");
            }
        }

        return v;
    }

    /**
     * Every call with true rescans the directory, so files saved while the panel was hidden
     * appear.
     */
    public void setVisible(boolean b)
				{
        super.setVisible(b);
        if (b)
            listProjects();
    }
}
