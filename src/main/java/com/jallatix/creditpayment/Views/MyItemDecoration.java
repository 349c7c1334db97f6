/*
 * Spaces RecyclerView items by reserving divideheight pixels below each one, 10 unless set;
 * nothing is drawn in the gap.
 */
package com.jallatix.creditpayment.Views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 自定义RecyclerView分割线
 * 
 * 这里修改了outRect的大小 在item的下方留出间距
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {


    private int divideheight = 10;

    public MyItemDecoration(int divideheight){
        this.divideheight = divideheight;
    }

    public MyItemDecoration(){

    }

    public int getDivideheight() {
        return divideheight;
    }

    public void setDivideheight(int divideheight) {
        this.divideheight = divideheight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reads through the getter, so a setDivideheight call applies from the next layout pass.
        outRect.set(0,0,0, getDivideheight());
    }
}
