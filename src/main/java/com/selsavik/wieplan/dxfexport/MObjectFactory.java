/*
 * Maps tag strings to classes and creates sections from them. One lazily created shared instance
 * holds the map, addLink registers or replaces the class for a tag, and createObjectFromTag
 * instantiates it through its no-argument constructor. Objects made this way have no parser, so
 * setParser must be called before parse.
 */
package com.selsavik.wieplan.dxfexport;

import java.util.Hashtable;

public class MObjectFactory {

	//===== Membervariablen =====

	protected static MObjectFactory ivInstance	= null;
	protected Hashtable ivLinks					= new Hashtable();
  
	//===== Methoden =====

	public static MObjectFactory getSharedInstance() {
		if(ivInstance==null) {
			ivInstance = new MObjectFactory();
		}
    
		return ivInstance;
	}


	/**
	 * The class is resolved here, so an unknown class name fails at registration rather than at
	 * creation.
	 */
	public void addLink(String tag, String className) throws ClassNotFoundException {
		ivLinks.put(tag, Class.forName(className));
	}

  
	public void addLink(String tag, Class clazz) {
		ivLinks.put(tag, clazz);
	}

  
	public Object createObjectFromTag(String tag) throws ClassNotFoundException {
		Object obj = null;
		Class cl=(Class)ivLinks.get(tag);
		if(cl==null) {
			throw new ClassNotFoundException("Class for tag\"" + tag + "\" not registered!");
		}
    
		try {
			// The cast makes a registered class that is not an MSection throw ClassCastException,
			// while instantiation failures print a stack trace and return null.
			obj=(MSection)cl.newInstance();
    	
		} catch (InstantiationException e) {
			e.printStackTrace();
     
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
    	
			return null;
		}
    
		return obj;
	}
  
}
