/*
 * One swipe page that only sets its layout: swiping forward replaces it with ActivityVoilate, and
 * swiping back does nothing.
 */
package com.talvirio.android.lightt.activity;

import android.content.Intent;

import com.talvirio.android.lightt.R;

public class ActivityGaoSu extends ActivityDescriptionBase {

    @Override
    public void findView() {
        setContentView(R.layout.activity_declaration_gaosu);
    }

    @Override
    public void setupView() {
    }

    @Override
    public void showPre() {

    }

    @Override
    public void showNext() {
        startActivity(new Intent(ActivityGaoSu.this,ActivityVoilate.class));
        finish();
    }
}
