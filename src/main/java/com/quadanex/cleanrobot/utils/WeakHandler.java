/*
 * Forwards posts and messages to an inner static ExecHandler, which reaches the callback only
 * through a weak reference, and wraps each posted Runnable in a WeakRunnable that refers weakly to
 * both this object and the runnable. The strong references sit in this object's callback field and
 * runnables set, so queued work keeps them alive only while this WeakHandler is reachable. wrap
 * registers a post and counts it in the wrapper's pending field, and done unregisters the runnable
 * just before it runs. removeCallbacks and removeCallbacksAndMessages(null) drop both the entries
 * and the queued wrappers. Every set and map change happens under the runnables lock.
 */
package com.quadanex.cleanrobot.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A Handler that does not keep its owner alive: queued messages and posted runnables only hold
 * weak references to the callback and the runnables, which this object holds strongly. Once the
 * owner (and with it this handler) is gone, whatever is still queued does nothing.
 */
public class WeakHandler {

    /**
     * This is the strong reference that ExecHandler lacks; it keeps the callback alive exactly as
     * long as this object.
     */
    private final Handler.Callback callback;
    private final ExecHandler handler;
    /** Posted runnables, held here until they run or are removed. */
    private final Set<Runnable> runnables = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * There is one wrapper per runnable, keyed by identity, so a runnable posted twice shares one
     * wrapper and removeCallbacks(r) can find it.
     */
    private final Map<Runnable, WeakRunnable> wrappers = new IdentityHashMap<>();

    public WeakHandler() {
        this(null);
    }

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        // Uses the Looper of the thread that builds this handler.
        this.handler = new ExecHandler(Looper.myLooper(), new WeakReference<>(callback));
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        this.handler = new ExecHandler(looper, new WeakReference<>(callback));
    }

    public final boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        synchronized (runnables) {
            WeakRunnable w = wrappers.remove(r);
            runnables.remove(r);
            if (w != null) {
                // Handler.removeCallbacks drops every queued post of this wrapper, so pending does
                // not have to be counted down here.
                handler.removeCallbacks(w);
            }
        }
    }

    public final boolean sendMessage(Message msg) {
        // Messages are not wrapped: they go straight to ExecHandler and reach the callback only
        // while it is still alive.
        return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    /**
     * With a null token every message and runnable of this handler is dropped.
     */
    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
        if (token == null) {
            synchronized (runnables) {
                // A non-null token only removes matching items from the queue; the sets keep their
                // entries.
                runnables.clear();
                wrappers.clear();
            }
        }
    }

    public final Looper getLooper() {
        return handler.getLooper();
    }

    private WeakRunnable wrap(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        synchronized (runnables) {
            // Adding a runnable that is already registered changes nothing; pending counts the
            // posts instead. Posting r twice gives a pending count of 2, and r stays registered
            // until both posts have run.
            runnables.add(r);
            WeakRunnable w = wrappers.get(r);
            if (w == null) {
                w = new WeakRunnable(this, r);
                wrappers.put(r, w);
            }
            w.pending++;
            return w;
        }
    }

    private void done(Runnable r, WeakRunnable w) {
        synchronized (runnables) {
            // The identity check stops a wrapper that removeCallbacks or a clear has replaced from
            // counting down its replacement's pending count.
            if (wrappers.get(r) == w && --w.pending == 0) {
                wrappers.remove(r);
                runnables.remove(r);
            }
        }
    }

    private static final class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // This is null once the callback has been collected, and then the message is dropped
            // silently.
            Handler.Callback cb = callback.get();
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }

    private static final class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> delegate;
        /** Queued posts of this wrapper, guarded by the owner's runnables lock. */
        private int pending;

        WeakRunnable(WeakHandler owner, Runnable delegate) {
            this.owner = new WeakReference<>(owner);
            this.delegate = new WeakReference<>(delegate);
        }

        @Override
        public void run() {
            Runnable r = delegate.get();
            WeakHandler h = owner.get();
            // If the WeakHandler or the runnable has been collected, the queued post does nothing.
            if (h != null && r != null) {
                // The bookkeeping runs first; while r runs, the local variable keeps it alive even
                // after its last post has removed it from the sets.
                h.done(r, this);
                r.run();
            }
        }
    }
}
