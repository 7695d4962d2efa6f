/*
 * Holds a min_day and max_day pair of ints, both 0 until set; nothing checks that min_day is at
 * most max_day.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TasksLists implements Serializable {
    int max_day;
    int min_day;

    public int getMax_day() {
        return max_day;
    }

    public int getMin_day() {
        return min_day;
    }

    public void setMax_day(int max_day) {
        this.max_day = max_day;
    }

    public void setMin_day(int min_day) {
        this.min_day = min_day;
    }
}
