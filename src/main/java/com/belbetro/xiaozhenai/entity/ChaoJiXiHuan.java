/*
 * Joins an age with the first non-empty of several other string fields into one summary line,
 * which getDetials builds. Only head_img, is_like, is_new, nack_name and uid have accessors; the
 * other fields are read in this class only by getDetials.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class ChaoJiXiHuan implements Serializable{

    String nack_name,age,address,head_img,house_city,edu,occupation,constellation,uid,car_brand,is_like,is_new;

    public String getHead_img() {
        return head_img;
    }

    /**
     * Treats only null and "" as empty; a string of spaces counts as non-empty.
     */
    public static boolean isEmpty(String data) {
        return data == null || data.equals("");
    }

    /**
     * Builds the summary line: the age followed by the first available of
     * address, house/car, occupation, education and constellation.
     */
    public String getDetials() {
        String detials =  null;
        // A non-empty address wins outright; house, car, occupation, edu and constellation are
        // consulted only when it is empty.
        if (isEmpty(address)) {
            boolean hasHouse = !isEmpty(house_city);
            boolean hasCar = !isEmpty(car_brand);


            if (hasHouse && hasCar) {
                detials = "有房有车";
            } else if (hasHouse) {
                detials = "有房";
            } else if (hasCar) {
                detials = "有车";
            } else if (!isEmpty(occupation)) {
                detials = occupation;
            } else if (!isEmpty(edu)) {
                detials = edu;
            } else if (!isEmpty(constellation)) {
                detials = constellation;
            } else {
                // Falls back to "" rather than null, so getDetials never returns null.
                detials = "";
            }
        } else {
            detials = address;
        }
        if (isEmpty(age)) {
            return detials;
        }
        // Example: age "25", no address, house_city set and car_brand empty gives "25·有房". An
        // empty age returns the detail alone, and an empty detail returns the age alone without
        // the dot.
        if (isEmpty(detials)) {
            return age;
        }
        return age+"·"+detials;

    }



    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIs_like() {
        return is_like;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getUid() {
        return uid;
    }
}
