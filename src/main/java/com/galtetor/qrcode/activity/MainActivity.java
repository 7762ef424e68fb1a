/*
 * Shows GenerateFragment, HistoryFragment and SettingFragment in a ViewPager tied to a bottom
 * navigation bar, once camera and storage permissions are granted. setUpViewPager runs either
 * straight from onCreate or from onRequestPermissionsResult; if either permission is refused the
 * activity finishes. Page changes and bar taps drive each other through matching ids, and each
 * page change ends any action mode open in the history fragment. Back on any other page returns to
 * the generate page; there, a second press within IConstants.DELAY_MILLIS exits.
 */
package com.galtetor.qrcode.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtetor.qrcode.R;
import com.galtetor.qrcode.constants.IConstants;
import com.galtetor.qrcode.fragment.GenerateFragment;
import com.galtetor.qrcode.fragment.HistoryFragment;
import com.galtetor.qrcode.fragment.SettingFragment;
import com.galtetor.qrcode.utils.ActivityUtils;
import com.galtetor.qrcode.utils.Utils;
import com.etebarian.navigation.IBottomNavigationListener;
import com.etebarian.navigation.MeowBottomNavigation;
import com.etebarian.navigation.Model;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity{
    /**
     * These ids serve both as bottom bar item ids and as ViewPager positions, so they must follow
     * the order in which setUpViewPager adds the fragments.
     */
    private static final int ID_GENERATE = 0;
    private static final int ID_HISTORY = 1;
    private static final int ID_SETTING = 2;
    private Context mContext;
    private Activity mActivity;
    /**
     * Time of the last back press on the generate page that showed the exit prompt; starts at
     * IConstants.EXIT_TIME.
     */
    private long exitTime = IConstants.EXIT_TIME;
    ViewPageAdapter viewPageAdapter;
    private HistoryFragment historyFragment;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivity = this;
        mContext = getApplicationContext();
        // Only if both permissions are already held is the pager built now; otherwise it waits for
        // the user's answer to the request.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setUpViewPager();
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, IConstants.PERMISSION_REQ);
        }

    }
    private void setUpViewPager(){
        MeowBottomNavigation meowBottomNavigation = findViewById(R.id.bottomNavigation);
        meowBottomNavigation.add(new Model(ID_GENERATE, R.drawable.ic_generate));
        meowBottomNavigation.add(new Model(ID_HISTORY, R.drawable.ic_history));
        meowBottomNavigation.add(new Model(ID_SETTING, R.drawable.ic_setting));
        // The generate item is shown as selected to match the pager's first page.
        meowBottomNavigation.show(ID_GENERATE,true);
        // A reference is kept so its action mode can be ended when the page changes. After a
        // recreation, instantiateItem points it at the restored page instead.
        historyFragment =  new HistoryFragment();

        mViewPager =  findViewById(R.id.viewPager);
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager());
        viewPageAdapter.addFragment(new GenerateFragment(),getString(R.string.menu_generate));
        viewPageAdapter.addFragment(historyFragment,getString(R.string.menu_history));
        viewPageAdapter.addFragment(new SettingFragment(),getString(R.string.menu_setting));
        mViewPager.setAdapter(viewPageAdapter);

        /***Open Scan Activity When FAB Clicked*/
        FloatingActionButton fab =  findViewById(R.id.floatingbutton);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.getInstance().invokeActivity(MainActivity.this, ScanActivity.class, false);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Any action mode opened in the history page is finished when the user moves to
                // another page.
                if(historyFragment.mActionMode!=null){
                    historyFragment.mActionMode.finish();
                }
                // The page position is passed as the bar id, which works because the ID_ constants
                // equal the positions.
                meowBottomNavigation.show(i, true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        meowBottomNavigation.setOnShowListener(new IBottomNavigationListener() {
            @Override
            public void onClicked(Model item) {
                try {
                    // The tapped item's id is used directly as the pager position; any exception
                    // is only printed.
                    mViewPager.setCurrentItem(item.getId());
                }catch (Exception e){e.printStackTrace();}
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == IConstants.PERMISSION_REQ) {
            // Index 0 is camera and index 1 is storage, matching the request order in onCreate;
            // both must be granted, otherwise a toast is shown and the activity finishes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                setUpViewPager();
            } else {
                Utils.showToast(mContext, getString(R.string.permission_not_granted));
                finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        exitApp();
    }

    private void exitApp(){
        try {
            // With a prompt shown at time T, exitTime becomes T; a press at T plus at most
            // DELAY_MILLIS finishes, and a later one prompts again and restarts the window.
            if(mViewPager.getCurrentItem()==ID_GENERATE){
                if(System.currentTimeMillis() - exitTime > IConstants.DELAY_MILLIS){
                    try {
                        Snackbar snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), mActivity.getString(R.string.press_again_to_exit),Snackbar.LENGTH_LONG);
                        View sbView = snackbar.getView();
                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        snackbar.show();
                    }catch (Exception e){Utils.showToast(mContext,mActivity.getString(R.string.press_again_to_exit));}
                    exitTime = System.currentTimeMillis();
                }else {
                    finish();
                }
            }else{
                // From history or settings, back goes to the generate page instead of leaving.
                mViewPager.setCurrentItem(ID_GENERATE);
            }
        }catch (Exception e){Utils.getErrors(e);}

    }

    /**
     * Holds fragments and titles as parallel lists; addFragment keeps them at the same index, and
     * getItem returns the held instance at that position.
     */
    class ViewPageAdapter extends FragmentPagerAdapter {
        public ArrayList<Fragment> fragments = new ArrayList<>();
        public ArrayList<String> titles = new ArrayList<>();

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment frag,String title){
            fragments.add(frag);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter may return a fragment the FragmentManager already holds rather than
            // calling getItem, so historyFragment is pointed at whichever HistoryFragment is
            // actually attached.
            Object page = super.instantiateItem(container, position);
            if (page instanceof HistoryFragment) historyFragment = (HistoryFragment) page;
            return page;
        }
    }
}
