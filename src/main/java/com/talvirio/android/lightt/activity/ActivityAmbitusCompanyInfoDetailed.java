/*
 * Shows one company's details, passed in as a serialized ModelCompanyInfo under the "companyinfo"
 * extra, with the header title taken from the "title" extra. onCreate binds the views through
 * initView first, then fills in the name, phone, address and introduction, using fallback text
 * when a field is empty. A non-empty phone number is underlined and places a call directly when
 * tapped. If the model has an image address, getBitmapFromURL fetches the picture on a worker
 * thread and hands it back to the main thread. With no address, the image and its divider are
 * hidden.
 */
package com.talvirio.android.lightt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.android.lightt.R;
import com.talvirio.android.lightt.model.ModelCompanyInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ActivityAmbitusCompanyInfoDetailed extends Activity
{
    /**
     * Read once from the intent in onCreate; every label and both click handlers read from it, so
     * it must be set before any text is filled in.
     */
    private ModelCompanyInfo companyInfo;
    private TextView telephoneText;
    private TextView addressText;
    private TextView introductionText;
    private Button gobackBtn;
    private TextView titleText;
    private ImageView companyInfoImage;
    private TextView placeName;
    /**
     * Kept as a field so the anonymous worker thread can read the address chosen in onCreate.
     */
    private String imageURL;
    private View dividerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambitus_companyinfo_detailed);
        // Must run before any setText below, because it is what assigns the view fields.
        initView();

        companyInfo = (ModelCompanyInfo) getIntent().getSerializableExtra("companyinfo");

        gobackBtn = (Button) findViewById(R.id.btnHeaderBack);
        gobackBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                ActivityAmbitusCompanyInfoDetailed.this.finish();
            }
        });

        titleText.setText(getIntent().getStringExtra("title"));
        placeName.setText(companyInfo.getName());

        if (companyInfo.getTelephone().equals("")) {
            telephoneText.setText("电话 : 没有找到商家电话记录");
        } else {
            // Underline and anti-aliasing mark the number as tappable; they are only set when a
            // number exists, so the fallback text stays plain and gets no listener.
            telephoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            telephoneText.getPaint().setAntiAlias(true);
            telephoneText.setText("电话 : " + companyInfo.getTelephone());
            telephoneText.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The number is read again and trimmed at tap time, so surrounding spaces stay
                    // out of the tel: URI; for example " 123 " dials tel:123.
                    String tel = companyInfo.getTelephone().toString().trim();
                    // "android.intent.action.CALL" starts the call at once rather than opening the
                    // dialer with the number filled in.
                    Intent telIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
                    startActivity(telIntent);
                }
            });
        }

        addressText.setText("地址: " + (companyInfo.getAddress().equals("") ? "没有找到商家地址记录" : companyInfo.getAddress()));
        introductionText.setText("简介 : " + (companyInfo.getContent().equals("") ? "没有找到商家简介" : companyInfo.getContent()));
        imageURL = companyInfo.getImage();
        Log.e("imageURL", String.valueOf(imageURL));
        // Null and empty both count as no image, so the network is only used for a non-empty
        // address.
        if (imageURL == null || imageURL.equals("")) {
            companyInfoImage.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            // The bitmap is downloaded and decoded on a worker thread, as the main thread may not
            // use the network, then shown on the main thread; a null result leaves the image view
            // empty.
            new Thread() {
                @Override
                public void run()
                {
                    final Bitmap bitmap = getBitmapFromURL(imageURL);
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            companyInfoImage.setImageBitmap(bitmap);
                            companyInfoImage.invalidate();
                        }
                    });
                }
            }.start();
        }
    }

    private void initView()
    {
        dividerView = findViewById(R.id.companyinfo_divider);
        titleText = (TextView) findViewById(R.id.tvHeader);
        companyInfoImage = (ImageView) findViewById(R.id.ambitus_companyinfo_image);
        telephoneText = (TextView) findViewById(R.id.ambitus_companyinfo_telephone);
        addressText = (TextView) findViewById(R.id.ambitus_companyinfo_address);
        introductionText = (TextView) findViewById(R.id.ambitus_companyinfo_introduction);
        placeName = (TextView) findViewById(R.id.tvPlaceName);
    }

    /**
     * Returns the decoded bitmap, or null when the address is malformed, the connection or read
     * fails, or the bytes don't decode as an image; failures are only printed, so the caller sees
     * just the null.
     */
    private Bitmap getBitmapFromURL(String imURL)
    {
        URL url;
        InputStream is;
        Bitmap bitmap = null;
        try {
            url = new URL(imURL);
            is = url.openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
            // Closing the buffered stream also closes the connection stream it wraps.
            bis.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
