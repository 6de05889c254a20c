/*
 * Queues removals and additions in two pending lists when RecyclerView asks for them, then starts
 * them through animate in runPendingAnimations. Removals start at once; additions start after one
 * remove duration when any removal is queued. A started animation stays in _running until its end
 * callback or endAnimation calls finish, which runs the subclass end hook and reports the finish
 * to RecyclerView. Moves and changes go through DefaultItemAnimator, and isRunning joins its state
 * with the three collections here.
 */
package com.ralvavan.framework.utils.widgets.recycler;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item animator whose removals and additions are described by subclasses: start* prepares the
 * view, anim* adds the animated properties to the given animator and end* leaves the view in its
 * final state (also when the animation is cut short). Moves and changes are the default ones.
 * Additions start once the removals are done.
 */
public abstract class BaseItemAnimator extends DefaultItemAnimator {

    /**
     * Filled by animateRemove and animateAdd and emptied by runPendingAnimations or endAnimation;
     * a holder in one of them has had its start hook applied but no animation started.
     */
    private final List<RecyclerView.ViewHolder> _pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> _pendingAdditions = new ArrayList<>();
    /**
     * Running animations: true for a removal, false for an addition.
     */
    private final Map<RecyclerView.ViewHolder, Boolean> _running = new HashMap<>();

    protected abstract void startRemove(View view);

    protected abstract ViewPropertyAnimatorCompat animRemove(View target, ViewPropertyAnimatorCompat animator);

    protected abstract void endRemove(View view);

    protected abstract void startAdd(View view);

    protected abstract ViewPropertyAnimatorCompat animAdd(View target, ViewPropertyAnimatorCompat animator);

    protected abstract void endAdd(View view);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any earlier animation of the same holder is ended first, so a holder is never pending
        // and running here at once.
        endAnimation(holder);
        startRemove(holder.itemView);
        _pendingRemovals.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        startAdd(holder.itemView);
        _pendingAdditions.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // super runs the moves and changes queued in the default animator; removals and additions
        // never reach its lists because the two animate methods are overridden here.
        super.runPendingAnimations();
        // With a remove duration of 120 ms, queued additions start at 120 ms if at least one
        // removal is queued, otherwise at 0.
        long addDelay = _pendingRemovals.isEmpty() ? 0 : getRemoveDuration();
        for (RecyclerView.ViewHolder holder : _pendingRemovals) {
            animate(holder, true, 0);
        }
        for (RecyclerView.ViewHolder holder : _pendingAdditions) {
            animate(holder, false, addDelay);
        }
        _pendingRemovals.clear();
        _pendingAdditions.clear();
    }

    private void animate(final RecyclerView.ViewHolder holder, final boolean remove, long delay) {
        View view = holder.itemView;
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view).setStartDelay(delay);
        // The subclass receives the animator with delay and duration already set and returns the
        // one that is started.
        animator = remove ? animRemove(view, animator.setDuration(getRemoveDuration())) : animAdd(view, animator.setDuration(getAddDuration()));
        // Recorded before start so that an endAnimation during the animation can find and finish
        // it.
        _running.put(holder, remove);
        if (remove) {
            dispatchRemoveStarting(holder);
        } else {
            dispatchAddStarting(holder);
        }
        final ViewPropertyAnimatorCompat started = animator;
        started.setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                // ViewCompat.animate hands back the same animator for a view, so the listener and
                // delay are cleared to keep a reused view's later animations from inheriting them.
                started.setListener(null);
                started.setStartDelay(0);
                // The removal from _running in endRunning makes finish run once per animation,
                // whether the end comes from this callback, from a cancel or from endAnimation.
                endRunning(holder);
            }
        }).start();
    }

    private void endRunning(RecyclerView.ViewHolder holder) {
        // remove returns null when the holder is not running, so a second end for the same holder
        // does nothing.
        Boolean remove = _running.remove(holder);
        if (remove != null) {
            finish(holder, remove);
        }
    }

    private void finish(RecyclerView.ViewHolder holder, boolean remove) {
        if (remove) {
            endRemove(holder.itemView);
            dispatchRemoveFinished(holder);
        } else {
            endAdd(holder.itemView);
            dispatchAddFinished(holder);
        }
        // isRunning also counts the default animator's work, so the all-finished signal waits for
        // moves and changes too.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // A pending holder never started, so it is finished directly: the end hook puts the view
        // in its final state and RecyclerView still gets the finished call for its request.
        if (_pendingRemovals.remove(holder)) {
            finish(holder, true);
        }
        if (_pendingAdditions.remove(holder)) {
            finish(holder, false);
        }
        // Cancelling stops a running removal or addition; endRunning then finishes it if the
        // cancel's end callback has not already done so.
        ViewCompat.animate(holder.itemView).cancel();
        endRunning(holder);
        // super ends any default move or change of the same holder.
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        // Copies are iterated because endAnimation removes holders from these collections.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(_pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(_pendingAdditions)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(_running.keySet())) {
            endAnimation(holder);
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return super.isRunning() || !_pendingRemovals.isEmpty() || !_pendingAdditions.isEmpty() || !_running.isEmpty();
    }
}
