/*
 * Holds GifHeaderParser objects for reuse; recycle clears each parser before queueing it, under
 * the pool's lock.
 */
package app.dispatch;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.util.Util;

import java.util.ArrayDeque;

public final class GifHeaderParserPool {
    public final ArrayDeque pool;

    /**
     * Both branches build an empty deque; kind 1 only asks for zero initial capacity.
     */
    public GifHeaderParserPool(int kind) {
        switch (kind) {
            case 1:
                this.pool = new ArrayDeque(0);
                return;
            default:
                this.pool = new ArrayDeque<>();
                return;
        }
    }

    public final synchronized void recycle(GifHeaderParser gifHeaderParser) {
        gifHeaderParser.clear();
        this.pool.offer(gifHeaderParser);
    }
}
