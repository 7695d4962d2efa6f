/*
 * Pairs an int position with a ViewFlipper; the constructor sets both, and the setters can replace
 * either one later with no check on range or null.
 */
package com.belbetro.xiaozhenai.entity;

import android.widget.ViewFlipper;

import java.io.Serializable;

public class FindLove_Tab implements Serializable {


	int position;
	ViewFlipper viewFlipper;

	public FindLove_Tab(int position, ViewFlipper viewFlipper) {
		this.position = position;
		this.viewFlipper = viewFlipper;
	}

	public int getPosition() {
		return position;
	}

	public ViewFlipper getViewFlipper() {
		return viewFlipper;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setViewFlipper(ViewFlipper viewFlipper) {
		this.viewFlipper = viewFlipper;
	}
}
