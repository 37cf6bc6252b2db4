/*
 * Tells the host activity which top-level fragment is on screen: onStart covers the first showing
 * and returns to the foreground, onHiddenChanged covers tab switches by hide and show, and both go
 * through selectThis. Each call replaces the previous choice, so the activity ends up holding the
 * tab that most recently became visible.
 */
package com.britenor.xxz.activity;

import com.britenor.framework.standard.BritenorFragment;

/**
 * Base of the home-screen tab fragments (and of the pages inside them). The tab fragment that is
 * showing registers itself with its activity as the selected fragment, so that
 * BritenorBaseFragmentActivity.onBackPressed can ask it first: onBackPressed returns true to let
 * the back key through to the activity, or false after handling it itself (for example closing
 * a search box).
 */
public abstract class BritenorBaseFragment extends BritenorFragment {

	/**
	 * @return true when the back key may go on to the activity; false when this fragment used it
	 */
	protected abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (!isHidden()) {
			selectThis();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// HomeActivity switches tabs with hide/show, which does not run onStart again.
		if (!hidden) {
			selectThis();
		}
	}

	private void selectThis() {
		// Only a top-level fragment speaks for the activity; pages inside a tab (child
		// fragments) leave the choice to their tab.
		if (getParentFragment() == null && getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}

	/**
	 * Implemented by the activity that hosts BritenorBaseFragments.
	 */
	public interface BackHandledInterface {
		/**
		 * Called on every start or unhide of a top-level fragment, often again with the same
		 * fragment, so the latest call is the one that counts.
		 */
		public void setSelectedFragment(BritenorBaseFragment selectedFragment);
	}
}
