/*
 * Rotates a view between two angles as one flow action that claims the Rotate key. evaluate admits
 * it while that key is still true, prepare sets the pivot and turns the flow's startTime deadline
 * into the animation length, and start plays an ObjectAnimator, using the nineoldandroids copy
 * below API 11. The action completes when the animation ends, or at once when there is nothing to
 * animate, by clearing its pending key and calling notifyFinished.
 */
package com.dalbeto.task.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalbeto.holder.FlagHolder;
import com.dalbeto.task.TaskAction;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.HashMap;

public class RotateTask extends TaskAction {
    private View view;

    private ObjectAnimator animator;
    private com.nineoldandroids.animation.ObjectAnimator compatAnimator;

    private float fromRotation;
    private float toRotation;

    private boolean captureEnd = false;
    private boolean captureStart = false;

    /**
     * Animation length in ms from prepare, the time remaining until startTime; 0 means no
     * animation.
     */
    private int duration2;

    /**
     * Pivot as fractions of the view size, or of pivotXOffset / pivotYOffset when those are
     * positive.
     */
    private float pivotXRatio;
    private float pivotYRatio;
    private int pivotXOffset = 0;
    private int pivotYOffset = 0;

    /**
     * Play position captured by pause and applied after the next start; reset to 0 at the end of
     * start.
     */
    private long savedPlayTime = 0;

    public RotateTask(View tView, float tFromRotation, float tToRotation, float tPivotX, float tPivotY, int tDuration) {
        view = tView;
        fromRotation = tFromRotation;
        toRotation = tToRotation;
        duration = tDuration;
        pivotXRatio = tPivotX;
        pivotYRatio = tPivotY;

        addKey();
    }

    @Override
    public int evaluate(HashMap<String, Boolean> flags){
        // Returning 1 admits the action and marks Rotate pending; returning 2 makes the flow skip
        // it, as after a newer flow set Rotate to false.
        if(!enabled || flags.get("Rotate")){
            markPending();
            return 1;
        }
        return 2;
    }

    @Override
    public void prepare(HashMap<String, Boolean> prevFlags, FlagHolder tConfig) {
        config = tConfig;

        // Remaining time to this step's deadline: startTime 1300 at 1050 ms gives 250 ms, so a
        // late start shortens the animation rather than shifting later steps.
        duration2 = (int)(startTime - System.currentTimeMillis());

        if(Build.VERSION.SDK_INT > 10){
            float pivotX = view.getPivotX();
            float pivotY = view.getPivotY();
            // Pivot is ratio times size, e.g. 0.5 of a 200 px wide view gives 100; the view is
            // redrawn only when a pivot changed.
            view.setPivotX(pivotXRatio * (pivotXOffset > 0 ? pivotXOffset : view.getWidth()));
            view.setPivotY(pivotYRatio * (pivotYOffset > 0 ? pivotYOffset : view.getHeight()));
            if (pivotX != view.getPivotX() || pivotY != view.getPivotY()){
                view.invalidate();
            }
        }else{
            // View has no pivot setters below API 11, so the nineoldandroids proxy holds them.
            AnimatorProxy.wrap(view).setPivotX(pivotXRatio * (pivotXOffset > 0 ? pivotXOffset : view.getWidth()));
            AnimatorProxy.wrap(view).setPivotY(pivotYRatio * (pivotYOffset > 0 ? pivotYOffset : view.getHeight()));
        }

        // An overdue deadline still animates for 1 ms, while a zero or negative duration skips
        // animation and completes in start.
        if(duration2 <= 0){
            duration2 = 1;
        }
        if(duration <= 0){
            duration2 = 0;
        }

        start(prevFlags);
    }

    @Override
    public void finish() {
        // Guarded by the pending key, which start clears whenever it creates no animator; end()
        // jumps to toRotation and fires onAnimationEnd.
        if(isPending("Rotate")){
            if(Build.VERSION.SDK_INT > 10){
                animator.end();
            }else{
                compatAnimator.end();
            }
        }
    }

    @Override
    public void cancel(HashMap<String, Boolean> flags) {
        // Cancels only when a newer flow has switched Rotate off; cancelling a running animator
        // also fires onAnimationEnd, which completes the action unless config.flag is set.
        if(enabled && !flags.get("Rotate") && isPending("Rotate")){
            if(Build.VERSION.SDK_INT > 10){
                if (animator != null) {
                    animator.cancel();
                }
            }else{
                if (compatAnimator != null) {
                    compatAnimator.cancel();
                }
            }

        }
    }

    @Override
    public void pause() {
        // Records the play position before cancelling; that cancel's onAnimationEnd completes the
        // action only when config.flag is clear.
        if(isPending("Rotate")){
            if(Build.VERSION.SDK_INT > 10){
                savedPlayTime = animator.getCurrentPlayTime();
                animator.cancel();
            }else{
                savedPlayTime = compatAnimator.getCurrentPlayTime();
                compatAnimator.cancel();
            }
        }
    }

    @Override
    public void resume(HashMap<String, Boolean> flags) {
        start(flags);
    }

    public void start(HashMap<String, Boolean> flags){
        // When set, captureEnd or captureStart replaces that angle with the view's current
        // rotation once, then clears.
        if(captureEnd){
            toRotation = view.getRotation();
            captureEnd = false;
        }
        if(captureStart){
            fromRotation = view.getRotation();
            captureStart = false;
        }

        if(Build.VERSION.SDK_INT > 10){
            // In either branch, a Rotate flag switched off by a newer flow, or a zero duration2,
            // completes the action at once without touching the view.
            if(!enabled || flags.get("Rotate")){
                if(duration2 > 0){
                    animator = ObjectAnimator.ofFloat(view, "rotation", fromRotation, toRotation);
                    animator.setDuration(duration2);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // While config.flag is set the end is ignored, leaving Rotate pending
                            // so a later resume can play the rest.
                            if(!config.flag){
                                pendingKeys.remove("Rotate");
                                notifyFinished();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });

                    animator.start();
                    // Applied after start() so a resumed animation continues from the saved
                    // position rather than from fromRotation.
                    animator.setCurrentPlayTime(savedPlayTime);
                }else{
                    pendingKeys.remove("Rotate");
                    notifyFinished();
                }
            }else{
                pendingKeys.remove("Rotate");
                notifyFinished();
            }
        }else{
            if(!enabled || flags.get("Rotate")){
                if(duration2 > 0){
                    compatAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "rotation", fromRotation, toRotation);
                    compatAnimator.setDuration(duration2);
                    compatAnimator.setInterpolator(new LinearInterpolator());
                    compatAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                            if(!config.flag){
                                pendingKeys.remove("Rotate");
                                notifyFinished();
                            }
                        }

                        @Override
                        public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                        }
                    });

                    compatAnimator.start();
                    compatAnimator.setCurrentPlayTime(savedPlayTime);
                }else{
                    pendingKeys.remove("Rotate");
                    notifyFinished();
                }
            }else{
                pendingKeys.remove("Rotate");
                notifyFinished();
            }
        }

        savedPlayTime = 0;
    }

    /**
     * Registers the key the flow sets to true in its flags when this action is added.
     */
    public void addKey(){
        keys.add("Rotate");
    }

    /**
     * Called from evaluate each time the action is admitted.
     */
    public void markPending(){
        pendingKeys.add("Rotate");
    }
}
