/*
 * Supplies FAQ data to an ExpandableListView. parentItems gives one title per group, and childtems
 * holds, at each group position, a list of strings rendered as HTML for that group's rows.
 * setInflater must be called before the list asks for any row view, because both view methods
 * inflate through it. Group rows alternate background colours by position.
 */
package com.dalsafen.duplicatephotosfixer;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class FAQAdpater extends BaseExpandableListAdapter {
	private ArrayList<String> parentItems;

	/**
	 * getChildrenCount and getChildView cast each element to ArrayList<String>.
	 */
	private ArrayList<Object> childtems;
	private LayoutInflater inflater;
	private Activity activity;
	Context cntxt;

	/**
	 * Overwritten with the current group's list on every getChildView call.
	 */
	private ArrayList<String> child;

	public FAQAdpater(ArrayList<String> pGroup, ArrayList<Object> pChild, Context cntxt) {
		this.parentItems = pGroup;
		this.childtems = pChild;
		this.cntxt = cntxt;

	}

	public void setInflater(LayoutInflater inflater, Activity activity) {
		this.inflater = inflater;
		this.activity = activity;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return ((ArrayList<String>) childtems.get(groupPosition)).size();
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		child = (ArrayList<String>) childtems.get(groupPosition);


			if (convertView == null) {


				convertView = inflater.inflate(R.layout.faq_child_item, null);
			}



 			TextView textView = convertView.findViewById(R.id.text);
			// Child text goes through Html.fromHtml, so markup in the string resource is rendered
			// rather than shown literally.
			textView.setText(Html.fromHtml(child.get(childPosition)));

			return convertView;

	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {


			convertView = inflater.inflate(R.layout.faq_group_item, null);



		}

		TextView title = convertView.findViewById(R.id.title);
		title.setText(parentItems.get(groupPosition));


		// Odd group positions get listviewcolor_one and even ones get listvewcolor_two, so
		// position 0 uses listvewcolor_two.
		if (groupPosition % 2 == 1) {
			convertView.setBackgroundColor(cntxt.getResources().getColor(
					R.color.listviewcolor_one));
		} else {
			convertView.setBackgroundColor(cntxt.getResources().getColor(
					R.color.listvewcolor_two));
		}
		return convertView;

	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public int getGroupCount() {
		return parentItems.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
