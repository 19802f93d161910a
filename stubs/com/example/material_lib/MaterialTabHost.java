/* Replacement for the material tabs library (not served here): a row of tabs, one selected. */
package com.example.material_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.MaterialTab;

public class MaterialTabHost extends LinearLayout {
	private final List<MaterialTab> tabs = new ArrayList<MaterialTab>();
	private MaterialTab selected;

	public MaterialTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaterialTab newTab() {
		return new MaterialTab(getContext(), this);
	}

	public void addTab(MaterialTab tab) {
		tab.position = tabs.size();
		tabs.add(tab);
		addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		if (selected == null) {
			setSelectedNavigationItem(0);
		}
	}

	/** Marks a tab selected without telling its listener (the pager already moved). */
	public void setSelectedNavigationItem(int position) {
		selected = tabs.get(position);
		for (MaterialTab tab : tabs) {
			tab.view.setSelected(tab == selected);
		}
	}

	/** A tap on a tab: selects it and tells the listeners. */
	public void select(MaterialTab tab) {
		MaterialTab previous = selected;
		setSelectedNavigationItem(tab.getPosition());
		if (previous == tab) {
			tab.listener.onTabReselected(tab);
			return;
		}
		if (previous != null) {
			previous.listener.onTabUnselected(previous);
		}
		tab.listener.onTabSelected(tab);
	}
}
