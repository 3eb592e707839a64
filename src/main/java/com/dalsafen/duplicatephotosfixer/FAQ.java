/*
 * Shows the FAQ as an expandable list. Group titles come from the R.array.group string array, and
 * one child list holds the single R.string.group_one text. Both are given to FAQAdpater, and its
 * inflater is set before the adapter is attached to the list.
 */
package com.dalsafen.duplicatephotosfixer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FAQ extends BaseActivity {

	private List<String> group = new ArrayList<>();
	private List<String> child = new ArrayList<>();

	private ArrayList<Object> childItems = new ArrayList<>();
	private ExpandableListView faqList;
	private FAQAdpater faqAdapter;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setCustomHeader(getString(R.string.faq),true);

		faqList = findViewById(R.id.expand_list);
		group = Arrays.asList(getResources().getStringArray(R.array.group));
		child = new ArrayList<>();

		child.add(getString(R.string.group_one)); // One
		// childItems is indexed by group position, so this list becomes the children of the first
		// group.
		childItems.add(child);
		ArrayList<String> groupList = new ArrayList<>();
		groupList.addAll(group);
		faqAdapter = new FAQAdpater(groupList, childItems, this);
		faqAdapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				this);
		faqList.setAdapter(faqAdapter);
	}

	/**
	 * Converts density-independent pixels to pixels, rounding by adding 0.5 before truncating; 3
	 * dips at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public int GetPixelFromDips(float dips) {

		final float scale = getResources().getDisplayMetrics().density;

		return (int) (dips * scale + 0.5f);
	}


	@Override
	protected int layout() {
		return R.layout.faq;
	}
}
