/*
 * A mutable, serializable cell position; the no-argument constructor leaves both fields at 0, and
 * the setters move it in place.
 */
package com.pelsanex.crosswords.model;

import java.io.Serializable;

/**
 * A 0-based grid cell: x is the column, y the row.
 */
public class GridCoordinate implements Serializable
{
	private static final long serialVersionUID = 3021587634476182094L;
	private int x;
	private int y;

	public GridCoordinate()
	{
	}
	public GridCoordinate(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	public int getX() 
	{
		return x;
	}
	public void setX(int x) 
	{
		this.x = x;
	}
	public int getY() 
	{
		return y;
	}
	public void setY(int y) 
	{
		this.y = y;
	}
	/**
	 * Copies through the constructor rather than super.clone, so no Cloneable is needed and this
	 * never throws.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException 
	{
		return new GridCoordinate(x, y);
	}
}
