// Stand-in for EcoGallery (us.feras.ecogallery): the adapter-view base with item clicks and a selected position.
package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemClickListener {
		void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener	onItemClickListener;

	public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** Tells the listener that the item at position was clicked; false when no listener is set. */
	public boolean performItemClick(View view, int position, long id) {
		if (onItemClickListener == null) {
			return false;
		}
		playSoundEffect(android.view.SoundEffectConstants.CLICK);
		onItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
