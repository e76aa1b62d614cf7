/*
 * A first-in-first-out queue of Intents backed by LinkedList. pushIntent adds intents, size and
 * isEmpty report the queue's state, and clear empties it; no method here removes a single intent.
 */
package com.zalrobex.llgsdk.util.util;

import android.content.Intent;

import java.util.LinkedList;
import java.util.Queue;

public class ExternalCallStack {

    private Queue<Intent> fifo;

    public ExternalCallStack() {
        fifo = new LinkedList<>();
    }

    public void clear() {
        if (fifo != null)
            fifo.clear();
    }

    public boolean isEmpty() {
        return fifo.isEmpty();
    }

    public void pushIntent(Intent intent) {
        fifo.add(intent);
    }

    public int size() {
        return fifo == null ? 0 : fifo.size();
    }
}
