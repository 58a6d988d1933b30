/*
 * Serializable named preset holding a cut count, aufreih, ueberstand, a rail article number, an
 * error text and an array of RailCut objects. toString yields only the name, so anything that
 * shows the preset through toString displays that name. inspect summarizes the numbers and the
 * size of the cut array.
 */
package com.selsavik.wieplan.objects;

import java.io.Serializable;

public class RailCutPreset implements Serializable {
    protected String error = null;
    public String getError() {return error;}
    public void setError( String l ) { error = l; }

    private String name = "";
    public String getName() { return name;}
    public void setName(String n) { name=n;}

    /**
     * Kept apart from railCut.length; neither setter keeps the two in step.
     */
    private int cutCount = 1; 
    public int getCutCount() { return cutCount;}
    public void setCutCount(int n) { cutCount=n;}

    private double aufreih = 20; // Zugabe am Anfang
    public double getAufreih() {return aufreih;} 
    public void setAufreih( double n ) {aufreih = n;}

    private double ueberstand = 20; // Überständige Restlängen
    public double getUeberstand() {return ueberstand;}
    public void setUeberstand( double n ) {ueberstand=n;}

    /**
     * Starts with one default RailCut, so index 0 is a stored object on a fresh preset.
     */
    private RailCut [] railCut = {new RailCut()}; // Array der Längen
    public RailCut[] getRailCut() { return railCut;}
    public void setRailCut(RailCut[] cuts) { railCut = cuts;}
    
    // Liefert einen neuen Schnitt, wenn der Index ausserhalb liegt
    public RailCut getRailCut(int p) { 
        // Only the upper bound is checked. With one stored cut, p of 3 returns a fresh default
        // RailCut that is not stored, while a negative p throws ArrayIndexOutOfBoundsException.
        if (p<railCut.length) 
            return railCut[p];
        else 
            return new RailCut();
    }
    
    /**
     * Unlike the getter, a write beyond the array throws rather than growing it.
     */
    public void setRailCut(int p, RailCut cut) { railCut[p] = cut;}

    @Override
    public String toString() {return name;}
    
    public String inspect() {return "<RailCutPreset aufreih="+getAufreih()+" ueberstand="+getUeberstand()+" cut.length="+getRailCut().length+">";}

	protected String railArticleNumber;
	public String getRailArticleNumber() {
		return railArticleNumber;
	}
	public void setRailArticleNumber(String railArticleNumber) {
		this.railArticleNumber = railArticleNumber;
	}
}
