/*
 * Supplies three pages: the individual, summary and comments fragments, each created on its first
 * request and cached in the array. When reversed is set, positions are mirrored, so page 0 returns
 * the comments fragment and page 2 the individual one.
 */
package com.evvofen.trueme.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvofen.trueme.ui.fragments.FragmentComments;
import com.evvofen.trueme.ui.fragments.FragmentMainIndividual;
import com.evvofen.trueme.ui.fragments.FragmentMainSummary;

/**
 * Fragment adapter for navigating between FragmentMainIndividual, FragmentMainSummary and FragmentComments
 */
public final class MainPagerAdapter extends FragmentPagerAdapter {
	private boolean reversed = false;
	private Fragment[] fragments = new Fragment[3];

	public MainPagerAdapter(FragmentManager fm, boolean reversed) {
		super(fm);
		this.reversed = reversed;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(int i) {
		if (reversed) {
			// The mirror maps 0 to 2, 1 to 1 and 2 to 0, so the summary stays in the middle; any
			// position outside 0 to 2 falls through to null.
			i = (2 - i);
		}

		switch (i) {
			case 0:
				if (fragments[0] == null) {
					fragments[0] = new FragmentMainIndividual();
				}

				return fragments[0];
			case 1:
				if (fragments[1] == null) {
					fragments[1] = new FragmentMainSummary();
				}

				return fragments[1];
			case 2:
				if (fragments[2] == null) {
					fragments[2] = new FragmentComments();
				}

				return fragments[2];
		}

		return null;
	}
}
