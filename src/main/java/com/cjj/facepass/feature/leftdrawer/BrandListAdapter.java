/*
 * Feeds a ListView with brand rows, where each row shows an entry's areaName and a check icon. The
 * icon is visible only for the entry whose areaCode equals the session's current area code. Rows
 * are inflated once and then reused through a ViewHolder stored in the view's tag.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.bean.FPBrandItemData1;

import java.util.ArrayList;

public class BrandListAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, so getCount and getView see any later changes made to it.
     */
    private ArrayList<FPBrandItemData1> brands;
    private Context context;
    private LayoutInflater inflater;

    public BrandListAdapter(Context context2, ArrayList<FPBrandItemData1> arrayList) {
        this.inflater = LayoutInflater.from(context2);
        this.context = context2;
        this.brands = arrayList;
    }

    public int getCount() {
        return this.brands.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        // A null view means no recycled row is available, so a new row is inflated and its child
        // lookups are cached in the tag. Otherwise the cached holder is reused.
        if (view == null) {
            view = this.inflater.inflate(R.layout.facepass_brandlistholder, (ViewGroup) null);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tvBrandName);
            viewHolder.selectIcon = (ImageView) view.findViewById(R.id.ivSelect);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        TextView textView = viewHolder.nameText;
        textView.setText(this.brands.get(i).areaName);
        // The entry named with the literal "添加品牌" is drawn in the app's green. Every other name
        // uses a fixed ARGB color literal.
        if (this.brands.get(i).areaName.equals("添加品牌")) {
            viewHolder.nameText.setTextColor(this.context.getResources().getColor(R.color.default_green));
        } else {
            viewHolder.nameText.setTextColor(-8816263);
        }
        // 8 and 0 are View.GONE and View.VISIBLE. An empty session area code hides every icon, so
        // no row is marked when nothing is selected.
        if (UserSession.getInstance().getAreaCode().equals("") || !UserSession.getInstance().getAreaCode().equals(this.brands.get(i).areaCode)) {
            ImageView imageView = viewHolder.selectIcon;
            imageView.setVisibility(8);
        } else {
            ImageView imageView2 = viewHolder.selectIcon;
            imageView2.setVisibility(0);
        }
        return view;
    }

    private class ViewHolder {
        TextView nameText;
        ImageView selectIcon;

        private ViewHolder() {
        }
    }
}
