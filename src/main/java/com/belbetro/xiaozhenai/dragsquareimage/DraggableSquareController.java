/*
 * Keeps an ordered photo list in step with a DraggableSquareView. It registers itself as the
 * view's listener, so user deletes and drags change the list, while setImages and addImage change
 * the list first and then bind the view. getImages reads the list back in square order.
 */
package com.belbetro.xiaozhenai.dragsquareimage;

import android.util.SparseArray;

import com.belbetro.xiaozhenai.entity.Image;
import com.belbetro.xiaozhenai.utils.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 把照片列表和DraggableSquareView连起来：删除、拖动排序都同步到列表；点空格子时通过callback回传
 * 这个格子的位置（也就是已有照片的张数，"0"表示还没有照片），由页面去选图，选好后addImage。
 */
public class DraggableSquareController implements ImageSquareController, DraggableSquareView.SquareListener {
    private final DraggableSquareView squareView;
    private final StringCallback addCallback;
    /**
     * Index i here is square i in the view; every change is applied to both sides in the same way.
     */
    private final ArrayList<Image> images = new ArrayList<>();

    public DraggableSquareController(DraggableSquareView squareView, StringCallback addCallback) {
        this.squareView = squareView;
        this.addCallback = addCallback;
        squareView.setSquareListener(this);
    }

    @Override
    public void setImages(List<Image> list) {
        images.clear();
        if (list != null) {
            for (Image image : list) {
                // Null entries are dropped and the list is capped at SQUARE_COUNT; for example, 12
                // images keep the first 9.
                if (image != null && images.size() < DraggableSquareView.SQUARE_COUNT) {
                    images.add(image);
                }
            }
        }
        // Clearing first empties squares left over from a longer previous list.
        squareView.clearSquares();
        for (int i = 0; i < images.size(); i++) {
            squareView.setSquareImage(i, images.get(i).getUrl());
        }
    }

    @Override
    public void addImage(Image image) {
        if (image == null || images.size() >= DraggableSquareView.SQUARE_COUNT) {
            return;
        }
        images.add(image);
        // The new photo lands at index size-1, the first empty square, because photos fill the
        // squares from 0 up.
        squareView.setSquareImage(images.size() - 1, image.getUrl());
    }

    @Override
    public SparseArray<Image> getImages() {
        SparseArray<Image> result = new SparseArray<>();
        for (int i = 0; i < images.size(); i++) {
            result.put(i, images.get(i));
        }
        return result;
    }

    @Override
    public void onAddClick(int position) {
        if (addCallback != null) {
            // The position goes out as a decimal string, e.g. "3". It equals the photo count
            // because only the first empty square takes clicks.
            addCallback.onResult(String.valueOf(position));
        }
    }

    @Override
    public void onDeleteClick(int position) {
        if (position >= 0 && position < images.size()) {
            // Later photos shift forward by one, matching removeSquare in the view.
            images.remove(position);
            squareView.removeSquare(position);
        }
    }

    @Override
    public void onMoved(int from, int to) {
        if (from >= 0 && from < images.size() && to >= 0 && to < images.size()) {
            // The view has already reordered its squares; the same remove-then-insert keeps this
            // list aligned, e.g. from 0 to 2 turns A B C into B C A.
            images.add(to, images.remove(from));
        }
    }
}
