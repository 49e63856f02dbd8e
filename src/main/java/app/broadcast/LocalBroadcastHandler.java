package app.broadcast;

import app.dispatch.TypedCallback;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Handler with two behaviours fixed by mode at construction. What target holds depends on the
 * mode.
 */
public final class LocalBroadcastHandler extends Handler {
    // 0: delivers pending local broadcasts, 1: handles dialog button messages
    public final int mode;
    /**
     * In mode 0 this is the LocalBroadcastManager. In mode 1 the constructor leaves it null, so
     * the caller must set it to a WeakReference to the dialog before any button message arrives.
     */
    public Object target;

    public LocalBroadcastHandler(LocalBroadcastManager localBroadcastManager, Looper looper) {
        super(looper);
        this.mode = 0;
        this.target = localBroadcastManager;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the calling thread.
     */
    public LocalBroadcastHandler() {
        super();
        this.mode = 1;
    }

    @Override
    public final void handleMessage(Message message) {
        TypedCallback[] typedCallbackArr;
        int size;
        switch (this.mode) {
            case 0:
                if (message.what == 1) {
                    LocalBroadcastManager localBroadcastManager = (LocalBroadcastManager) this.target;
                    while (true) {
                        // The pending list is copied and cleared under the mReceivers lock, then
                        // walked without it. The outer loop repeats until a copy comes back empty,
                        // so broadcasts queued during delivery are drained too.
                        synchronized (localBroadcastManager.mReceivers) {
                            size = localBroadcastManager.mPendingBroadcasts.size();
                            if (size <= 0) {
                                return;
                            }
                            typedCallbackArr = new TypedCallback[size];
                            localBroadcastManager.mPendingBroadcasts.toArray(typedCallbackArr);
                            localBroadcastManager.mPendingBroadcasts.clear();
                        }
                        int index = 0;
                        while (index < size) {
                            TypedCallback typedCallback = typedCallbackArr[index];
                            if (((ArrayList) typedCallback.extra).size() > 0) {
                                ((BroadcastFilter) ((ArrayList) typedCallback.extra).get(0)).getClass();
                                throw null;
                            }
                            index++;
                        }
                    }
                }
                // In mode 0, any message other than 1 falls through to the default Handler
                // behaviour.
                super.handleMessage(message);
                return;
            default:
                int what = message.what;
                // The values -1, -2 and -3 are the DialogInterface button ids and go to the click
                // listener in obj. A what of 1 dismisses the dialog in obj, and anything else is
                // ignored.
                if (what != -3 && what != -2 && what != -1) {
                    if (what == 1) {
                        ((DialogInterface) message.obj).dismiss();
                        return;
                    }
                    return;
                }
                ((DialogInterface.OnClickListener) message.obj).onClick((DialogInterface) ((WeakReference) this.target).get(), what);
                return;
        }
    }
}
