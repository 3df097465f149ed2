/*
 * Sends the app to one of two screens at launch, based on the stored "FirstTime" preference, then
 * finishes itself so Back does not return here.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvirio.android.lightt.util.UtilPreference;

public class ActivityNewWelcome extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //是否是第一次启动  （第一次为  -1 ）
        int first = UtilPreference.getIntValue(ActivityNewWelcome.this, "FirstTime");
        // Only the exact value -1 counts as a first launch and opens ActivityDeclaration; any
        // other stored value opens ActivityWelcome.
        if(first == -1){
            Intent intent = new Intent(ActivityNewWelcome.this, ActivityDeclaration.class);
            startActivity(intent);
            finish();
        }else{
            Intent intent = new Intent(ActivityNewWelcome.this, ActivityWelcome.class);
            startActivity(intent);
            finish();
        }

    }
}
