/*
 * Starts submitted flows and hands shared keys to the newest one: submitting a non-empty flow lets
 * every live flow give up the keys it claims, drops flows already finished, then starts the new
 * flow with the shared config.
 */
package com.dalbeto.task;

import com.dalbeto.holder.FlagHolder;

import java.util.ArrayList;

public class TaskScheduler {
    private ArrayList<TaskFlow> tasks = new ArrayList<TaskFlow>();

    private FlagHolder config = new FlagHolder(false);

    private int submitCount = 0;

    public TaskScheduler(FlagHolder tConfig) {
        if(tConfig != null){
            config = tConfig;
        }
    }

    public synchronized int submit(final TaskFlow task) {
        // The counter also advances for empty flows, which are finished and never kept; its value
        // is returned as the submission number.
        submitCount++;
        if(task.getActionCount() == 0){
            task.finish();
            return submitCount;
        }
        ArrayList<TaskFlow> deleteList = new ArrayList<>();

        for(int i = 0; i < tasks.size();i++){
            TaskFlow item = tasks.get(i);
            boolean toDelete = item.prepare(task.getFlags());
            if(toDelete){
                deleteList.add(item);
            }
        }

        for(int i = 0; i < deleteList.size();i++){
            tasks.remove(deleteList.get(i));
        }

        task.setStartIndex(submitCount);
        tasks.add(task);
        task.start(config);

        return submitCount;
    }

    public void cancelAll(){
        for(int i = 0; i < tasks.size(); i++){
            tasks.get(i).cancel();
        }
    }
}
