/*
 * Serializable record of one participant's layout for one portlet: grid row and column, height,
 * and display state; the id is fixed at construction.
 */
package org.belrorix.jounin;

import java.io.Serializable;

/**
 * Where and how one participant sees one portlet of a portal.
 */
public class ParticipantProfile implements Serializable {

	private static final long serialVersionUID = 784512369L;

	public static enum PortletState {
		CLOSE, HELP, VIEW, EDIT
	};

	private String id;
	private int row;
	private int col;
	private int height;
	/**
	 * A new profile starts in VIEW, and row, col and height start at 0.
	 */
	private PortletState state = PortletState.VIEW;

	/**
	 * The id can't be changed after this.
	 */
	public ParticipantProfile(String id) {
		this.id = id;
	}

	public int getRow() { return row; }
	public void setRow(int row) { this.row = row; }
	public int getCol() { return col; }
	public void setCol(int col) { this.col = col; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public PortletState getState() { return state; }
	public void setState(PortletState state) { this.state = state; }
}
