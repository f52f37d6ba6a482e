/*
 * Backs an expandable list in which each CatalogueInfor is a group and the entries of its
 * configlist are that group's children. The adapter holds its own copy of the list, and
 * setCatalogueInfors swaps in new contents and tells the view to refresh. The same "has a
 * non-empty configlist" test decides the child count, what getChild returns and which of two
 * header layouts a group shows, so a header's style always matches whether the group can expand.
 * Group headers show the first title and child rows show the second title.
 */
package com.king.sysclearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bj.syslearning.R;
import com.king.percent.support.PercentRelativeLayout;
import com.king.sysclearning.bean.CatalogueInfor;

import java.util.ArrayList;
import java.util.List;

public class CatalogueAdapter extends BaseExpandableListAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private List<CatalogueInfor> catalogueInfors;

    public CatalogueAdapter(Activity context, List<CatalogueInfor> catalogueInfors) {
        super();
        this.context = context;
        // The caller's list is copied, so later changes the caller makes to it do not reach the
        // view unless they go through setCatalogueInfors.
        this.catalogueInfors = new ArrayList<>(catalogueInfors);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The contents are replaced in place rather than by assigning a new list, and
     * notifyDataSetChanged must come after the swap so the list re-reads group and child counts
     * from the new data.
     */
    public void setCatalogueInfors(List<CatalogueInfor> catalogueInfors) {
        this.catalogueInfors.clear();
        this.catalogueInfors.addAll(catalogueInfors);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return catalogueInfors.size();
    }

    public int getChildrenCount(int groupPosition) {
        // A null configlist and an empty one both give zero children. A configlist of 3 entries
        // gives 3.
        return catalogueInfors.get(groupPosition).getConfiglist() != null && catalogueInfors.get(groupPosition).getConfiglist().size() > 0 ?
                catalogueInfors.get(groupPosition).getConfiglist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return catalogueInfors.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // For a group with no children this returns null instead of throwing. Otherwise an
        // out-of-range childPosition throws from List.get.
        return catalogueInfors.get(groupPosition).getConfiglist() != null && catalogueInfors.get(groupPosition).getConfiglist().size() > 0 ?
                catalogueInfors.get(groupPosition).getConfiglist().get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child's index alone, so it is only distinct among children of the
        // same group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (null == convertView) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_list_catalogue_stair,
                    null);
            holder.stairLayout = (PercentRelativeLayout) convertView
                    .findViewById(R.id.prl_stair);
            holder.stairTitle = (TextView) convertView
                    .findViewById(R.id.tv_stair);
            holder.wSLayout = (PercentRelativeLayout) convertView
                    .findViewById(R.id.prl_without_secondary);
            holder.wSTitle = (TextView) convertView
                    .findViewById(R.id.tv_without_secondary);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Both header variants live in one inflated layout, and exactly one is made visible on
        // each bind. This matters because a recycled header may last have shown the other variant.
        if (catalogueInfors.get(groupPosition).getConfiglist() != null && catalogueInfors.get(groupPosition).getConfiglist().size() > 0) {
            holder.stairLayout.setVisibility(View.VISIBLE);
            holder.wSLayout.setVisibility(View.GONE);
            holder.stairTitle.setText(catalogueInfors.get(groupPosition)
                    .getFirstTitle());
        } else {
            holder.stairLayout.setVisibility(View.GONE);
            holder.wSLayout.setVisibility(View.VISIBLE);
            holder.wSTitle.setText(catalogueInfors.get(groupPosition)
                    .getFirstTitle());
        }
        return convertView;
    }

    /**
     * Caches both alternative header sections, the expandable "stair" one and the childless one,
     * together with their titles.
     */
    private class GroupViewHolder {
        public PercentRelativeLayout stairLayout;
        public TextView stairTitle;

        public PercentRelativeLayout wSLayout;
        public TextView wSTitle;
    }

    /**
     * Caches the single title view of a child row.
     */
    private class ChildViewHolder {
        public TextView secondaryTitle;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (null == convertView) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_list_catalogue_secondary,
                    null);
            holder.secondaryTitle = (TextView) convertView
                    .findViewById(R.id.tv_secondary);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Only reached for groups where getChildrenCount returned more than zero.
        holder.secondaryTitle.setText(catalogueInfors.get(groupPosition).getConfiglist().get(childPosition).getSecondTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row accepts clicks.
        return true;
    }

}
