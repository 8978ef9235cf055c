package com.selroza.library.base;

/**
 * Implemented by activities hosting a JRBaseFragment, so that the
 * fragment can report itself as the selected one.
 */
public interface BackHandledInterface {

    /**
     * <p>
     * Provide the setSelectedFragment method for fragment's
     * public API to set the selected fragment.
     * </p>
     *
     * @param selectedFragment
     */
    public void setSelectedFragment(JRBaseFragment selectedFragment);
}
