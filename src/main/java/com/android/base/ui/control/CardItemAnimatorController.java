/*
 * Drives focus and key feedback for cards in a CardLayout. When a card gains focus, it scrolls the
 * layout so the card is in view, moves and resizes a floating ScaleLayer border around it, and
 * zooms the card. When the card loses focus, it hides the border and zooms the card back.
 * previewView remembers the last focused card for resumeFocus and clearFocus. targetScaleX and
 * targetScaleY, set in flyWhiteBorder, are reused by the later zoom animations, so flyWhiteBorder
 * must run before showOnFocusAnimation.
 */
package com.android.base.ui.control;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.android.base.ui.R;
import com.android.base.ui.widget.CardLayout;
import com.android.base.ui.widget.ScaleLayer;

public class CardItemAnimatorController implements View.OnFocusChangeListener, View.OnKeyListener {
	private CardLayout cardLayout;
	private View previewView;
	/**
	 * Length in milliseconds of the scroll and border animations; the card zoom animations use
	 * fixed lengths instead.
	 */
	private long duration = 200;
	/**
	 * Recomputed on every focus gain and reused by the focus-loss and resume animations.
	 */
	private float targetScaleX = 1.0f;
	private float targetScaleY = 1.0f;
	
	/**
	 * Copied once from the layer's padding in the constructor and used to widen the border so its
	 * shadow lies outside the card.
	 */
	private int shadow_left_padding = 0 ;
	private int shadow_right_padding = 0 ;
	private int shadow_top_padding = 0 ;
	private int shadow_bottom_paddng = 0 ;
	/**
	 * Extra space kept to the right of a focused card when computing the scroll target.
	 */
	private int floatRightMargin = 0 ;
	
