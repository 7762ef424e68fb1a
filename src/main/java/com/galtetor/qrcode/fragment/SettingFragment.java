/*
 * Builds a settings screen whose two switches store sound and vibration preferences through a
 * SessionManager, and whose rows either flip those switches or launch outside actions.
 * onCreateView inflates the layout, attaches each switch's listener so that every change writes to
 * the session, and then sets each switch from the stored value. All six rows send clicks to
 * onClick on this fragment. A row toggle only flips a switch, so the stored value always changes
 * through the switch listener.
 */
package com.galtetor.qrcode.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.utils.SessionManager;
import com.galtetor.qrcode.utils.Utils;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Self reference passed as the click listener for every row.
     */
    protected SettingFragment mFragment = SettingFragment.this;
    /**
     * Kept as fields so onClick can flip them after the view is built.
     */
    private SwitchCompat soundOnOff, vibrateOnOff;
    private SessionManager session;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, null);

        // A new session object is created each time the view is created, using the hosting
        // activity.
        session = new SessionManager(getActivity());

        LinearLayout layoutVibrate, layoutSound, layoutRateApp, layoutShare, layoutAbout, layoutMoreApp;

        layoutVibrate = v.findViewById(R.id.layoutVibrate);
        layoutSound = v.findViewById(R.id.layoutSound);
        layoutRateApp = v.findViewById(R.id.layoutRateApp);
        layoutShare = v.findViewById(R.id.layoutShare);
        layoutAbout = v.findViewById(R.id.layoutAbout);
        layoutMoreApp = v.findViewById(R.id.layoutMoreApp);

        soundOnOff = v.findViewById(R.id.soundOnOff);
        soundOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchCompat, boolean isChecked) {
                session.setOnOffSound(isChecked);
            }
        });
        // The listener is already attached, so if this changes the switch from its layout default,
        // the stored value is written back unchanged.
        if (session.isSoundOn()) {
            soundOnOff.setChecked(true);
        } else {
            soundOnOff.setChecked(false);
        }

        vibrateOnOff = v.findViewById(R.id.vibrateOnOff);
        vibrateOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchCompat, boolean isChecked) {
                session.setOnOffVibrate(isChecked);
            }
        });
        if (session.isVibrateOn()) {
            vibrateOnOff.setChecked(true);
        } else {
            vibrateOnOff.setChecked(false);
        }

        // The six rows share one listener, and onClick tells them apart by view id.
        layoutVibrate.setOnClickListener(mFragment);
        layoutSound.setOnClickListener(mFragment);
        layoutRateApp.setOnClickListener(mFragment);
        layoutShare.setOnClickListener(mFragment);
        layoutAbout.setOnClickListener(mFragment);
        layoutMoreApp.setOnClickListener(mFragment);

        return v;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and are ignored.
        switch (v.getId()) {
            case R.id.layoutVibrate:
                // Flipping the switch fires its change listener, which saves the new state, so no
                // session call is needed here.
                if (vibrateOnOff.isChecked()) {
                    vibrateOnOff.setChecked(false);
                } else {
                    vibrateOnOff.setChecked(true);
                }
                break;
            case R.id.layoutSound:
                if (soundOnOff.isChecked()) {
                    soundOnOff.setChecked(false);
                } else {
                    soundOnOff.setChecked(true);
                }
                break;
            case R.id.layoutRateApp:
                String appPackageName = getActivity().getPackageName();
                try {
                    // Tries the store app's market URI first, for example details?id= followed by
                    // this app's package name.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // Reached when no activity handles the market URI, and opens the same listing
                    // as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                break;
            case R.id.layoutShare:
                Utils.shareApp(getActivity());
                break;
            case R.id.layoutAbout:
                // The Handler is bound to the calling thread's looper, and the page opens
                // IConstants.CLICK_DELAY_TIME milliseconds after the click.
                Handler handlerAbout = new Handler();
                handlerAbout.postDelayed(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/privacy-policy/"))), IConstants.CLICK_DELAY_TIME);

                break;
            case R.id.layoutMoreApp:
                Handler handlerMoreApp = new Handler();
                handlerMoreApp.postDelayed(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"))), IConstants.CLICK_DELAY_TIME);

                break;
        }
    }

    /**
     * Only calls the superclass, so switch states are read from the session only in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
