/*
 * Builds the generate page as a RecyclerView grid of FeatureModel cells, each pairing a label and
 * an icon with the activity class to open. A tap starts that class through ActivityUtils and keeps
 * the host activity running.
 */
package com.galtetor.qrcode.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.activity.ContactActivity;
import com.galtetor.qrcode.activity.EmailActivity;
import com.galtetor.qrcode.activity.EventActivity;
import com.galtetor.qrcode.activity.InstalledAppActivity;
import com.galtetor.qrcode.activity.LocationActivity;
import com.galtetor.qrcode.activity.PhoneActivity;
import com.galtetor.qrcode.activity.SkypeActivity;
import com.galtetor.qrcode.activity.TextActivity;
import com.galtetor.qrcode.activity.URLActivity;
import com.galtetor.qrcode.activity.WifiActivity;
import com.galtetor.qrcode.activity.YouTubeActivity;
import com.galtetor.qrcode.adapters.FeatureAdapter;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.model.FeatureModel;
import com.galtetor.qrcode.utils.ActivityUtils;

import java.util.Arrays;

/**
 * The first page: a grid of the kinds of code; a tap opens that kind's screen.
 */
public class GenerateFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_generate must itself be a RecyclerView for this cast to succeed.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_generate, container, false);
        // SPAN_COUNT cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), IConstants.SPAN_COUNT));
        // List order is grid order, read left to right and row by row. Adding a kind of code means
        // one more entry with its own label, icon and activity.
        recyclerView.setAdapter(new FeatureAdapter(Arrays.asList(
                new FeatureModel(getString(R.string.strText), R.drawable.ic_text, TextActivity.class),
                new FeatureModel(getString(R.string.strUrl), R.drawable.ic_link, URLActivity.class),
                new FeatureModel(getString(R.string.strPhone), R.drawable.ic_phone, PhoneActivity.class),
                new FeatureModel(getString(R.string.strEmail), R.drawable.ic_email, EmailActivity.class),
                new FeatureModel(getString(R.string.strContact), R.drawable.ic_contact, ContactActivity.class),
                new FeatureModel(getString(R.string.strCalendar), R.drawable.ic_calendar, EventActivity.class),
                new FeatureModel(getString(R.string.strLocation), R.drawable.ic_location, LocationActivity.class),
                new FeatureModel(getString(R.string.strWiFi), R.drawable.ic_wifi, WifiActivity.class),
                new FeatureModel(getString(R.string.strSkype), R.drawable.ic_skype, SkypeActivity.class),
                new FeatureModel(getString(R.string.strYouTube), R.drawable.ic_youtube, YouTubeActivity.class),
                new FeatureModel(getString(R.string.strAppLauncher), R.drawable.ic_app_launcher, InstalledAppActivity.class)),
                featureModel -> ActivityUtils.getInstance().invokeActivity(getActivity(), featureModel.getActivity(), false)));
        // The RecyclerView is the fragment's whole view.
        return recyclerView;
    }
}
