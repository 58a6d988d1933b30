/*
 * Serializable record of one rail cut: length, position, aufreih, ueberstand, block distance and a
 * Vector of RailCutBlock entries, each with plain getters and setters. inspect renders all of
 * them, plus the block count, as one bracketed string.
 */
package com.selsavik.wieplan.objects;

import java.io.Serializable;
import java.util.Vector;

public class RailCut implements Serializable
{
    private double aufreih = 20; // Zugabe am Anfang
    public double getAufreih() {return aufreih;} 
    public void setAufreih( double n ) {aufreih = n;}

    private double ueberstand = 20; // Überständige Restlängen
    public double getUeberstand() {return ueberstand;}
    public void setUeberstand( double n ) {ueberstand=n;}

    /**
     * Protected, unlike the other numbers, so subclasses can use it directly.
     */
    protected double length    = 500; // Total length of rail
    public double getLength() { return length;}
    public void setLength(double n ) { length=n;}

    private double position    = 500;
    public double getPosition() { return position;}
    public void setPosition(double n ) { position=n;}

    private double blockDistance = 50; // Abstand der Blöcke
    public double getBlockDistance() { return blockDistance;}
    public void setBlockDistance(double n ) { blockDistance=n;}

    protected Vector<RailCutBlock> railCutBlocks = new Vector<RailCutBlock>(); // Vektor der Blöcke
    /**
     * The getter and setter share the Vector itself, not a copy, so edits through either affect
     * this cut.
     */
    public Vector<RailCutBlock> getRailCutBlocks() { return railCutBlocks;}
    public void setRailCutBlocks(Vector<RailCutBlock> blocks) { railCutBlocks = blocks;}
    
    /**
     * Indexed access maps straight to Vector.get and set: an index outside 0 to size-1 throws
     * ArrayIndexOutOfBoundsException, and set never grows the Vector.
     */
    public RailCutBlock getRailCutBlocks(int p) { return railCutBlocks.get(p);}
    public void setRailCutBlocks(int p, RailCutBlock left) { railCutBlocks.set(p, left);}
    
    /**
     * Calls size() on the block Vector, so it must not be null here.
     */
    public String inspect() {return "<RailCut length="+getLength()+" position="+getPosition()+" aufreih="+getAufreih()+" ueberstand="+getUeberstand()+" blockDistance="+getBlockDistance()+" blocks.length="+getRailCutBlocks().size()+">";}

}
