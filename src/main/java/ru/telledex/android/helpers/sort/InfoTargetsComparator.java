/*
 * Orders targets with finished ones first, then by name using case-sensitive String.compareTo.
 */
package ru.telledex.android.helpers.sort;

import ru.telledex.android.models.ITarget;

public class InfoTargetsComparator extends AbstractTargetsComparator {

    @Override
    public int compare(ITarget target1, ITarget target2) {

        int res = super.sortFinished(target1, target2);
        if ( res != 0 ) {
            return res;
        }

        return target1.getName().compareTo(target2.getName());
    }
}
