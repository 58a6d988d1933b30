import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.util.Vector;

/**
 * Inserts and removes objects on the current rail, keeping end clamps, busbars, bridges and
 * separators consistent. setRail must be called before use.
 */
public class EplanRailLogic
{
	private Tragschiene rail;
	private Projekt project;
	
	// when set, objects are inserted at the start of the rail
	
	private boolean leftOffsetSelected = false;
	
	// anchorage => last selected object
	
	private Vector currentSelection;
	
	public EplanRailLogic(Projekt project)
	{
		this.project=project;
		currentSelection = new Vector();
	}

	/**
	 * By default an insert goes after the last selected object, or at the end of the rail if
	 * nothing is selected. A left offset forces position 0. For example, with a selection whose
	 * last element is at index 3, the result is 4.
	 */
	public int getIndex() 
	{	
		int index = rail.getObjects().size();
		
		if (currentSelection.size() >= 1) 
		{
			SchienenObjekt thisOne = (SchienenObjekt) currentSelection.lastElement();
			index = rail.getIndexOf(thisOne);
			index++;
		}	
		if (leftOffsetSelected)
			index = 0;					
			
		return index;
	}
	
	/**
     * Objekt an der Tragschiene einfügen.
     *
     * @param objekt Schienenobjekt
     * @return Rückgabewert true, wenn erfolgreich
     */
    public boolean addObjekt(SchienenObjekt objekt) 
    {
		if (objekt != null) 
		{
			Vector objects = new Vector();
			objects.add(objekt);
			return addObjekte(objects, getIndex());
    	} 
		else 
		{
			return false;
        }
        
    }
    
    /**
     * Objekt an der Tragschiene einfügen.
     *
     * @param objekt Schienenobjekt
     * @param index  Index des einzufuegenden Objektes in der Liste
     * @return Rueckgabewert true, wenn erfolgreich
     */
    public boolean addObjekt(SchienenObjekt objekt, int index) 
    {
		if (objekt != null) 
		{
			Vector objects = new Vector();
			objects.add(objekt);
			return addObjekte(objects, index);
    	} 
		else 
		{
			return false;
        }
        
    }    
    
    /**
     * Vektor mit Objekten an der Tragschiene einfügen.
     *
     * @param objects Vector
     * @return Rückgabewert true, wenn erfolgreich
     */
    public boolean addObjekte(Vector objects) 
    {
    	return addObjekte(objects, getIndex());
        
    }

    /**
     * Vektor mit Objekten an der Tragschiene einfügen.
     *
     * @param objects Vector
     * @param index   Einfügeposition auf der Tragschiene
     * @return Rückgabewert true, wenn erfolgreich
     */
    public boolean addObjekte(Vector objects, int index) 
    {
		// At index 0 the end-clamp and busbar checks are skipped. objects must not be empty,
		// because firstElement throws on an empty vector.
		if ( (index > 0) && (!rail.checkEndklammer(index, (SchienenObjekt) objects.firstElement()))) 
		{
	    	new HinweisDlg(WndManager.app, Language.getTextItem("MsgTermEndClampMismatch"));
	    	return false;
		}
	    
		// ##############################
		
		if ( (index > 0) && (!rail.checkSammelschiene(index, objects))) 
		{
			new HinweisDlg(WndManager.app, Language.getTextItem("MsgTermBusbarMismatch"));
			return false;
	    }	    
	    
	    // ##############################
	    	    
		// remove bridges
		    
		if ((index > 0) && (index != rail.getObjects().size())) 
		{
			SchienenObjekt current = rail.getObjektAt(index);
	    	if (current.getObjectType() == 0) // terminal
	    	{
				if (((Klemme) current).isGebrueckt()) 
				{
		   			SchienenObjekt ele = rail.getObjektAt(index - 1);
		   			if (ele.getObjectType() == 0 && ((Klemme) ele).isGebrueckt())
		   				rail.removeAllBruecken(ele);
				}
	    	}
	    }
	    
	   	// ##############################
			
	    for (int i = 0; i < objects.size(); i++) 
	    {
	    	SchienenObjekt thisOne = (SchienenObjekt) objects.elementAt(i);	    
	    	// A failure here returns false but leaves any objects already inserted in place.
	    	if (!rail.addObjekt(index + i, thisOne))
	    		return false;
	    }	    
	    
	   	// ##############################
				   	
	    // Check the left hand side for doubled Schotte
	
		rail.checkTrennerLeft((SchienenObjekt) objects.firstElement());
	
		// ##############################		
		
		// Check the right side for a doubled Trenner
		
		rail.checkTrennerRight((SchienenObjekt) objects.lastElement());	

		return true;

    }   
    
