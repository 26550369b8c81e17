/*
 * Displays a list of persons mixed with header rows. Rows with type 0 show a name, a role label
 * and a head image, and all other rows show a header text taken from nickname.
 * findPositionByInitial lets a caller jump to the first person whose name, converted to pinyin,
 * starts with a given letter.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.patrol.bean.FPQueryPersonData1;
import com.cjj.facepass.util.PinyinHelper;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

public class SelectPersonAdapter extends BaseAdapter{

    private LayoutInflater            inflater;
    private ArrayList<FPQueryPersonData1> persons;
    private Context                   context;

    public SelectPersonAdapter(Context context, ArrayList<FPQueryPersonData1> persons)
    {
        this.inflater  = LayoutInflater.from(context);
        this.context   = context;
        this.persons   = persons;
    }

    /**
     * This method scans in list order and skips rows with an empty cid. It converts the nickname,
     * or "尚未注册" when the nickname is empty, to pinyin through PinyinHelper, upper-cases it and
     * compares the first character with initial. It returns the first matching index, or -1 when
     * the list is null or nothing matches.
     */
    public int findPositionByInitial(char initial)
    {
        if(persons == null)
            return -1;
        for(int i = 0; i < persons.size(); i++)
        {
            if(TextUtils.isEmpty(persons.get(i).cid))
                continue;
            if(PinyinHelper.getInstance().toPinyin(
                    TextUtils.isEmpty(persons.get(i).nickname)?"尚未注册":persons.get(i).nickname)
                    .toUpperCase().charAt(0) == initial)
                return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return persons.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        PersonViewHolder holder = new PersonViewHolder();

        if(persons.get(i).type == 0)
        {
            // Header rows are inflated without a tag. A recycled header view reaching this branch
            // therefore has a null tag and is inflated again instead of being cast to a holder.
            if(view == null || view.getTag() == null)
            {
                view = inflater.inflate(R.layout.facepass_patrol_selectperson_holder, null);
                holder.nameView = (TextView)view.findViewById(R.id.tvName);
                holder.typeView = (TextView)view.findViewById(R.id.tvType);
                holder.headView = (JKImageView) view.findViewById(R.id.ivHead);
                view.setTag(holder);
            }
            else
            {
                holder = (PersonViewHolder)view.getTag();
            }

            if(persons.get(i) != null)
            {
                holder.nameView.setText(TextUtils.isEmpty(persons.get(i).nickname)?"尚未注册":persons.get(i).nickname);
                // Names that are empty or equal the placeholder text are drawn in red, and all
                // other names in the default colour.
                if(TextUtils.isEmpty(persons.get(i).nickname)||
                        persons.get(i).nickname.equals("尚未注册"))
                    holder.nameView.setTextColor(Color.RED);
                else
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_default));

                // role ids
                if("e36700c9-cc0b-4eac-bae6-7e1d4e4609a4".equals(persons.get(i).cid))
                    holder.typeView.setText("区域经理");
                else if("8f6381b4-b317-4486-8d29-7f13cdb278e9".equals(persons.get(i).cid))
                    holder.typeView.setText("店长");
                else if("e0a77e83-590e-45ef-93f1-cac05e837e94".equals(persons.get(i).cid))
                    holder.typeView.setText("品牌管理员");
                // The placeholder image is set before the image URL is bound, so rows without an
                // imagePath show the placeholder.
                holder.headView.setImageResource(R.mipmap.vip_head_bg_small);
                holder.headView.setImageHttp(null);
                if(!TextUtils.isEmpty(persons.get(i).imagePath))
                    holder.headView.setImageHttp(persons.get(i).imagePath);
            }
        }
        else
        {
            // Header rows are inflated anew on every call and never reuse the passed-in view.
            view = inflater.inflate(R.layout.facepass_patrol_selectperson_header, null);
            holder.nameView = (TextView)view.findViewById(R.id.tvHeader);
            holder.nameView.setText(persons.get(i).nickname);
        }
        return view;
    }

    private class PersonViewHolder
    {
        TextView    nameView;
        TextView    typeView;
        JKImageView headView;
    }
}
