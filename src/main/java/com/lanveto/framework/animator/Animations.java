/*
 * Keeps three lists: animations started since the last frame, animations running, and empty sets
 * waiting to end. Every frame step() stamps the pending ones with the frame time and moves them to
 * running, ends the waiting sets, then advances each running animation and ends those that reach
 * 1. register must come before anything starts, since queuing dereferences the handler.
 */
package com.lanveto.framework.animator;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Steps the running animations by the clock. While any runs it keeps message 0 coming to the
 * registered handler, which calls update(); the render loop calls runPending() once per frame.
 */
public final class Animations {
    private static final long FRAME_MS = 16;
    private static final PendingAnimatorListLocal sPending = new PendingAnimatorListLocal();
    private static final RunningAnimatorListLocal sRunning = new RunningAnimatorListLocal();
    private static final EndingAnimatorListLocal sEnding = new EndingAnimatorListLocal();
    private static Handler sHandler;

    private Animations() {
    }

    /** The handler of the newest surface view gets the frame messages. */
    public static void register(Handler handler) {
        sHandler = handler;
    }

    public static void update() {
        // Reschedules itself 16 ms later only while step() reports work left and no message 0 is
        // already queued, so frames stop once every list is empty.
        if (step() && !sHandler.hasMessages(0)) {
            sHandler.sendEmptyMessageDelayed(0, FRAME_MS);
        }
    }

    public static void runPending() {
        step();
    }

    /** Queues a started animation; its clock starts on the next frame. */
    static void add(Animation animation) {
        // Removing first keeps an animation from being listed twice when it is started again.
        remove(animation);
        ((ArrayList) sPending.get()).add(animation);
        requestFrame();
    }

    static void remove(Animation animation) {
        ((ArrayList) sPending.get()).remove(animation);
        ((ArrayList) sRunning.get()).remove(animation);
    }

    static void endLater(AnimatorSet set) {
        ((ArrayList) sEnding.get()).add(set);
        requestFrame();
    }

    private static void requestFrame() {
        // An immediate message, unless one is already waiting, so many starts in one frame request
        // a single message.
        if (!sHandler.hasMessages(0)) {
            sHandler.sendEmptyMessage(0);
        }
    }

    /** One frame; true while anything is left to run. */
    private static boolean step() {
        long now = SystemClock.uptimeMillis();
        ArrayList pending = (ArrayList) sPending.get();
        ArrayList running = (ArrayList) sRunning.get();
        ArrayList ending = (ArrayList) sEnding.get();
        for (Object animation : pending) {
            ((Animation) animation).mStartTime = now;
        }
        running.addAll(pending);
        pending.clear();
        // The copy lets an endEmpty callback queue another set for the following frame without
        // changing the list being walked.
        ArrayList sets = new ArrayList(ending);
        ending.clear();
        for (Object set : sets) {
            ((AnimatorSet) set).endEmpty();
        }
        // Callbacks may start or cancel animations, so the frame walks a copy.
        for (Object animation : new ArrayList(running)) {
            // The contains check skips animations that an earlier callback in this frame ended or
            // cancelled.
            if (running.contains(animation) && ((Animation) animation).animateFrame(now)) {
                ((Animation) animation).end();
            }
        }
        return !(pending.isEmpty() && running.isEmpty() && ending.isEmpty());
    }
}
