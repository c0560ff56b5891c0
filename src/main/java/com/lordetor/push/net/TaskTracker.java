/*
 * Integer counter whose increments, decrements and reads all lock on the instance; decrease has no
 * floor, so the count can go below zero.
 */
package com.lordetor.push.net;

/**
 * Description：线程安全的计数器
 */
public class TaskTracker {

    private int count = 0;

    public void increase() {
        synchronized (this) {
            count++;
        }
    }

    public void decrease() {
        synchronized (this) {
            count--;
        }
    }

    public int getCount() {
        synchronized (this) {
            return count;
        }
    }
}
