/*
 * Adapts a list of FPTemplateData to rows that show each template's name and a check icon. The
 * icon's drawable follows the item's checked flag.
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
import com.cjj.facepass.feature.patrol.bean.FPTemplateData;

import java.util.ArrayList;

public class TemplateItemAdapter extends BaseAdapter{

    private Context                     context;
    private LayoutInflater              inflater;
    private ArrayList<FPTemplateData>   templates;

    public TemplateItemAdapter(Context context, ArrayList<FPTemplateData> templates)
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

        TemplateItemViewHolder holder = new TemplateItemViewHolder();

        // A new row is inflated only when there is no view to recycle, and its holder is stored in
        // the tag. Recycled rows reuse that holder.
        if(view == null)
        {
            view = inflater.inflate(R.layout.facepass_templateitem_holder, null);
            holder.nameView = (TextView)view.findViewById(R.id.tvType);
            holder.checkIcon = (ImageView)view.findViewById(R.id.ivSelect);
            view.setTag(holder);
        }
        else
        {
            holder = (TemplateItemViewHolder)view.getTag();
        }

        holder.nameView.setText(templates.get(i).name);
        // The checked flag chooses between two drawables on every bind, so a recycled row always
        // shows the icon for its current item.
        holder.checkIcon.setImageResource(
                templates.get(i).checked ? R.drawable.facepass_shaper_edittext : R.drawable.template_emptypoint);

        return view;
    }

    private class TemplateItemViewHolder
    {
        TextView    nameView;
        ImageView   checkIcon;
    }
}
