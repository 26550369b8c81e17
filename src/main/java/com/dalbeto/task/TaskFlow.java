/*
 * Plays a list of actions in order through a message queue and a small state machine: state 0
 * waits to evaluate the current action, 1 means admitted, 2 running, 3 finished, 4 paused and 5
 * completed while paused. Outside input reaches processNext only through enqueue, from start,
 * cancel, the delayed timeout and each action's done listener. The flags map is shared with every
 * action and with the scheduler, which switches keys off when a newer flow claims them.
 */
package com.dalbeto.task;

import android.os.Handler;
import android.os.Message;

import com.dalbeto.holder.FlagHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class TaskFlow{
    private ArrayList<TaskAction> actions = new ArrayList<TaskAction>();
    private ArrayList<StageRange> ranges = new ArrayList<StageRange>();
    private int rangeIndex = 0;
    private int stepIndex = 0;
    private int repeatCount = 1;
    private int startIndex = 0;

    /**
     * Base time for chaining action deadlines; start sets it to now and a timeout resets it to
     * now.
     */
    private long lastTime = -1;

    private FlagHolder config;

    private int state = 0; //1读取 2进行 3完成

    /**
     * Guards enqueue against re-entrant draining; finish() sets it too, so a flow finished outside
     * a drain only queues later messages.
     */
    private boolean finished = false;

    private HashMap<String, Boolean> flags = new HashMap<>();

    /**
     * Return codes of TaskAction.evaluate: codeStart halts draining, codeAction admits the action,
     * and any other value skips it.
     */
    private final int codeStart = 0;
    private final int codeAction = 1;
    private final int codeCheck = 2;
    private final int codeDone = 3;
    private final int codeLoop = 4;
    private final int codeReset = 5;

    private final int msgStart = 0;
    private final int msgAction = 1;
    private final int msgPause = 2;
    private final int msgResume = 3;
    private final int msgFinish = 4;
    private final int msgNext = 5;
    private final int msgProgress = 6;
    private final int msgTimeout = 7;

    private ProgressListener progressListener;
    private FlowFinishListener finishListener;

    private Queue<Integer> pendingMessages = new LinkedList<>();

    /**
     * Messages raised while the queue drains, including those from processNext itself, are only
     * queued and picked up by this loop. Draining stops once an action asks to wait, and finished
     * is then cleared so later messages drain the rest.
     */
    private void enqueue(int message){
        pendingMessages.offer(message);
        if(finished){
            return;
        }
        finished = true;
        boolean success = false;
        while (!pendingMessages.isEmpty()){
            success = processNext();
            if(success){
                break;
            }
        }
        finished = false;
    }

    /**
     * Every pass, the first one included, adds the range start, e.g. start 2 and step 1 give 3.
     */
    private int currentActionIndex(){
        return ranges.get(rangeIndex).start + stepIndex;
    }

    private boolean processNext(){
        int message = pendingMessages.poll();
        if(isFinished()){
            return false;
        }

        switch (message){
            case msgStart:
            {
                if(state == 0 ){
                    // Returning codeStart ends the drain, leaving msgAction and any later messages
                    // queued for the next enqueue.
                    int code = actions.get(currentActionIndex()).evaluate(flags);
                    if(code == codeStart){
                        return true;
                    }else if(codeAction == code){
                        state = 1;
                    }else{
                        // Skipping queues msgNext behind the msgAction already queued; that
                        // msgAction finds state 0 and does nothing.
                        enqueue(msgNext);
                    }
                }
                break;
            }
            case msgAction:
            {
                if(state == 1){
                    state = 2;
                    int index = currentActionIndex();
                    // Deadlines chain from the previous one, not from now: with lastTime 1000 and
                    // durations 300 then 200, startTime is 1300 and then 1500.
                    actions.get(index).startTime = lastTime + actions.get(index).getDuration();
                    lastTime = actions.get(index).startTime;
                    actions.get(index).prepare(flags,config);
                }
                break;
            }
            case msgPause:
            {
                if(state == 2){
                    state = 4;
                    int index = currentActionIndex();
                    actions.get(index).pause();
                }
                break;
            }
            case msgResume:
            {
                if(state == 4){
                    state = 2;
                    actions.get(currentActionIndex()).resume(flags);
                }

                // State 5 means the action completed while paused, so resume replays the held-back
                // progress and next messages.
                if(state == 5){
                    state = 2;
                    enqueue(msgProgress);
                    enqueue(msgNext);
                }
                break;
            }
            case msgFinish:
            {
                // Only a running action is finished; state becomes 3 from any state without
                // calling finish(), so the finish listener is not told.
                if(state == 2){
                    actions.get(currentActionIndex()).finish();
                }
                state = 3;
                break;
            }
            case msgNext:
            {
                if(state == 0) {
                    // For start 0, end 1, repeat 2: indexes 0 and 1 play, step 2 gives 2 > 1,
                    // repeatCount becomes 2 and 0, 1 replay; the next overflow makes it 3 and
                    // moves on.
                    stepIndex++;
                    if(currentActionIndex() > ranges.get(rangeIndex).end){
                        repeatCount++;
                        // A repeat of 0 still plays once, since repeatCount starts at 1 and is
                        // only compared after a pass.
                        if(repeatCount > ranges.get(rangeIndex).repeat){
                            rangeIndex++;
                            if (rangeIndex >= ranges.size()) {
                                finish();
                                return false;
                            }
                            repeatCount = 1;
                        }
                        stepIndex = 0;
                    }
                    enqueue(msgStart);
                    enqueue(msgAction);
                }
                break;
            }
            case msgProgress:
            {
                // Done while running returns to state 0 so the following msgNext advances; done
                // while paused becomes state 5 until msgResume.
                if(state == 2){
                    state = 0;
                }
                if(state == 4){
                    state = 5;
                }
                break;
            }
            case msgTimeout:
            {
                // The running action compares its keys in flags, which a newer flow may have
                // switched off, and the deadline chain restarts from now.
                if(state == 2) {
                    actions.get(currentActionIndex()).cancel(flags);
                    lastTime = System.currentTimeMillis();
                }
                break;
            }
        }
        return false;
    }

    public HashMap<String, Boolean> getFlags(){
        return flags;
    }

    public void setStartIndex(int index){
        startIndex = index;
    }

    /**
     * Takes 1-based inclusive bounds in either order: addRange(3, 1, 2) stores start 0, end 2,
     * repeat 2; a negative repeat becomes 0.
     */
    public void addRange(int a, int b, int repeat){
        StageRange range = new StageRange();
        if(a <= b){
            range.start = a - 1;
            range.end = b - 1;
        }else{
            range.end = a - 1;
            range.start = b - 1;
        }
        range.repeat = repeat;
        if(range.repeat < 0){
            range.repeat = 0;
        }
        ranges.add(range);
    }

    public void addAction(TaskAction action){
        for(int i = 0; i < action.keys.size(); i++){
            flags.put(action.keys.get(i), true);
        }
        actions.add(action);
    }

    public void start(final FlagHolder tConfig){
        config = tConfig;

        // An empty flow finishes at once and never installs listeners or queues messages.
        if(actions.size() == 0){
            finish();
            return;
        }

        if(ranges.size() == 0){
            addRange(1,actions.size(), 1);
        }

        for(int i = 0; i < actions.size(); i++){
            actions.get(i).setListener(new ActionDoneListener() {
                @Override
                public void onActionDone() {
                    if(progressListener != null){
                        progressListener.onProgress(currentActionIndex());
                    }
                    enqueue(msgProgress);
                    enqueue(msgNext);
                }
            });
        }

        lastTime = System.currentTimeMillis();

        enqueue(msgStart);
        enqueue(msgAction);

        // With the shared config flag set, a pause is queued right behind the first start and
        // action messages.
        if(config.flag){
            enqueue(msgPause);
        }
    }

    public boolean prepare(HashMap<String, Boolean> prevFlags){
        if(isFinished()){
            return true;
        }
        // Keys the newer flow claims are switched off here, so this flow's actions using them are
        // skipped or cancelled.
        for(String key : prevFlags.keySet()){
            flags.put(key,false);
        }
        // The timeout arrives 1 ms later via a Handler on this thread's Looper, so it is applied
        // after the current submit returns; new Handler() requires that Looper.
        new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                enqueue(msgTimeout);
            }
        }.sendEmptyMessageDelayed(0,1);
        return false;
    }

    public void cancel(){
        enqueue(msgFinish);
    }

    public void finish(){
        state = 3;
        finished = true;
        if(finishListener != null){
            finishListener.onFinished();
        }
    }

    public void setProgressListener(ProgressListener listener){
        progressListener = listener;
    }

    public void setFinishListener(FlowFinishListener listener){
        finishListener = listener;
    }

    public int getActionCount(){
        return actions.size();
    }

    public boolean isFinished(){
        return state == 3;
    }
}
