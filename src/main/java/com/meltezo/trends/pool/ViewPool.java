/*
 * Keeps detached views of one type for reuse on the main thread. The constructor prefills capacity
 * views from the factory. acquire takes a pooled view or, when the pool is empty, builds a new
 * one. release detaches the view, resets it through the recycler and queues it. capacity only
 * sizes the prefill: release adds without a limit, so the pool can grow beyond it.
 */
package com.meltezo.trends.pool;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayDeque;
import java.util.Queue;

public class ViewPool<T extends View> {
    private Queue<T> pooled;

    private int capacity;
    private Factory<T> factory;
    private Recycler<T> recycler;

    @MainThread
    public ViewPool(int capacity, Factory<T> factory, Recycler<T> recycler) {
        pooled = new ArrayDeque<>(capacity);

        this.capacity = capacity;
        this.factory = factory;
        this.recycler = recycler;

        fill();
    }

    @MainThread
    @NonNull
    public T acquire() {
        T view = pooled.poll();
        if (view != null) {
            return view;
        }

        return factory.create();
    }

    @MainThread
    public void release(@NonNull T view) {
        // A view that still has a parent cannot be added to another ViewGroup, so it is detached
        // before being pooled.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }

        recycler.onRecycle(view);
        pooled.add(view);
    }

    private void fill() {
        for (int i = 0; i < capacity; i++) {
            pooled.add(factory.create());
        }
    }

    public interface Recycler<T> {
        void onRecycle(T view);
    }

    public interface Factory<T> {
        T create();
    }
}
