/*
 * Shows one driving-info entry, passed as a serialized ModelDrivingCommon under the "m" extra: its
 * title goes into the header and its content into the body, and the back image closes the screen.
 * onCreate calls getData before initView because initView reads the model's title and content.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelDrivingCommon;

public class ActivityDrivingCommonInfo extends Activity implements View.OnClickListener {
    private ModelDrivingCommon m;
    private Intent mIntent;
    private TextView tv_content;
    private TextView tv_title_2;
    private ImageView buttonHeaderBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivingcommon_info);
        getData();
        initView();
    }

    private void getData() {
        mIntent = getIntent();
        m = (ModelDrivingCommon) mIntent.getSerializableExtra("m");
    }

    /**
     * Package-private, unlike getData; it assumes m has already been set.
     */
    void initView() {
        buttonHeaderBack = (ImageView) findViewById(R.id.buttonHeaderBack);
        buttonHeaderBack.setOnClickListener(this);

        tv_title_2 = (TextView) findViewById(R.id.tv_title_2);
        tv_title_2.setText(m.title);

        tv_content = (TextView) findViewById(R.id.tv_content);
        // Only a stored backslash-n sequence becomes a line break; a lone 'n' stays as it is.
        String s = m.content.toString().replace("\\n", "\n");
        tv_content.setText(s);
        Log.e("m.content", m.content);
        Log.e("s", s);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so none of this screen's views
        // reaches the default branch.
        switch (v.getId()) {
        case R.id.buttonHeaderBack:
            finish();
            break;

        default:
            break;
        }
    }

}
