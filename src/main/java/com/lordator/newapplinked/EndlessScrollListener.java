/*
 * Starts loading the next page when the grid nears its end. Once at least 30 items are loaded and
 * the last visible one is within 5 of the end, it asks the owning store to fetch the page after
 * the task's page, and it does so at most once per listener.
 */
package com.lordator.newapplinked;

import android.widget.AbsListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {

	public final PageLoadTask task;
	public boolean pageRequested;
	
	public EndlessScrollListener(PageLoadTask task) {
		this.task = task;
		pageRequested = false;
	}


	@Override public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

		final int lastVisible = firstVisibleItem + visibleItemCount;
		// For example, with first=20, visible=6 and total=30, lastVisible is 26 and 26 >= 25, so
		// the next page is requested.
		if (totalItemCount >= 30 && visibleItemCount > 0 && lastVisible >= (totalItemCount - 5) && !pageRequested) {
			// the user has scrolled to within 5 items of the end of the list
			int requestedPage = task.page + 1;
			//start loading the next page
            task.owner.fetchPage(requestedPage);
			// This flag is never reset here; each finished PageLoadTask installs a fresh listener,
			// which arms paging again.
			pageRequested = true;

		}
		
	}

	@Override public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// nothing to do here, the logic is in onScroll
	}
	
}