    public void deleteObjekte(Vector objects)
    {
	    // Bridges are removed first, while indices still reflect the original positions.
	    if (objects.size() == 0)
	    	return;
	    	
	   	// ##############################    	
	    	
	    int index = rail.getIndexOf((SchienenObjekt) objects.firstElement());
	    	
		// erst Strompfade/Brücken entfernen, sonst geht die Original
		// Index-Position flöten wenn Objekte entfernt werden!!!
		    
		for (int i = 0; i < objects.size(); i++) 
		{
			SchienenObjekt current = (SchienenObjekt) objects.elementAt(i);
			if (current.getObjectType() == 0) // terminal
			{
				if (((Klemme) current).isGebrueckt()) 
					rail.removeAllBruecken(current);

			}
		}	
			
		// ##############################
		
		// Falls die ausgewählten Objekte Sammelschienenelemente
		// enthalten, diese finden und aus dem Vector, sowie aus
		// der internen Verwaltung zunächst entfernen
			
		for (int i = 0; i < objects.size(); i++) 
		{
			SchienenObjekt current = (SchienenObjekt) objects.elementAt(i);
			if (current.getObjectType() == 4) // busbar element
			{
				SammelSchiene busbar = rail.getSammelSchieneForObject(current);
				if (busbar != null) 
				{	
					SchienenObjekt busbarFirst = busbar.getFirst();
					SchienenObjekt busbarLast = busbar.getLast();
		    		// Both busbar end objects are taken out of the vector, which is modified in
		    		// place. Only the first busbar found is handled.
		    		objects.remove(busbarFirst);
		    		objects.remove( busbarLast);
		    		rail.removeSammelSchiene(busbar);
		    		// FIXME: Können mehrere Sammelschienen existieren? genauer prüfen
		   			break;
				} 
			}
		}

		// ##############################
		
		if (objects.size() != 0) // nachrechnen nach evtl. Entfernung von SS
			index = rail.getIndexOf((SchienenObjekt) objects.firstElement());
	
		for (int i = 0; i < objects.size(); i++) 
		{
			SchienenObjekt current = (SchienenObjekt) objects.elementAt(i);
			
			// The position is recorded before removal, so after removal it points to the
			// right-hand neighbour.
			int location = rail.getIndexOf(current); // necessary for splitters!
			
			if (current.getObjectType() == 0) // terminal
			{
				SchienenObjekt trenner = rail.getTrennerToKlemme((Klemme) current);
				if (trenner != null) 
					rail.removeObjekt(trenner);
			}
				
			rail.removeObjekt(current);
		
			SchienenObjekt next = rail.getObjektAt(location);
			
			if (next == null) 
				continue; // end of rail
				
			if (objects.contains(next)) 
				continue; // object was selected and will be removed!
			
			// Types 1 and 2 are the neighbour types that are skipped, and the next object after
			// them is checked instead.
			if ((next.getObjectType() == 1) || (next.getObjectType() == 2)) 
			{
				// check that next terminal is as the latter trenner
				location++;
				
				next = rail.getObjektAt(location);
				
				if (next != null)
				{
					if (! objects.contains(next)) 
					{
						rail.checkTrennerLeft(next);					
					}
				}
				
			} 
			else 
				rail.checkTrennerLeft(next);
		}
    	
		// The caller's vector is emptied on return.
		objects.clear();

    }    
    
    public Vector getCurrentSelection()
    {
    	return currentSelection;
    }	
    
    /**
     * Stores the caller's vector itself, so later changes to it affect getIndex.
     */
    public void setCurrentSelection(Vector currentSelection)
    {
    	this.currentSelection = currentSelection;
    }     

    public boolean isLeftOffsetSelected() 
    {
		return leftOffsetSelected;
	}	
    
	public void setLeftOffsetSelected(boolean leftOffsetSelected) 
	{
		this.leftOffsetSelected = leftOffsetSelected;
	}

	public Tragschiene getRail()
    {
	    return rail;
    }

	public void setRail(Tragschiene rail)
    {
	    this.rail = rail;
    }    
	
}
