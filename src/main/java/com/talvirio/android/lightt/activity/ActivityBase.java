package com.talvirio.android.lightt.activity;

import android.app.Activity;

/**
 * activity的基类
 */
public class ActivityBase extends Activity
{

}
