/*
 * Displays one VIP member as a list row. bind clears the text fields and star image, then fills in
 * the name, phone, star picture and rating, and the member type. The phone icon appears only when
 * the member has a number; avatar() shows that number in a dialog whose "呼叫" button opens the
 * dialer. The child view fields must be assigned before bind or avatar is called.
 */
package com.cjj.facepass.feature.vip.vip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;
import com.cjj.facepass.feature.vip.bean.FPVipListData1;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

public class VipListItemView extends LinearLayout
{

    RelativeLayout container;
    JKImageView avatar;
    FPStarImageView starImage;
    JKTextView nameText;
    JKTextView phoneText;
    JKTextView typeText;

    private Context context;

    public VipListItemView( Context context )
    {
        super( context );
        this.context = context;
    }

    void recycle()
    {

    }

    /**
     * Clears stale values so a reused row shows nothing from the previous member where the new one
     * has no data.
     */
    private void resetViews()
    {

        nameText.setText( "" );
        phoneText.setText( "" );
        starImage.setImageResource(R.mipmap.vip_head_bg_small);
        typeText.setText( "" );

    }

    public void bind( FPVipListData1 item )
    {
        resetViews();
        container.setBackgroundResource( R.drawable.facepass_whitebg );
        nameText.setText( item.personName );
        nameText.setTextColor( 0xff666666 );
        // An empty phone hides the icon; phone must not be null, since equals is called on it.
        if ( !( item.phone.equals( "" ) ) )
        {
            phoneText.setText( item.phone );
            avatar.setVisibility( VISIBLE );
        } else
        {
            avatar.setVisibility( GONE );
        }
        starImage.setImageHttp(item.image);
        starImage.setStar(item.star);
        // The type is shown with a leading "/"; an empty type leaves the field blank from
        // resetViews.
        if ( !( item.personTypeName.equals( "" ) ) )
        {
            typeText.setText( "/" + item.personTypeName );
        }
    }

    void avatar()
    {
        new AlertDialog.Builder( context ).setMessage( phoneText.getText() )
                .setPositiveButton( "呼叫", new AlertDialog.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call.
                        Intent intent = new Intent( Intent.ACTION_DIAL );
                        intent.setData( Uri.parse( "tel:" + phoneText.getText() ) );
                        context.startActivity( intent );
                    }
                } ).setNegativeButton( "取消", null ).show();
    }
}
