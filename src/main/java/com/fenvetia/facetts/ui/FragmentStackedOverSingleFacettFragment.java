/*
 * Base for fragments stacked over a single-facett fragment; both refresh overloads are final and
 * throw a RuntimeException, so any refresh call on such a fragment fails.
 */
package com.fenvetia.facetts.ui;

import com.fenvetia.facetts.ui.common.SingleFacettFragment;

public abstract class FragmentStackedOverSingleFacettFragment extends SingleFacettFragment
{
    @Override
    public final void refresh()
    {
        throw new RuntimeException(" those methode should not be called in this context ");

    }

    @Override
    public final void refresh(String fid)
    {
        throw new RuntimeException(" those methode should not be called in this context ");

    }

}
