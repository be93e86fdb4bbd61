/*
 * Shows a two-tab gallery screen whose tabs and pager stay in step, with the toolbar showing a
 * spinner on tab 0 and a text title on any other tab. onCreate inflates and binds the views,
 * publishes the spinner in a static field, then builds the pager and tabs and opens on page 1.
 * Selecting a tab, whether by tapping or by paging, runs onTabSelected, which moves the pager and
 * swaps spinner and title. Closing with the close button or Back ends the activity, and onDestroy
 * releases the static spinner.
 */
package com.garmelia.rapidlove.Rapidlove.camera.Activities;

import android.annotation.TargetApi;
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
import com.garmelia.rapidlove.Rapidlove.camera.Adapters.GalleryViewPagerAdapter;

public class GalleryMediaActivity extends AppCompatActivity
        implements  ViewPager.OnPageChangeListener,TabLayout.OnTabSelectedListener {

    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    private static final int REQUEST_CAMERA = 124;

    @BindView(R.id.galleryTabs)
    TabLayout mTablayout;
    @BindView(R.id.galleryViewPager)
    ViewPager mViewPager;
    @BindView(R.id.title_toolbar)
    TextView mToolbarTitle;
    /**
     * Static and shared by every instance, so a newer instance can overwrite it before an older
     * one is destroyed.
     */
    public static Spinner Spinnergallery;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Binding must run before the bound fields are touched, or mToolbarTitle and the pager are
        // still null.
        ButterKnife.bind(this);
      // The spinner is looked up by hand because it is not bound, and it sits in a static field
      // (the albums tab reads it there), cleared again when this activity is destroyed.
      Spinnergallery = (Spinner)findViewById(R.id.spinner_nav);
        mToolbarTitle.setVisibility(View.GONE);
        Spinnergallery.setVisibility(View.VISIBLE);

        initialViewPager();
    }

    private void initialViewPager() {
        mViewPager.setAdapter(new GalleryViewPagerAdapter(getSupportFragmentManager()));
        // Keeps one page on each side of the current page alive when it is off screen.
        mViewPager.setOffscreenPageLimit(1);
        // Links the two so that paging selects the matching tab and tapping a tab moves the pager.
        mTablayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(this);
        mTablayout.addOnTabSelectedListener(this);

        // Overwrites the adapter's tab labels with the string resources chosen in setTabTitle.
        for (int x = 0; x < mTablayout.getTabCount(); x++) {
            setTabTitle(x, mTablayout.getTabAt(x));
        }

        // Opens on page 1; the linked tab layout then selects tab 1, and onTabSelected hides the
        // spinner and shows the photo title.
        mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.close_btn)
    public void closeActivity() {
        this.finish();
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
        // Asks for the options menu to be rebuilt for the newly selected tab.
        invalidateOptionsMenu();
        // Needed when the tab was tapped; when paging caused the selection the pager is already on
        // this item.
        mViewPager.setCurrentItem(currentTab.getPosition());
        // Tab 0 shows the spinner, and every other position shows a text title taken from
        // getToolBarTitle.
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
        String tabTitle;
        // Positions other than 0 and 1 fall back to the gallery title.
        switch (position) {
            case 0:
                tabTitle = getString(R.string.title_gallery);
                break;
            case 1:
                tabTitle = getString(R.string.title_photo);
                break;

            default:
                tabTitle = getString(R.string.title_gallery);
                break;
        }
        mTab.setText(tabTitle);
    }

    /**
     * Unlike setTabTitle, an unknown position yields a label such as "tab 2" rather than the gallery
     * title.
     */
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
                break;
        }
        return toolBarTitle;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which finishes the activity, so the closing transition slides out to
        // the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );

    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still holds this activity's own spinner, so a newer
        // instance's spinner is left in place.
        if (Spinnergallery == findViewById(R.id.spinner_nav)) Spinnergallery = null;
        super.onDestroy();
    }
}
