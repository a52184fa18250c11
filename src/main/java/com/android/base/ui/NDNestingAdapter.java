/*
 * Finds the fling gallery nested inside an element layout through the inherited
 * findFlingGalleryLayout and works out whether that inner gallery can still move in a swipe
 * direction. It also sets the inner gallery's position when its outer layout becomes current,
 * previous or next. Each method does nothing, or returns false or null, when no nested gallery is
 * found.
 */
package com.android.base.ui;

public  class NDNestingAdapter extends NDFlingAdapter {

	public boolean interceptTouch(int currentAdapterIndex,
			NDElementLayout currentLayout, boolean isLeft) {
		boolean canShowNext = false ;
		NDFlingGalleryLayout child = findFlingGalleryLayout(currentLayout);
		if (child==null) {
			return canShowNext;
		}
		// A non-left swipe is allowed while the index is below the last item, and a left swipe
		// while it is above 0; for example, with 3 items and index 2 a non-left swipe gives false
		// and a left swipe gives true.
		if (!isLeft) {
			canShowNext = child.getCurrentAdapterIndex() < ( child.getAdapter().getCount()  - 1 )  ;
		} else {
			canShowNext = child.getCurrentAdapterIndex() > 0 ;
		}
		return canShowNext;
	}

	public NDFlingGalleryLayout resetChildren(NDElementLayout currentLayout) {
		NDFlingGalleryLayout child = findFlingGalleryLayout(currentLayout);
		if (child!=null) {
			child.setCurrentPosition(0);
		}
		return child;
	}

	public void resetPreviousChild(NDElementLayout previousLayout) {
		NDFlingGalleryLayout child = findFlingGalleryLayout(previousLayout);
		if (child!=null) {
			// The previous layout's gallery is placed on its last item (count - 1), while
			// resetNextChild and resetChildren place theirs on item 0.
			child.setCurrentPosition( child.getAdapter().getCount() - 1 );
		} 
	}

	public void resetNextChild(NDElementLayout nextLayout) {
		NDFlingGalleryLayout child = findFlingGalleryLayout(nextLayout);
		if (child!=null) {
			child.setCurrentPosition( 0 );
		}
	}
}
