/*
 * Pages come from a fixed fragment list. Only the page on screen is resumed, while neighbours
 * created by the pager stay at STARTED.
 */
package com.dorrivik.zniot.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** ViewPager 的片段适配器，titles 可为空 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles list shorter than the fragments leaves the rest untitled: 2 titles for 3 pages
        // gives null for page 2.
        return position < titles.size() ? titles.get(position) : null;
    }
}
