package com.mirivio.mininews;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mirivio.mininews.model.M;

/**
 * The launcher: the first start shows the guide, whose Continue goes on to MainActivity; later
 * starts go straight on.
 */
public class SplashScreen extends AppCompatActivity {
    public GuideDialogFragment customDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        M.changeLang(this);
        setContentView(R.layout.activity_splash);
        if (M.isFirstTime(this)) {
            customDailog = new GuideDialogFragment();
            customDailog.show(getSupportFragmentManager(), "guide");
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
