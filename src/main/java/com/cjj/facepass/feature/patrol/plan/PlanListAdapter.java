/*
 * Binds patrol plans to list rows, one row per entry in the list it is given. It holds the
 * activity's own ArrayList, so changes there show after notifyDataSetChanged. Each row shows
 * store, device, person, name, time span and state. Its edit area opens FPPlanAddActivity_ with
 * that plan as JSON.
 */
package com.cjj.facepass.feature.patrol.plan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.patrol.bean.FPPlanItemData1;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;

public class PlanListAdapter extends BaseAdapter
{
	private ArrayList<FPPlanItemData1> plans;
	private LayoutInflater inflater;
	private Context context;

	public PlanListAdapter(Context context, ArrayList<FPPlanItemData1> plans)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.plans = plans;
	}

	public int getCount()
	{
		return plans.size();
	}

	public Object getItem(int position)
	{
		// Always null, so callers must read plans by position themselves.
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A fresh holder is made on each call but is replaced by the tagged one when a row is
		// recycled.
		PlanViewHolder holder = new PlanViewHolder();
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.facepass_planlist_holder,
					null);
			holder.editLayout = (LinearLayout) convertView
					.findViewById(R.id.llEdit);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
			holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
			holder.deviceText = (TextView) convertView
					.findViewById(R.id.tvDevice);
			holder.storeText = (TextView) convertView.findViewById(R.id.tvStore);
			holder.personText = (TextView) convertView
					.findViewById(R.id.tvPerson);
			holder.typeText = (TextView) convertView.findViewById(R.id.tvType);

			convertView.setTag(holder);
		}
		else
			holder = (PlanViewHolder) convertView.getTag();

		holder.storeText.setText(plans.get(position).areaname);
		holder.deviceText.setText(plans.get(position).nodename);
		holder.personText.setText(plans.get(position).patrolname);
		holder.nameText.setText(plans.get(position).planname);
		holder.timeText.setText(plans.get(position).executioncyclestart + "至"
				+ plans.get(position).executioncycleend);
		// Only state "0" shows as in progress and any other value shows as ended. state must be
		// non-null.
		holder.typeText
				.setText(plans.get(position).state.equals("0") ? "执行中" : "执行结束");
		// The listener is set on every bind, so a recycled row opens the plan at its current
		// position.
		holder.editLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(context, FPPlanAddActivity_.class);
				// The whole plan is sent as a JSON string under the "PlanData" key for the add
				// screen to read.
				intent.putExtra("PlanData", JsonUtil.toJson(plans.get(position)));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	private class PlanViewHolder
	{
		LinearLayout editLayout;
		TextView timeText;
		TextView nameText;
		TextView personText;
		TextView deviceText;
		TextView storeText;
		TextView typeText;
	}

}
