/*
 * Lists a member's image tags below a fixed header row and loads each picture from its URL with a
 * progress display. Tapping a picture opens it in PhotoViewActivity, with a shared-element
 * transition where the platform supports it. Row handling matches ImageTagAdapter: row 0 is the
 * header and data rows read entry position-1.
 */
package com.cjj.facepass.feature.vip.vip;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.base.PhotoViewActivity;
import com.cjj.facepass.control.FPProgressImageView;
import com.cjj.facepass.feature.vip.bean.FPVipImageTagData1;
import com.dalbeto.callback.JKImageViewListener;

import java.util.ArrayList;

public class VipImageAdapter extends BaseAdapter
{
    private ArrayList<FPVipImageTagData1> imageTags;
    private LayoutInflater inflater;

    /**
     * Builds the intent through PhotoViewActivity.createIntent, passing the image URL as tag and
     * passing shouldZip through. On API 21 and later, the tapped view gets the transition name and
     * the activity starts with a scene transition, so the image animates into the viewer; older
     * versions start it plainly.
     */
    private void openPhotoView( String tag, View view, String transitionName, boolean shouldZip )
    {
        Intent photoViewIntent;
        photoViewIntent = PhotoViewActivity.createIntent( activity, transitionName, tag, shouldZip );

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            view.setTransitionName( transitionName );
            ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
                    activity, view, transitionName );
            activity.startActivity( photoViewIntent, transitionActivityOptions.toBundle() );
        } else
        {
            activity.startActivity( photoViewIntent );

        }
    }

    private Activity activity;

    public VipImageAdapter( Activity activity, ArrayList<FPVipImageTagData1> imageTags )
    {
        this.inflater = LayoutInflater.from( activity );
        this.activity = activity;
        this.imageTags = imageTags;
    }

    public int getCount()
    {
        // Adds the header row; an empty list still shows one row.
        return imageTags.size() + 1;
    }

    public Object getItem( int position )
    {
        return null;
    }

    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public int getItemViewType( int position )
    {
        // Type 1 is the header and type 2 is a data row.
        if ( position == 0 )
        {
            return 1;
        } else
        {
            return 2;
        }
    }

    private class VipImageHolder
    {
        FPProgressImageView image;
        TextView detailText;
        TextView dateText;
    }

    private void bindDefaultHolder( VipImageHolder holder )
    {
        holder.image.setImageResource( R.mipmap.member_list_photo );
        holder.detailText.setText( "更多详情" );
        holder.dateText.setText( "" );
    }

    public View getView( final int position, View convertView, ViewGroup parent )
    {
        if ( getItemViewType( position ) == 1 )
        {
            // The header ignores convertView and is inflated on each call.
            return inflater.inflate( R.layout.facepass_imagetaglistholder1, null );
        } else
        {
            final VipImageHolder holder;
            if ( convertView == null )
            {
                holder = new VipImageHolder();
                convertView = inflater.inflate( R.layout.facepass_imagetaglistholder2, null );
                holder.detailText = (TextView) convertView.findViewById( R.id.tvAddress );
                holder.dateText = (TextView) convertView.findViewById( R.id.tvDate );
                holder.image = (FPProgressImageView) convertView.findViewById( R.id.jkivPush );
                convertView.setTag( holder );
            } else
            {
                holder = (VipImageHolder) convertView.getTag();
            }
            holder.detailText.setVisibility( View.VISIBLE );
            holder.dateText.setVisibility( View.VISIBLE );
            // Clears the previous row's picture and date before the new URL loads.
            bindDefaultHolder( holder );
            final FPProgressImageView image = holder.image;
            // The listener writes progress to the row's own image view, captured as a final local,
            // and onFinish sets it to 100 so the indicator completes.
            holder.image.setImageLoadListener( new JKImageViewListener()
            {
                @Override
                public void onProgress(int progress)
                {
                    if (image != null)
                    {
                        image.setProgress(progress);
                    }
                }

                @Override
                public void onFinish()
                {
                    image.setProgress(100);
                }
            });
            // row 0 is the header, so data rows are shifted by one
            holder.image.setImageHttp( imageTags.get( position - 1 ).imageTagUrl );
            // The click reads the entry when tapped and opens it under the fixed transition name
            // "transitionImg" with shouldZip true.
            holder.image.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    openPhotoView( (imageTags.get( position - 1 ).imageTagUrl ),
                            v, "transitionImg", true );
                }
            } );
            holder.dateText.setText( imageTags.get( position - 1 ).addTime );

            return convertView;
        }
    }
}
