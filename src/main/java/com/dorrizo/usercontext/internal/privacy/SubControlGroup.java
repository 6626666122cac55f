package com.dorrizo.usercontext.internal.privacy;

import java.util.List;

/**
 * The sub-control rows under one privacy control.
 */
final class SubControlGroup {

	private List<ControlRow> subRows;

	List<ControlRow> getSubRows() {
		return subRows;
	}

	void setSubRows(List<ControlRow> subRows) {
		this.subRows = subRows;
	}
}
