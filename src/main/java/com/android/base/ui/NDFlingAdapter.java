/*
 * Base adapter for NDFlingGalleryLayout whose default hooks give empty results: no items, null
 * views, no handler and no bitmap cache, with makeView returning true. Subclasses override
 * getHandler and makeView to have NDElementLayout build pages on its executor, and getBitMapCache
 * to let recycleBitmap free bitmaps. The static helpers walk a view tree depth first to find a
 * gallery, ImageViews or LinearLayouts by tag, or to collect every String tag on ImageViews.
 * recycleBitmap uses that collection to decide which cached bitmaps are still on screen.
 */
package com.android.base.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 异步控制 Adapter
 * 
 */
public class NDFlingAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * 这个方法是异步加载的回调 runnable 实现线程
	 * @param parent (NDElementLayout)
	 * @param executors
	 * @param position
	 */
	public boolean makeView(NDElementLayout parent, ExecutorService executors, int position) {
		// Returning true makes SyncAction post endMakeView; false leaves the page without that
		// final step.
		return true;
	}

	public void delayLoadImage(){
		
	}
	
	
	public NDFlingHandler getHandler() {
		// A null handler makes NDElementLayout.refreshView build views inline instead of on its
		// executor.
		return null;
	}

	public void showProgress(){
		Log.e(getClass().getName(), "showProgress:"+System.currentTimeMillis());
	}
	
	public void hideProgress() {
		Log.e(getClass().getName(), "hideProgress:"+System.currentTimeMillis());
	}
	
	// ------> Log begin <---------
	public void recycleBitmap(NDFlingGalleryLayout flingGalleryLayout){
		// Keeps each cached bitmap whose key matches a String tag on some ImageView in the
		// gallery, and recycles and removes the rest. For example, with cache keys a, b and c and
		// tags a and c on screen, only b is recycled and removed. With the default null cache this
		// does nothing.
		if (getBitMapCache() != null) {
			List<String> images = new ArrayList<String>();
			List<String> recycleImages = new ArrayList<String>();
			findAllImageStringTag(images, flingGalleryLayout);
			for (String string : images) {
				Log.e(getClass().getName(), "string:" + string);
			}
			// Keys to drop are collected first and removed in a later loop, so the key set is not
			// changed while it is being iterated.
			for (String key : getBitMapCache().keySet()) {
				Log.e(getClass().getName(), "key:" + key);
				if (!images.contains(key)) {
					recycleImages.add(key);
				}
			}
			Log.e(getClass().getName(), "key:---------------------------------------");
			for (String string : recycleImages) {
				Bitmap bitmap = getBitMapCache().get(string);
				if (bitmap != null) {
					try {
						bitmap.recycle();
						System.gc();
						Log.e(getClass().getName(), "do recycleBitmap:" + string);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The key is removed even when its bitmap is null.
				getBitMapCache().remove(string);
			}
		}
	}
	
	public Map<String, Bitmap> getBitMapCache(){
		return null;
	}
	
	public void endSetCurrentPosition(NDElementLayout elementView, int currentPosition){
		
	}
	
	//--------> Log end <----------
	public void flingGalleryLog(NDElementLayout elementView, int currentAdapterIndex){
		// Logs the index and each ImageView String tag found under the given page.
		Log.e(getClass().getName(), "flingGalleryLog index:" + currentAdapterIndex);
		List<String> images = new ArrayList<String>();
		findAllImageStringTag(images, elementView);
		for (String string : images) {
			Log.e(getClass().getName(), "log Image error!" + string);
		}
	}

	/**
	 * Returns viewGroup itself if it is the gallery; otherwise returns the first gallery found
	 * among nested groups in child order, or null if there is none.
	 */
	public static NDFlingGalleryLayout findFlingGalleryLayout(ViewGroup viewGroup) {
		if (viewGroup instanceof NDFlingGalleryLayout) {
			return (NDFlingGalleryLayout) viewGroup;
		} else {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View view = viewGroup.getChildAt(i);
				if (view instanceof ViewGroup) {
					NDFlingGalleryLayout child = findFlingGalleryLayout((ViewGroup) view);
					if (child != null) {
						return findFlingGalleryLayout((ViewGroup) view);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Depth-first search for the first ImageView whose tag is a String equal to imagePath; only
	 * descendants are checked, not viewGroup itself.
	 */
	public static ImageView findImageViewByStringTag(ViewGroup viewGroup, String imagePath) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ImageView) {
				ImageView element = (ImageView) view;
				Object tag = view.getTag();
				if(tag!=null && tag instanceof String && tag.equals(imagePath)){					
					return element;
				}
			} else if (view instanceof ViewGroup) {
				ImageView element = findImageViewByStringTag((ViewGroup) view, imagePath);
				if (element != null) {
					return element;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same search as above, but the tag is compared with equals against any object, so the result
	 * depends on the tag's equals.
	 */
	public static ImageView findImageViewByObjectTag(ViewGroup viewGroup, Object id) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ImageView) {
				ImageView element = (ImageView) view;
				Object tag = view.getTag();
				if (tag != null && tag.equals(id)) {
					return element;
				}
			} else if (view instanceof ViewGroup) {
				ImageView element = findImageViewByObjectTag((ViewGroup) view, id);
				if (element != null) {
					return element;
				}
			}
		}
		return null;
	}
	
	/**
	 * Appends the String tag of every ImageView in the tree in depth-first child order; duplicates
	 * are kept.
	 */
	public static void findAllImageStringTag(List<String> images, ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ImageView) {
				Object tag = view.getTag();
				if (tag != null && tag instanceof String) {
					images.add((String) tag);
				}
			} else if (view instanceof ViewGroup) {
				findAllImageStringTag(images, (ViewGroup) view);
			}
		}
	}
	
	/**
	 * Unlike the ImageView searches, this checks viewGroup itself first and then recurses into
	 * nested groups.
	 */
	public static LinearLayout findLinearLayoutByStringTag(ViewGroup viewGroup, String imagePath) {
		Object viewTag = viewGroup.getTag();
		if (viewGroup instanceof LinearLayout && viewTag != null
				&& viewTag instanceof String && viewTag.equals(imagePath)) {
			return (LinearLayout) viewGroup;
		} else{
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View view = viewGroup.getChildAt(i);
				if (view instanceof ViewGroup) {
					LinearLayout element = findLinearLayoutByStringTag((ViewGroup) view, imagePath);
					if (element != null) {
						return element;
					}
				}
			}
		}
		return null;
	}
	
}
