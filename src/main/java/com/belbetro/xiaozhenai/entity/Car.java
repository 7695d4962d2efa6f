/*
 * Builds a two-level grouping: a Car has a name and a list of Car1 entries, and each Car1 pairs a
 * firstletter with an array of brand strings.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Car implements Serializable{

    String name;
    ArrayList<Car1> value;

    public String getName() {
        return name;
    }

    public ArrayList<Car1> getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(ArrayList<Car1> value) {
        this.value = value;
    }

    /**
     * An inner, non-static class, so each Car1 instance is bound to an enclosing Car instance.
     */
    public class Car1 implements Serializable{

        String firstletter;
        String[] brand;

        /**
         * Wraps the stored array with Arrays.asList, giving a fixed-size list where add or remove
         * throws and set writes through to the array. brand must be set first, since a null array
         * makes this throw NullPointerException.
         */
        public List<String> getBrand() {
            return Arrays.asList(brand);
        }

        public String getFirstletter() {
            return firstletter;
        }

        public void setBrand(String[] brand) {
            this.brand = brand;
        }

        public void setFirstletter(String firstletter) {
            this.firstletter = firstletter;
        }
    }
}
