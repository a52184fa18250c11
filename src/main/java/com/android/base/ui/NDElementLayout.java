/*
 * Builds one page container of an NDFlingGalleryLayout, which attaches itself to the gallery when
 * constructed and shows the adapter's view for its position. refreshView builds that view inline
 * when the adapter has no handler. Otherwise it submits SyncAction to the page's own single-thread
 * executor, which calls makeView off the main thread and posts endMakeView through the adapter's
 * handler. endMakeView swaps in the adapter view, or an empty FrameLayout for positions out of
 * range, and then notifies the monitor.
 */
package com.android.base.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NDElementLayout extends FrameLayout {

	/**
	 * Adapter index this page shows; read later by the background SyncAction and by endMakeView.
	 */
	private int position;
	private View integrityView;// 元素视图主视图
	/**
	 * Empty placeholder shown when the position is outside 0..getLastAdapterIndex() or the adapter
	 * returns null.
	 */
	private FrameLayout invalidView;
	private NDFlingGalleryLayout flingGallery;
	private ExecutorService executorService;
	private NDFlingGalleryLayout.Monitor monitor;

	public NDElementLayout(NDFlingGalleryLayout flingGallery) {
		super(flingGallery.getContext());
		this.flingGallery = flingGallery;
		invalidView = new FrameLayout(flingGallery.getContext());
		invalidView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		flingGallery.addView(this);
		// One worker per page, so builds for this page run one at a time in submission order.
		executorService = Executors.newSingleThreadExecutor();//线程池
	}
	
	public ExecutorService getExecutorService() {
		return executorService;
	}

	public void setMonitor(NDFlingGalleryLayout.Monitor monitor) {
		this.monitor = monitor;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each layout pass asks the adapter to start deferred image loading.
		if (flingGallery.mAdapter != null) {
			flingGallery.mAdapter.delayLoadImage();
		}
	}
	
	/**
	 * For example, with last index 9, position 10 shows the placeholder and position 3 shows
	 * getView(3). In the inline branch nothing is attached when there is no adapter.
	 */
	public void refreshView(int position) {
		this.position = position;
		if (flingGallery.mAdapter != null && flingGallery.mAdapter.getHandler() != null) {
			executorService.submit(new SyncAction());
		} else {
			if (integrityView != null)
				removeView(integrityView);
			if (flingGallery.mAdapter != null) {
				if (position >= 0 && position <= flingGallery.getLastAdapterIndex()) {
					integrityView = flingGallery.mAdapter.getView(position, null, this);
				} else {
					integrityView = null;
				}
				if (integrityView == null) {
					integrityView = invalidView;// 加空的布局
				}
				// A view can have only one parent, so it is detached from any earlier container
				// before being added.
				if (integrityView.getParent() != null) {
					((ViewGroup) integrityView.getParent()).removeView(integrityView);
				}
				this.addView(integrityView);
			}
		}
	}
	
	/**
	 * Runs on the handler's thread and needs monitor set through setMonitor before it is reached.
	 */
	public void endMakeView() {		
		if (integrityView != null) {
			removeView(integrityView);
		}
		if (position >= 0 && position <= flingGallery.getLastAdapterIndex()) {
			integrityView = flingGallery.mAdapter.getView(position, null, this);
		} else {
			integrityView = null;
		}
		if (integrityView == null) {
			integrityView = invalidView;// 加空的布局
		}
		try {
			if (integrityView.getParent() != null) {
				((ViewGroup) integrityView.getParent()).removeView(integrityView);
			}
			addView(integrityView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {			
			// Tells the gallery's monitor that this page has finished building.
			monitor.gotMessage();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	public class SyncAction implements Runnable {
		@Override
		public void run() {
			// If makeView returns false, no endMakeView is posted for that position. Out-of-range
			// positions always post, so the placeholder is shown and the monitor still gets its
			// message.
			if (position >= 0 && position <= flingGallery.getLastAdapterIndex()) {
				if(flingGallery.mAdapter.makeView(NDElementLayout.this, executorService, position)){
					flingGallery.mAdapter.getHandler().post(new Runnable() {
						@Override
						public void run() {
							endMakeView();
						}
					});
				}
			} else {
				flingGallery.mAdapter.getHandler().post(new Runnable() {
					@Override
					public void run() {
						 endMakeView();
					}
				});
			}
		}
	}

	/**
	 * Focuses this page and reports it to the gallery's item-selected listener with the current
	 * adapter index. It then logs the image tags of the element view at the gallery's current view
	 * index.
	 */
	public void requestFocusDeligate() {
		requestFocus();
		if (flingGallery.onItemSelectedListener != null) {
			flingGallery.onItemSelectedListener.onItemSelected(null, this, flingGallery.currentAdapterIndex,
					this != null ? this.getId() : -1);
		}
		flingGallery.mAdapter.flingGalleryLog(flingGallery.elementViews[flingGallery.currentViewIndex], flingGallery.currentAdapterIndex);
	}

}
