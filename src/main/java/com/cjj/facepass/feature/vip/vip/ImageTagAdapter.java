/*
 * Lists image tags below a fixed header row. Row 0 inflates facepass_imagetaglistholder1 each
 * time. Later rows reuse facepass_imagetaglistholder2 views through an ImageTagHolder kept in the
 * view tag and show entry position-1. The tag list is held by reference, so callers change it and
 * then notify.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPProgressImageView;
import com.cjj.facepass.feature.vip.bean.FPImageTagInfo;

import java.util.ArrayList;

public class ImageTagAdapter extends BaseAdapter {
    private ArrayList<FPImageTagInfo> imageTags;
    private LayoutInflater inflater;

    private Context context;
    public ImageTagAdapter(Context context, ArrayList<FPImageTagInfo> imageTags)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageTags = imageTags;
    }



    public int getCount()
    {
        // One extra row for the header; 3 tags give 4 rows, and an empty list shows only the
        // header.
        return imageTags.size() + 1;
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 1 marks the header and type 2 marks a data row.
        if (position == 0)
        {
            return 1;
        } else
        {
            return 2;
        }
    }


    private class ImageTagHolder
    {
        FPProgressImageView image;
        TextView detailText;
        TextView dateText;
    }

    private void bindDefaultHolder(ImageTagHolder holder)
    {
        holder.image.setImageResource(R.mipmap.member_list_photo);
        holder.detailText.setText("更多详情");
        holder.dateText.setText("");
    }


    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (getItemViewType(position) == 1)
        {
            // The header ignores convertView and is inflated fresh on every call.
            return inflater.inflate(R.layout.facepass_imagetaglistholder1, null);
        } else
        {
            final ImageTagHolder holder;
            if (convertView == null)
            {
                holder = new ImageTagHolder();
                convertView = inflater.inflate(R.layout.facepass_imagetaglistholder2, null);
                holder.detailText = (TextView)convertView.findViewById(R.id.tvAddress);
                holder.dateText = (TextView) convertView.findViewById(R.id.tvDate);
                holder.image = (FPProgressImageView) convertView.findViewById(R.id.jkivPush);

                convertView.setTag(holder);
            } else
            {
                holder = (ImageTagHolder) convertView.getTag();
            }
            holder.detailText.setVisibility(View.VISIBLE);
            holder.dateText.setVisibility(View.VISIBLE);
            // Resets image and text to the placeholder first, so a reused row never keeps the
            // previous tag's picture or date.
            bindDefaultHolder(holder);
            // row 0 is the header, so data rows are shifted by one
            holder.image.setImagePath(imageTags.get(position -1).imagePath);
            holder.dateText.setText(imageTags.get(position -1).addTime);

            return convertView;
        }
    }

}
