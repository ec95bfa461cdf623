/*
 * Supplies a ViewPager with one QuestionaryScreenFragment per screen of a questionary, building
 * each page from its position and the questionary's index. The screen count is read once in the
 * constructor, so later changes to the screen list do not affect getCount.
 * FragmentStatePagerAdapter saves and destroys fragments that move out of range.
 */
package ru.telledex.android.adapters.customreport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.telledex.android.fragments.customreport.QuestionaryScreenFragment;
import ru.telledex.android.models.baseReport.Questionary;

public class ReportPagerAdapter extends FragmentStatePagerAdapter {

    private final int reportScreensCount;
    private final int questionaryIndex;

    public ReportPagerAdapter(Questionary questionary, int questionaryIndex, FragmentManager fm) {
        super(fm);

        this.reportScreensCount = questionary.getScreens().size();
        this.questionaryIndex = questionaryIndex;
    }

    @Override
    public Fragment getItem(int position) {
        return QuestionaryScreenFragment.create(position, questionaryIndex);
    }

    @Override
    public int getCount() {
        return reportScreensCount;
    }
}
