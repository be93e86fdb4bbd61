/*
 * Hosts a two-tab media picker whose pages come from ProfileGalleryViewPagerAdapter, with a shared
 * toolbar that shows either a spinner or a text title. onCreate binds the views, publishes the
 * spinner through a static field and then builds the pager. initialViewPager links the tabs to the
 * pager, renames every tab and opens on the second page. Selecting a tab moves the pager and swaps
 * the spinner and title. Closing goes to EditProfileActivity, and onDestroy releases the static
 * spinner.
 */
package com.garmelia.rapidlove.Rapidlove.profile.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmelia.rapidlove.R;
import com.garmelia.rapidlove.Rapidlove.profile.EditProfileActivity;
import com.garmelia.rapidlove.Rapidlove.profile.adapters.ProfileGalleryViewPagerAdapter;

public class ProfileGalleryMediaActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener {

    @BindView(R.id.galleryTabs)
    TabLayout mTablayout;
    @BindView(R.id.galleryViewPager)
    ViewPager mViewPager;
    @BindView(R.id.title_toolbar)
    TextView mToolbarTitle;
    /**
     * Static, so the albums tab can read the spinner from the latest onCreate; cleared when that
     * activity is destroyed.
     */
    public static Spinner Spinnergallery;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Binding must precede the mToolbarTitle use below, which would otherwise be null.
        ButterKnife.bind(this);

        // Assigned before initialViewPager so the static is already set when the adapter's pages
        // are created; it starts visible because tab 0 is the spinner tab.
        Spinnergallery = (Spinner) findViewById(R.id.spinner_nav);
        mToolbarTitle.setVisibility(View.GONE);
        Spinnergallery.setVisibility(View.VISIBLE);

        initialViewPager();
    }

    private void initialViewPager() {
        mViewPager.setAdapter(new ProfileGalleryViewPagerAdapter(getSupportFragmentManager()));
        // Keeps one page on each side of the current one alive, so with two pages both stay
        // loaded.
        mViewPager.setOffscreenPageLimit(1);
        // Tabs exist only after this call, so the title loop below must come after it.
        mTablayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        mTablayout.addOnTabSelectedListener(this);
        // Overwrites whatever titles setupWithViewPager produced: index 0 gets title_gallery,
        // index 1 title_photo, and any other index falls back to title_gallery.
        for (int x = 0; x < mTablayout.getTabCount(); x++) {
            setTabTitle(x, mTablayout.getTabAt(x));
        }
        // Opens on index 1, the photo tab, instead of the default first page.
        mViewPager.setCurrentItem(1);
    }

    /**
     * Starts a fresh EditProfileActivity and finishes this one, so Back from the editor does not
     * return here.
     */
    @OnClick(R.id.close_btn)
    public void closeActivity() {
        startActivity(new Intent(ProfileGalleryMediaActivity.this, EditProfileActivity.class));
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab currentTab) {
        invalidateOptionsMenu();
        mViewPager.setCurrentItem(currentTab.getPosition());
        if (currentTab.getPosition() == 0) {
            mToolbarTitle.setVisibility(View.GONE);
            Spinnergallery.setVisibility(View.VISIBLE);
        } else {
            mToolbarTitle.setVisibility(View.VISIBLE);
            Spinnergallery.setVisibility(View.GONE);
            mToolbarTitle.setText(getToolBarTitle(currentTab.getPosition()));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void setTabTitle(int position, TabLayout.Tab mTab) {

        //checks the tabs position and set the title accordingly
        String tabTitle;
        switch (position) {
            case 0:
                tabTitle = getString(R.string.title_gallery);
                break;
            case 1:
                tabTitle = getString(R.string.title_photo);
                break;
            default:
                tabTitle = getString(R.string.title_gallery);
        }
        mTab.setText(tabTitle);
    }

    //Toolbar title according to but not strict to the Tab position
    private CharSequence getToolBarTitle(int position) {
        CharSequence toolBarTitle;
        switch (position) {
            case 0:
                toolBarTitle = getString(R.string.title_gallery);
                break;
            case 1:
                toolBarTitle = getString(R.string.title_photo);
                break;
            default:
                toolBarTitle = "tab " + position;
        }
        return toolBarTitle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the finishing transition slides back to the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        // Clears the field only while it still holds this instance's spinner; a newer instance's
        // onCreate may already have replaced it, and nulling that one would break the live screen.
        if (Spinnergallery == findViewById(R.id.spinner_nav)) Spinnergallery = null;
        super.onDestroy();
    }
}
