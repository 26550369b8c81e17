/*
 * Adapts the task list shared with FPTaskListActivity into rows that show time, area, patrol
 * person and a horizontal strip of picture URLs. The list is the caller's own instance, so once
 * notifyDataSetChanged is called the rows follow whatever the activity has added or cleared. A
 * row's submit button appears only when the task's patrol phone equals the logged-in user name.
 * The button opens FPTaskDetailActivity_ with the task serialized under "Task", the key that
 * activity reads.
 */
package com.cjj.facepass.feature.patrol.task;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.control.DividerItemDecoration;
import com.cjj.facepass.feature.patrol.base.TaskImageAdapter;
import com.cjj.facepass.feature.patrol.bean.FPPictureData;
import com.cjj.facepass.feature.patrol.bean.FPTaskListData;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<FPTaskListData> tasks;

    public TaskListAdapter(Context context, ArrayList<FPTaskListData> taskList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The reference itself is kept, so getCount and getView always read the activity's current
        // contents.
        this.tasks = taskList;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so a row's id changes when rows before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new row inflates the layout and sets up its picture strip once; a recycled row reuses
        // the holder stored in its tag instead of the one made above.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.facepass_tasklist_holder, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.areaText = (TextView) convertView.findViewById(R.id.tvArea);
            holder.personText = (TextView) convertView.findViewById(R.id.tvPerson);
            holder.submitButton = (TextView) convertView.findViewById(R.id.tvSubmit);
            holder.picturesList = (RecyclerView) convertView.findViewById(R.id.recyclerview);
            holder.pictureAdapter = new TaskImageAdapter();

            holder.picturesList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            holder.picturesList.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.HORIZONTAL,
                    context.getResources().getDimensionPixelSize(R.dimen.divider_height)));
            holder.pictureAdapter.a(false);
            holder.picturesList.setAdapter(holder.pictureAdapter);
            holder.picturesList.setItemAnimator(new DefaultItemAnimator());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.timeText.setText(tasks.get(position).datetime);
        holder.areaText.setText("" + tasks.get(position).gatewayname);
        holder.personText.setText("" + tasks.get(position).patrolname);
        // Visibility is set on every bind because a recycled row would otherwise keep the state of
        // the task it showed before.
        if (!tasks.get(position).patrolphone.equals(UserSession.getInstance().getUserName())) {
            holder.submitButton.setVisibility(View.GONE);
        } else {
            holder.submitButton.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind so that a recycled row opens the task at its
        // current position.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FPTaskDetailActivity_.class);
                intent.putExtra("Task", JsonUtil.toJson(tasks.get(position)));
                context.startActivity(intent);
            }
        });

        // Each bind rebuilds the URL list from the task's pictures and hands it to that row's own
        // picture adapter.
        ArrayList<String> pics = new ArrayList<>();
        for (FPPictureData data : tasks.get(position).picturearry) {
            pics.add(data.pictureurl);
        }

        holder.pictureAdapter.a(pics);

        return convertView;
    }

    /**
     * Caches one inflated row's views and picture adapter so that lookups and strip setup run only
     * when the row is inflated.
     */
    private class ViewHolder {
        TextView timeText;
        TextView areaText;
        TextView personText;
        TextView submitButton;
        RecyclerView picturesList;
        TaskImageAdapter pictureAdapter;
    }
}
