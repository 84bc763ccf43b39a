/*
 * Supplies three fixed pages of ChannelSecondaryPageFragment for one cid. The two-argument
 * constructor builds all three fragments up front with the codes "1", "2" and "4", and getItem
 * hands back the prebuilt fragment for positions 0 to 2 instead of creating one.
 */
package com.galdeza.shockwave.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdeza.shockwave.music.fragment.ChannelSecondaryPageFragment;

public class ChannelSecondaryPagerAdapter extends FragmentPagerAdapter {

    private ChannelSecondaryPageFragment mChannelSecondaryPageFragment_new;
    private ChannelSecondaryPageFragment mChannelSecondaryPageFragment_host;
    private ChannelSecondaryPageFragment mChannelSecondaryPageFragment_commend;
    private int cid;

    /**
     * No fragments are built by this constructor, so getItem returns null for every position while
     * getCount still reports 3.
     */
    public ChannelSecondaryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ChannelSecondaryPagerAdapter(FragmentManager fm, int cid) {
        super(fm);
        this.cid=cid;
        mChannelSecondaryPageFragment_new = ChannelSecondaryPageFragment.newInstance(cid,"1");
        mChannelSecondaryPageFragment_host = ChannelSecondaryPageFragment.newInstance(cid,"2");
        mChannelSecondaryPageFragment_commend = ChannelSecondaryPageFragment.newInstance(cid,"4");
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position outside 0 to 2 matches no case and returns null.
        switch (position) {
            case 0:
                fragment = this.mChannelSecondaryPageFragment_new;
                break;
            case 1:
                fragment = this.mChannelSecondaryPageFragment_host;
                break;
            case 2:
                fragment = this.mChannelSecondaryPageFragment_commend;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Kept equal to the number of cases in getItem.
        return 3;
    }

}
