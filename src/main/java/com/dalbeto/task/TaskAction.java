/*
 * Base for one step of a flow, which calls evaluate to decide whether the step runs, then prepare,
 * and later pause, resume, finish or cancel. A subclass lists its flag names in keys, copies them
 * into pendingKeys while running and removes each when done; notifyFinished reports only once none
 * remain.
 */
package com.dalbeto.task;

import com.dalbeto.holder.FlagHolder;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class TaskAction{
    protected int duration;
    /**
     * Set by the flow before prepare to the wall-clock time this step should end.
     */
    public long startTime;

    protected boolean enabled = true;

    protected FlagHolder config;
    protected ArrayList<String> pendingKeys = new ArrayList<String>();
    protected ArrayList<String> keys = new ArrayList<String>();

    protected ActionDoneListener listener;

    protected boolean running = false;

    public abstract int evaluate(HashMap<String, Boolean> flags);

    public void notifyFinished(){
        if(pendingKeys.size() == 0 && listener != null) {
            listener.onActionDone();
        }
    }

    public void setListener(ActionDoneListener tListener){
        listener = tListener;
    }

    public abstract void prepare(HashMap<String, Boolean> prevFlags, FlagHolder config);

    public boolean isPending(String key){
        return (pendingKeys.indexOf(key) >= 0);
    }

    public abstract void finish();

    public abstract void cancel(HashMap<String, Boolean> flags);

    public abstract void pause();

    public abstract void resume(HashMap<String, Boolean> flags);

    public int getDuration(){
        return  duration;
    }
}
