/*
 * Shows the activity_test layout. Each click on the testText view calls the getIllegals operation
 * on the tour service with fixed arguments and discards the returned value.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.PubAuth;
import com.talvirio.android.lightt.util.UtilWebservice;

public class TextActivity extends Activity {

    private TextView test;

    /**
     * Service address passed to every getIllegals call made from this screen.
     */
    private String service="http://203.0.113.10:8080/tsp-api-jax-ws/TourServiceImplPort?wsdl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        test = (TextView) findViewById(R.id.testText);
        test.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Runs inside onClick, so the call executes on the thread that delivers the click.
                UtilWebservice.getResponse(
                        "http://impl.services.biz.example/",
                        service,
                        "getIllegals", PubAuth.getModel(),"粤","AME092","02","111111","222222");

            }
        });


    }
}
