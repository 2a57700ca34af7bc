/*
 * Shows question categories as expandable groups, with their problem and answer pairs as children.
 * The children list runs parallel to groups: entry i holds the questions of group i. Both lists
 * therefore need the same length, or the child lookups fail with an index error. Views are
 * recycled but looked up by id on every bind, and group and child ids are simply their positions.
 */
package com.torvavel.diamondprice.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.diamondprice.R;
import com.torvavel.diamondprice.info.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题：分类为组，问题和答案为子项
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groups;
	private List<ArrayList<QuestionInfo>> children;

	public ExpandableListAdapter(Context context, List<String> groups, List<ArrayList<QuestionInfo>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Indexes into the parallel children list; a group whose list is empty shows no children.
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are positions, which shift when the data changes, so they are not declared stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, because the text and the indicator below are reset on
		// every call. The image is picked from isExpanded, so it flips when the group opens or
		// closes.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_question_group, null);
		}
		((TextView) convertView.findViewById(R.id.item_group_text)).setText(groups.get(groupPosition));
		((ImageView) convertView.findViewById(R.id.item_group_image))
				.setImageResource(isExpanded ? R.drawable.image_quertion_gone : R.drawable.image_quertion_show);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_question_child, null);
		}
		QuestionInfo info = children.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.item_problem_text)).setText(info.getProblem());
		((TextView) convertView.findViewById(R.id.item_answer_text)).setText(info.getAnswer());
		return convertView;
	}

	/**
	 * Children are display-only rows, so none can be selected.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
