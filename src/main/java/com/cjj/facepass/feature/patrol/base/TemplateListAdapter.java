/*
 * Adapts a list of FPTemplateListData to rows that show each template's name. Only checked entries
 * show a selection mark. It reuses the same row layout as TemplateItemAdapter but binds
 * templatename instead of name.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.patrol.bean.FPTemplateListData;

import java.util.ArrayList;

public class TemplateListAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context        context;
    private ArrayList<FPTemplateListData> templates;

    public TemplateListAdapter(Context context, ArrayList<FPTemplateListData> templates)
    {
        this.context   = context;
        this.inflater  = LayoutInflater.from(context);
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TemplateListViewHolder holder = new TemplateListViewHolder();

        // A new row is inflated only when there is no view to recycle, and its holder is kept in
        // the tag for later binds.
        if(view == null)
        {
            view = inflater.inflate(R.layout.facepass_templateitem_holder, null);
            holder.nameView = (TextView)view.findViewById(R.id.tvType);
            holder.checkIcon = (ImageView)view.findViewById(R.id.ivSelect);
            view.setTag(holder);
        }
        else
        {
            holder = (TemplateListViewHolder)view.getTag();
        }

        holder.nameView.setText(templates.get(i).templatename);
        // A checked entry makes the icon visible and sets the selection mark. Any other entry
        // hides the icon with GONE, so a recycled row that was checked before does not keep the
        // mark.
        if(templates.get(i).checked)
        {
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setImageResource(R.mipmap.patrol_template_select);
        }
        else
            holder.checkIcon.setVisibility(View.GONE);

        return view;
    }

    private class TemplateListViewHolder
    {
        TextView    nameView;
        ImageView   checkIcon;
    }
}
