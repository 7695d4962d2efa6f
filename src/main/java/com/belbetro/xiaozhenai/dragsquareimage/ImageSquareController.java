package com.belbetro.xiaozhenai.dragsquareimage;

import android.util.SparseArray;

import com.belbetro.xiaozhenai.entity.Image;

import java.util.List;

/**
 * 照片格子的数据控制：放入、追加和读出照片。
 */
public interface ImageSquareController {

    /** Replaces all photos, in list order. */
    void setImages(List<Image> images);

    /** Puts a photo into the first empty square; ignored when all squares are full. */
    void addImage(Image image);

    /** The photos in square order, under keys 0 to size-1. */
    SparseArray<Image> getImages();
}
