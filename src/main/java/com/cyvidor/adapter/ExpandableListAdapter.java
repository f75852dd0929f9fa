/*
 * Backs an expandable list of common questions: group rows come from the groups list and child
 * rows from the inner map stored under the same group index. The count methods return 0 for null
 * collections or a group with no entry in children, so such a group simply expands to nothing.
 * Both row kinds inflate a layout whose root is cast straight to TextView, and recycled views are
 * reused without re-inflating.
 */
package com.cyvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cyvidor.hongdapay.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Common problems: one group per category name, one text row per question and answer. Children
 * of group g are children.get(g), keyed 0..n-1.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter
{
	private Context context;
	private ArrayList<String> groups;
	/**
	 * Outer key is the group position, inner key the child position; with inner keys {0, 2} the
	 * count is 2 but getChild(g, 1) returns null.
	 */
	private HashMap<Integer, HashMap<Integer, String>> children;

	public ExpandableListAdapter(Context context, ArrayList<String> groups,
			HashMap<Integer, HashMap<Integer, String>> children)
	{
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount()
	{
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		HashMap<Integer, String> child = children == null ? null : children.get(groupPosition);
		return child == null ? 0 : child.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids restart at 0 in every group; hasStableIds returning false tells the list not
		// to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// The cast requires R.layout.title (and R.layout.text below) to have a TextView as its
		// root.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.title, parent, false));
		view.setText((String) getGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent)
	{
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.text, parent, false));
		view.setText((String) getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
