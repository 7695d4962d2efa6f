/*
 * A serializable bean holding two lists, Interesting_Self_ZC items in collect and
 * Interesting_Self_BZ items in comment, each with a getter and a setter.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.adapter.base.Interesting_Self_BZ;
import com.belbetro.xiaozhenai.adapter.base.Interesting_Self_ZC;

import java.io.Serializable;
import java.util.ArrayList;

//我自己兴趣
public class Self_Xingqu implements Serializable {
    ArrayList<Interesting_Self_ZC> collect;
    ArrayList<Interesting_Self_BZ> comment;

    public ArrayList<Interesting_Self_ZC> getCollect() {
        return collect;
    }
    public ArrayList<Interesting_Self_BZ> getComment() {
        return comment;
    }
    /**
     * Stores the given list reference. Both fields start null because no constructor sets them.
     */
    public void setCollect(ArrayList<Interesting_Self_ZC> collect) {
        this.collect = collect;
    }
    public void setComment(ArrayList<Interesting_Self_BZ> comment) {
        this.comment = comment;
    }
}
