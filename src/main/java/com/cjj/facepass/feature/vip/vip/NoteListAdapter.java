/*
 * Shows the notes of FPNoteListActivity, one row per note with its remarks, creation time and
 * author nickname. The delete icon passes the note id to the activity's confirmDeleteNote, and the
 * edit icon passes the whole note to openNoteEditor. The constructor casts its Activity to
 * FPNoteListActivity, so any other host fails with a ClassCastException.
 */
package com.cjj.facepass.feature.vip.vip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.bean.FPNoteListData;

import java.util.ArrayList;

public class NoteListAdapter extends BaseAdapter
{

    private ArrayList<FPNoteListData.FPNoteData> notes;
    private LayoutInflater inflater;
    private FPNoteListActivity activity;

    public NoteListAdapter( Activity activity, ArrayList<FPNoteListData.FPNoteData> notes )
    {
        this.inflater = LayoutInflater.from( activity );
        this.activity = (FPNoteListActivity) activity;
        this.notes = notes;
    }

    public int getCount()
    {
        // No header row, so positions map directly onto the note list.
        return notes.size();
    }

    public Object getItem( int position )
    {
        return null;
    }

    public long getItemId( int position )
    {
        return position;
    }

    private class NoteHolder
    {
        TextView noteText;
        TextView infoText;
        ImageView editIcon;
        ImageView deleteIcon;
    }

    public View getView( final int position, View convertView, ViewGroup parent )
    {
        // A fresh holder is replaced by the one stored in the tag whenever a row is reused.
        NoteHolder holder = new NoteHolder();
        if ( convertView == null )
        {
            convertView = inflater.inflate( R.layout.facepass_notelistholder, null );
            holder.noteText = (TextView) convertView.findViewById( R.id.tvNote );
            holder.infoText = (TextView) convertView.findViewById( R.id.tvInfo );
            holder.editIcon = (ImageView) convertView.findViewById( R.id.ivEdit );
            holder.deleteIcon = (ImageView) convertView.findViewById( R.id.ivDelete );
            convertView.setTag( holder );
        } else
        {
            holder = (NoteHolder) convertView.getTag();
        }

        holder.noteText.setText( notes.get( position ).getRemarks() );
        holder.infoText.setText( notes.get( position ).getCreateTime() + "   " + notes.get( position ).getNickName() );
        // Listeners are set again on every bind so a recycled row acts on the note now at its
        // position.
        holder.deleteIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                activity.confirmDeleteNote( notes.get( position ).getId() );
            }
        } );
        holder.editIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                activity.openNoteEditor(notes.get(position));
            }
        } );
        return convertView;
    }
}