	private Handler handler; 
	private final int card_item_padding ;
	private final ScaleLayer white_float_layout;
	private final ScaleAnimEffect animEffect;
	/**
	 * Puts the layer in its moving state while the border animation runs and back to normal when
	 * it ends.
	 */
	private final Animator.AnimatorListener flyAnimatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			white_float_layout.setFlayStatus();
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			white_float_layout.setNormalStatus();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};
	
	public CardItemAnimatorController(Context context, CardLayout cardLayout,final ScaleLayer white_float_layout) {
		this.cardLayout = cardLayout;
		this.handler = new Handler();
		this.animEffect = new ScaleAnimEffect();
		this.white_float_layout = white_float_layout;
		shadow_left_padding = this.white_float_layout.getPaddingLeft() ;
		shadow_top_padding = this.white_float_layout.getPaddingTop() ;
		shadow_right_padding = this.white_float_layout.getPaddingRight() ;
		shadow_bottom_paddng = this.white_float_layout.getPaddingBottom() ;
		// Subtracted from the card size when computing the zoom factor.
		card_item_padding = context.getResources().getDimensionPixelSize(R.dimen.card_item_padding);
		System.err.println("white_float_layout: " + white_float_layout.getPaddingLeft() + " top: " + white_float_layout.getPaddingTop() 
				+ " right: " + white_float_layout.getPaddingRight() + " bottom: " + white_float_layout.getPaddingBottom());
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		// Views that CardLayout does not lay out are ignored.
		if (!(view.getLayoutParams() instanceof CardLayout.LayoutParams)) {
			return;
		}
		System.err.println("onFocusChange: " + view + " focus: " + focused);
		View target = view.findViewById(R.id.citem_target_view);
		// The holder comes from the tag set in AGridViewHolder.generateView.
		AGridViewHolder controller = (AGridViewHolder) target.getTag();
		if (focused) {
			this.previewView = view;
			// The scroll target is computed first because the border's x position is measured
			// relative to it.
			int compute = computeScroll(controller);
			controller.onFocusChange(focused);
			flyWhiteBorder(controller,compute);
			showOnFocusAnimation(view);
		} else {
			// The border is hidden before the card zooms back, so it is not left framing the old
			// card.
			white_float_layout.setVisibility(View.INVISIBLE);
			controller.onFocusChange(focused);
			showLooseFocusAinimation(view);
		}
	}

	// Scrolls the card layout so the focused item is fully visible and returns the target scroll offset
	private int computeScroll(AGridViewHolder controller) {
		// The target equals right edge + end padding + margin - visible width; for example,
		// x=1500, width=300, end padding 40, margin 0 and width 1280 give 560. A negative target
		// returns 0 with no animation when the layout is already at or before 0; otherwise it
		// animates back to 0.
		int scroll = 0 ;
		CardLayout.LayoutParams layoutParams = (CardLayout.LayoutParams) controller.root_layout.getLayoutParams();
		scroll = layoutParams.x + layoutParams.width + cardLayout.getLongAxisEndPadding() + floatRightMargin - cardLayout.getWidth();
		if (scroll<0) {
			if (cardLayout.getScrollX()<=0) {
				return 0 ;
			}
			scroll = 0 ;
		}
		System.err.println("computeScroll.width: " + cardLayout.getWidth() + " before: " + (layoutParams.x + layoutParams.width
				+ cardLayout.getLongAxisEndPadding() + floatRightMargin - cardLayout.getWidth()) + " after: " + scroll);
		// ObjectAnimator updates the card layout through its innerScrollX setter.
		ObjectAnimator animX = ObjectAnimator.ofInt(cardLayout, "innerScrollX", new int[] { cardLayout.getScrollX(), scroll });
		animX.setDuration(duration);
		animX.start();
		return scroll ;
	}

	private void flyWhiteBorder(AGridViewHolder controller, int scrollX) {
		if (white_float_layout!=null) {
			// Resetting to 1 means an axis whose scale width is 0 stays unscaled.
			targetScaleX = 1.0f ;
			targetScaleY = 1.0f ;
		
		
			CardLayout.LayoutParams layoutParams = (CardLayout.LayoutParams) controller.root_layout.getLayoutParams();
			int target_hori = controller.getHorizontal_scale_width();
			int target_vert = controller.getVertical_scale_width();
			
			int float_width = white_float_layout.getOriginalWidth();
			int float_height = white_float_layout.getOriginalHeight();
			
			int real_base_width =  Math.round(layoutParams.width*targetScaleX) + shadow_left_padding + shadow_right_padding;
			int real_base_height = Math.round(layoutParams.height*targetScaleY) + shadow_top_padding + shadow_bottom_paddng;
			
			/**计算变换系数 **/
			if (target_hori!=0) {
				// The factor grows the card's inner area to the card size plus twice the scale
				// width; for example, width 200, scale width 20, card padding 10 and holder
				// paddings 0 give 240/190, about 1.263.
				targetScaleX = (float)(layoutParams.width+target_hori*2)/(layoutParams.width-card_item_padding - controller.getPadding_left() - controller.getPadding_right());
			}
			if (target_vert!=0) {
				targetScaleY = (float)(layoutParams.height+target_vert * 2 )/(layoutParams.height-card_item_padding - controller.getPadding_top() - controller.getPadding_bottom());
			}
			

			// Border size is the card grown by twice the scale width plus both shadow paddings,
			// minus the holder paddings; for example, width 200, scale width 20 and shadows 15
			// each give 270.
			int final_width = (int) (layoutParams.width + target_hori*2 + shadow_left_padding + shadow_right_padding) - controller.getPadding_left() - controller.getPadding_right();
			int final_height = (int) (layoutParams.height + target_vert*2 + shadow_top_padding + shadow_bottom_paddng) - controller.getPadding_top() - controller.getPadding_bottom();
			// This holds the border's target x, which is the card x minus the scroll, moved left
			// by the scale width and shadow and right by the holder padding; for example,
			// 500-100-20-15 = 365.
			float float_scaleX = (  layoutParams.x  -  scrollX ) - target_hori - shadow_left_padding + controller.getPadding_left(); 
			float float_scaleY = (  layoutParams.y ) - target_vert - shadow_top_padding + controller.getPadding_top(); 
			white_float_layout.setVisibility(View.VISIBLE);
			white_float_layout.startScaleAnimator(final_width, final_height, float_scaleX, float_scaleY, duration, flyAnimatorListener);
			white_float_layout.setTag(layoutParams);
		}
	}

	private void showLooseFocusAinimation(View view) {
		// The card zooms back only when it was zoomed, going from the target scale to 1 over 100
		// ms.
		if (targetScaleX != 1.0f || targetScaleY != 1.0f) {
			animEffect.setAttributs(targetScaleX, 1.0f, targetScaleY, 1.0f, 100);
			Animation animation = animEffect.createAnimation();
			view.startAnimation(animation);
		}
	}

	private void showOnFocusAnimation(View view) {
		// The card is brought to the front so that, once zoomed, it draws above its neighbours.
		view.bringToFront();
		if (targetScaleX != 1.0f || targetScaleY != 1.0f) {
			animEffect.setAttributs(1.0f, targetScaleX, 1.0f, targetScaleY, 100);
			Animation animation = animEffect.createAnimation();
			view.startAnimation(animation);
		}
	}

	public void resumeFocus() {
		System.err.println(" resumeFocus: " + previewView + " focused: " + (previewView == null ? null : previewView.isFocused()));
		if (previewView != null) {
			View target = previewView.findViewById(R.id.citem_target_view);
			AGridViewHolder controller = (AGridViewHolder) target.getTag();
			if (previewView.isFocused()) {
				previewView.bringToFront();
				// A still-focused card gets its zoom reapplied almost at once (from target to
				// target over 10 ms); otherwise requestFocus runs the normal focus path if this
				// controller is the card's listener.
				animEffect.setAttributs(targetScaleX, targetScaleX, targetScaleY, targetScaleY, 10);
				Animation animation = animEffect.createAnimation();
				previewView.startAnimation(animation);
			} else {
				previewView.requestFocus();
			}
			System.err.println(" resumeFocus: " + previewView.isFocused() + " animation: " + previewView.getAnimation() + " layoutParams: "
					+ previewView.getLayoutParams() + " listiner: " + previewView.getOnFocusChangeListener());
		}
	}
	
	public void clearFocus() {
		// previewView is cleared even when the card was not focused, so a later resumeFocus does
		// nothing.
		if (previewView!=null && previewView.isFocused()) {
			previewView.clearFocus();
		}
		previewView = null ;
	}

	public View getPreviewView() {
		return previewView;
	}

	public void setPreviewView(View previewView) {
		this.previewView = previewView;
	}

	public void hiddenFloatLayout( ) {
		white_float_layout.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		System.err.println("onKey: " + event);
		// Enter or centre key down is consumed and shows the border as pressed; key up releases it
		// and clicks the card but returns false, and other keys are not handled.
		if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			white_float_layout.setPressed(true);
			return true;
		} else if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			white_float_layout.setPressed(false);
			v.performClick();
		}
		return false;
	}

	public int getFloatRightMargin() {
		return floatRightMargin;
	}

	public void setFloatRightMargin(int floatRightMargin) {
		this.floatRightMargin = floatRightMargin;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	

	

}
