/*
 * Settings screen that reads and writes the user's choices through M: a notification switch, an
 * auto-play mode and a language id. Other rows open a feedback email, the store page, the terms or
 * privacy text in TermsActivity, or a share sheet. All of them go through onClick, which
 * dispatches on the tapped view. Auto-play and language are picked in small dialogs whose options
 * store their own view tags as the chosen value. The language id read at start is checked again in
 * onDestroy, and a change posts "changeLanguage" on the EventBus.
 */
package com.mirivio.mininews;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirivio.mininews.helper.AppConst;
import com.mirivio.mininews.model.M;

import de.greenrobot.event.EventBus;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    SwitchCompat sw;
    TextView tvshare, tvfeedback, tvprivacy, tvterms, tvrate, tvplay, tvlang;
    /**
     * Overwritten with the running package name in onCreate, then used to build the rating link
     * and the share text.
     */
    String packagename = "com.mirivio.mininews";
    /**
     * Language id at the time this instance was created; onDestroy compares the stored id against
     * it.
     */
    String langid;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before setContentView, so the layout is inflated after M has applied the stored
        // language.
        M.changeLang(this);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        this.context = this;
        langid=M.getLangId(context);
        sw = findViewById(R.id.sw);
        tvshare = findViewById(R.id.tvshare);
        tvfeedback = findViewById(R.id.tvfeedback);
        tvprivacy = findViewById(R.id.tvprivacy);
        tvterms = findViewById(R.id.tvterms);
        tvrate = findViewById(R.id.tvrate);
        tvplay = findViewById(R.id.tvplay);
        tvlang = findViewById(R.id.tvlang);
        // Set before the listener is attached, so loading the stored value does not write it back.
        sw.setChecked(M.isNotify(this.context));
        setAutoPlay();
        this.packagename = this.context.getPackageName();
        this.sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is saved at once, with no separate save step.
                M.setNotify(isChecked, context);
            }
        });
        setLang();
        this.tvterms.setOnClickListener(this);
        this.tvfeedback.setOnClickListener(this);
        this.tvrate.setOnClickListener(this);
        this.tvprivacy.setOnClickListener(this);
        this.tvshare.setOnClickListener(this);
        this.tvplay.setOnClickListener(this);
        this.tvlang.setOnClickListener(this);
    }

    private void setAutoPlay() {
        // Three modes: "on", "off", and any other stored value, which shows the Wi-Fi-only label.
        if (M.getAutoPlay(context).equals("on")) {
            tvplay.setText(context.getString(R.string.txt_on));
        } else if (M.getAutoPlay(context).equals("off")) {
            tvplay.setText(context.getString(R.string.txt_off));
        } else {
            tvplay.setText(context.getString(R.string.only_on_wifi));
        }
    }

    private void setLang() {
        // Only id "2" shows the other language label; every other id shows English.
        if (M.getLangId(context).equals("2")) {
            tvlang.setText(context.getString(R.string.lang_telugu));
        } else {
            tvlang.setText(context.getString(R.string.lang_english));
        }
    }

    public void onClick(View view) {
        // Views are matched by identity, so each row needs its listener set in onCreate to reach
        // its branch.
        if (view == this.tvfeedback) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain/image.png");
            // EXTRA_EMAIL takes an array of addresses, here the single feedback address.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConst.feedback_email});
            intent.putExtra(Intent.EXTRA_SUBJECT, this.context.getString(R.string.feedback_email_subject));
            startActivity(Intent.createChooser(intent, "Send email..."));
        } else if (view == this.tvrate) {
            // The store address is the AppConst prefix followed by the package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConst.appurl + this.packagename)));
        } else if (this.tvterms == view) {
            // Terms and privacy both open TermsActivity and differ only in their title and tag
            // extras.
            Intent intent = new Intent(this.context, TermsActivity.class);
            intent.putExtra("title", this.context.getString(R.string.activity_title_terms_condition));
            intent.putExtra("tag", "terms");
            startActivity(intent);
        } else if (this.tvprivacy == view) {
            Intent intent = new Intent(this.context, TermsActivity.class);
            intent.putExtra("title", this.context.getString(R.string.activity_title_privacy));
            intent.putExtra("tag", "privacy");
            startActivity(intent);
        } else if (view == this.tvshare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain/image.png");
            intent.putExtra(Intent.EXTRA_TEXT, AppConst.share + this.packagename);
            startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
        } else if (view == this.tvplay) {
            final Dialog dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_auto_play);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView tvon = dialog.findViewById(R.id.tvon);
            final TextView tvoff = dialog.findViewById(R.id.tvoff);
            final TextView tvwifi = dialog.findViewById(R.id.tvwifi);
            // Marks the current mode with the active colour and a check icon. It uses the same
            // three-way test as setAutoPlay, so an unknown value marks the Wi-Fi option.
            if (M.getAutoPlay(this.context).equals("on")) {
                tvon.setTextColor(this.context.getResources().getColor(R.color.active_text));
                tvon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
            } else if (M.getAutoPlay(this.context).equals("off")) {
                tvoff.setTextColor(this.context.getResources().getColor(R.color.active_text));
                tvoff.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
            } else {
                tvwifi.setTextColor(this.context.getResources().getColor(R.color.active_text));
                tvwifi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
            }
            tvon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The option's view tag is stored as the mode, so the tvon and tvoff tags must
                    // read "on" and "off" for setAutoPlay to match them. The row label is
                    // refreshed before the dialog closes.
                    M.setAutoPlay(tvon.getTag().toString(), context);
                    setAutoPlay();
                    dialog.dismiss();
                }
            });
            tvoff.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    M.setAutoPlay(tvoff.getTag().toString(), context);
                    setAutoPlay();
                    dialog.dismiss();
                }
            });
            tvwifi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    M.setAutoPlay(tvwifi.getTag().toString(), context);
                    setAutoPlay();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (view == this.tvlang) {
            final Dialog dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_language);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final TextView tveng = dialog.findViewById(R.id.tveng);
            final TextView tvhindi = dialog.findViewById(R.id.tvhindi);
            if (M.getLangId(this.context).equals("2")) {
                tvhindi.setTextColor(this.context.getResources().getColor(R.color.active_text));
                tvhindi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
            } else {
                tveng.setTextColor(this.context.getResources().getColor(R.color.active_text));
                tveng.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0);
            }
            tveng.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Picking the current language only closes the dialog. Otherwise the id and
                    // language code are stored and applied, the label is refreshed, and recreate()
                    // rebuilds this screen in the new language.
                    if (!M.getLangId(context).equals(tveng.getTag().toString())) {
                        M.setLangId(tveng.getTag().toString(), context);
                        M.setLang("en", context);
                        M.changeLang(context);
                        setLang();
                        // recreate destroys this instance, whose onDestroy sees its old langid
                        // differ and posts "changeLanguage" once. The new instance records the new
                        // id, so leaving later posts nothing more.
                        SettingActivity.this.recreate();
                    }
                    dialog.dismiss();
                }
            });
            tvhindi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Same steps as the English option, with its own tag and the "hi" code.
                    if (!M.getLangId(context).equals(tvhindi.getTag().toString())) {
                        M.setLangId(tvhindi.getTag().toString(), context);
                        M.setLang("hi", context);
                        M.changeLang(context);
                        setLang();
                        SettingActivity.this.recreate();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home arrow behaves as back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Only a language change posts; changes to the other settings do not.
        if (!langid.equals(M.getLangId(context))) {
            EventBus.getDefault().post("changeLanguage");
        }
    }
}
