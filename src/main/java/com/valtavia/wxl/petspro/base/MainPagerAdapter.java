/*
 * Supplies the five main pages, building each on demand with FragmentFactory.createForMain from
 * its position and the type given at construction. FragmentStatePagerAdapter may drop off-screen
 * pages and call getItem again to rebuild them.
 */
package com.valtavia.wxl.petspro.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private String type;//页面类型
    public MainPagerAdapter(FragmentManager fm, final String type) {
        super(fm);
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.createForMain(position, type);
    }

    @Override
    public int getCount() {
        return 5;
    }

}
