/*
 * Sorts a caller-supplied list of City objects using City.comparator.
 */
package com.belbetro.xiaozhenai.util;

import com.belbetro.xiaozhenai.db.City;

import java.util.ArrayList;
import java.util.Collections;

//用于将外部ArrayList按照City的cname排序
public class ArrayListCollection {
    //原始数据
    ArrayList list = new ArrayList();


    public ArrayListCollection(ArrayList list) {
        this.list = list;
    }

    //按City.comparator对list集合中的元素排序
    public ArrayList getSortedlistByCname() {
        // Sorts the passed list in place, so the caller's list is reordered and returned as the
        // same object.
        Collections.sort(list, City.comparator);
        return list;
    }
}
