/*
 * Tree node with caption, level and child items; prints as its caption.
 */
package com.bravaza.data_classes;

import java.util.ArrayList;

public class TreeItem {
	public String id;
	public String caption;
	public String level;
	public ArrayList<TreeItem> items;
	
	@Override
	public String toString() {
		return caption;
	}
}
