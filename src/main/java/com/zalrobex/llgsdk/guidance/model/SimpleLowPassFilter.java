/*
 * Keeps a running circular mean of the last 12 angles in radians: add updates sine and cosine sums
 * and drops the oldest sample, and average returns atan2 of the mean sine and cosine, so add must
 * come first.
 */
package com.zalrobex.llgsdk.guidance.model;

import java.util.ArrayDeque;

public class SimpleLowPassFilter {

    private float sumSin, sumCos;
    private final int LENGTH = 12;
    private ArrayDeque<Float> queue = new ArrayDeque<>();

    public void add(float data) {
        sumSin += (float) Math.sin(data);
        sumCos += (float) Math.cos(data);
        queue.add(data);

        if (queue.size() > LENGTH) {
            float old = queue.poll();
            sumSin -= Math.sin(old);
            sumCos -= Math.cos(old);
        }
    }

    public float average() {
        int size = queue.size();
        return (float)Math.atan2(sumSin / (float)size, sumCos / (float)size);
    }
}
