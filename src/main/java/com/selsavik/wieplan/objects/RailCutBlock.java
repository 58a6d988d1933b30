package com.selsavik.wieplan.objects;

import java.io.Serializable;

/**
 * One source rail placed on a cut piece: its name, the group id stamped on its objects, its offset
 * from the start of the cut and its total object width, both in mm.
 */
public class RailCutBlock implements Serializable
{
    private String name = "";
    public String getName() { return name;}
    public void setName(String n) { name=n;}

    private String uuid = null;
    public String getUuid() { return uuid;}
    public void setUuid(String u) { uuid=u;}

    private double position = 0; // Abstand vom Anfang des Schnitts
    public double getPosition() { return position;}
    public void setPosition(double n) { position=n;}

    private double length = 0; // Breite aller Objekte der Tragschiene
    public double getLength() { return length;}
    public void setLength(double n) { length=n;}
}
