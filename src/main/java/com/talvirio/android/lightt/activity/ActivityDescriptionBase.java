/*
 * Base for pages the user swipes through: subclasses set their layout in findView, prepare it in
 * setupView, and decide where a swipe or button leads in showPre and showNext. Touch events reach
 * a GestureDetector whose fling handler picks the direction and plays the matching slide
 * animation.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talvirio.android.lightt.R;

public abstract class ActivityDescriptionBase extends Activity {
    protected GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {

                // Only horizontal distance in pixels counts; velocity is unused. A fling from
                // x=100 to x=350 moves 250 to the right, over 200, so it goes to the previous
                // page. From 350 to 100 it goes to the next page. A move of 150 either way falls
                // through to super.
                if (e2.getX() - e1.getX() > 200) {
                    showPre();
                    overridePendingTransition(R.anim.tran_pre_in,
                            R.anim.tran_pre_out);
                } else if(e1.getX() - e2.getX() > 200){
                    showNext();
                    overridePendingTransition(R.anim.tran_next_in,
                            R.anim.tran_next_out);
                } else {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
                return true;

            }
        });
        findView();
        setupView();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public abstract void findView();

    public abstract void setupView();

    public abstract void showPre();

    public abstract void showNext();
    
    /**
     * These take a View so they fit the click-handler signature; unlike a fling, they play no
     * custom transition.
     */
    public void next(View v){
        showNext();
    }

    public void pre(View v){
        showPre();
    }
}
