/*
 * Fills a featured-app panel, a ViewSwitcher inflated from XML, from the FeaturedAppManager
 * singleton once inflation finishes. It shows the icon (medium if present, otherwise small), the
 * app name, and an install-and-earn line. The device locale chooses the text and button image. The
 * manager is kept in a static field so tjDownloadAction can later open the offer's redirect URL.
 * Inflate only after the manager reports an offer, since the text reads the offer object.
 */
package com.norlania.ck;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.Locale;

public class MyViewB extends ViewSwitcher {

    /**
     * Stays null until some instance finishes inflating, and tjDownloadAction does nothing before
     * then.
     */
    private static FeaturedAppManager featAppManager = null;

    private ImageButton earnButton = null;

    public MyViewB(Context context) {
        super(context);

        // Layout params should be initialized
        this.setLayoutParams(new RelativeLayout.LayoutParams(500, 500));

    }

    public MyViewB(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {

        featAppManager = FeaturedAppManager.getInstance();
        Resources r = this.getResources();

        ImageView imgView = findViewById(R.id.imageView4);
        earnButton = findViewById(R.id.imageButton1);

        Bitmap b = featAppManager.getMediumIconBitmap();
        if (b != null) {
            imgView.setImageBitmap(b);
        } else {
            b = featAppManager.getSmallIconBitmap();
            if (b != null) {
                imgView.setImageBitmap(b);
            }
        }
        TextView desc1Text = findViewById(R.id.description1);
        TextView desc2Text = findViewById(R.id.descripion2);
        TextView barText = findViewById(R.id.tj_bar_text);

        String descriptionString1 = "Install and Run";
        String descriptionString2 = "Earn ";
        String descriptionString3 = " Coins";

        // Locale.CHINA and SIMPLIFIED_CHINESE are both zh_CN, and TRADITIONAL_CHINESE is zh_TW.
        // Only those exact locales get Chinese text; zh_HK, for example, gets English.
        if (!Locale.getDefault().equals(Locale.CHINA) && !Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
            if (!Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) { // FOREIGN
                // LANGUAGE
                earnButton.setImageDrawable(r.getDrawable(R.drawable.tj_earn_eng));
            } else { // TAIWAN - CHINA
                descriptionString1 = "安裝並運行";
                descriptionString2 = "獲得";
                descriptionString3 = "金幣";
                earnButton.setImageDrawable(r.getDrawable(R.drawable.tj_earn_cnt));
            }
        } else { // MAINLAND CHINA
            descriptionString1 = "安装并运行";
            descriptionString2 = "获得";
            descriptionString3 = "金币";
            earnButton.setImageDrawable(r.getDrawable(R.drawable.tj_earn_cns));
        }
        desc1Text.setText(descriptionString1);
        barText.setText(featAppManager.getDescription2());
        // For an offer of 50 coins the English line reads "Earn 50 Coins". The Chinese strings put
        // no spaces around the number.
        desc2Text.setText(descriptionString2 + featAppManager.getCoinsAmount() + descriptionString3);
    }

    public static void tjDownloadAction(Game mActivity) {
        if (featAppManager != null) {
            String url = featAppManager.getRedirectUrl();

            if (url != null) {
                // Skips both null and empty URLs. Any other URL goes to whatever activity handles
                // ACTION_VIEW.
                if (!url.equals("")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivity(i);
                }
            }
        }
    }
}
