/*
 * Base class for fragments that show a loading indicator and a shared failure or empty panel.
 * Subclasses supply the panel through getPageLoadFailLayout. onViewCreated finds its image and two
 * text views and routes taps on the sub-tip text or the whole panel to refreshView while
 * isEnableFailedRefresh is true. The show and hide methods then change the panel's visibility and
 * texts. They do nothing when no panel was supplied, so the fields set in onViewCreated must exist
 * before they are used.
 */
package com.android.gztelecom.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.ui.BaseFragment;
import com.android.gztelecom.R;

public abstract class BaseStateFragment extends BaseFragment {

    private TextView page_fail_text_tips;
    private TextView page_fail_text_sub_tips;
    private ImageView page_fail_error_img;
    private View page_load_fail_layout;
    /**
     * Subclasses set this to false so that tapping the failure panel no longer triggers a reload.
     */
    protected boolean isEnableFailedRefresh = true;

    /**
     * This may return null. The panel fields then stay null, and the show and hide helpers skip
     * their work.
     */
    abstract public ViewGroup getPageLoadFailLayout();

    /**
     * The loading layout is looked up by id in rootView on every call, so it is null when the
     * layout has no page_loading_layout.
     */
    View getPageLoadingLayout() {return rootView.findViewById(R.id.page_loading_layout);}

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sub-tip text and the whole panel share this handler, so tapping either one
            // retries through refreshView.
            if(R.id.page_fail_text_sub_tips == v.getId()
                    || R.id.page_load_fail_layout == v.getId()) {
                if(isEnableFailedRefresh) {
                    refreshView();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle
            savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup failedLayout = getPageLoadFailLayout();
        if(failedLayout != null) {
            this.page_load_fail_layout = failedLayout;
            page_fail_error_img = (ImageView) failedLayout.findViewById(R.id.page_fail_error_img);
            page_fail_text_tips = (TextView) failedLayout.findViewById(R.id.page_fail_text_tips);
            page_fail_text_sub_tips = (TextView) failedLayout.findViewById(R.id.page_fail_text_sub_tips);
            // The panel must contain page_fail_text_sub_tips, because the listener is attached
            // here without a null check.
            page_fail_text_sub_tips.setOnClickListener(onClickListener);
            page_load_fail_layout.setOnClickListener(onClickListener);
        }
    }
	
	public void toggleLoadingLayout(boolean isShown)
	{
		View loading = getPageLoadingLayout();
		if(loading != null) {
			View loading_image_anim = loading.findViewById(R.id.loading_image_anim);
			// Only an AnimationDrawable background is started or stopped. Any other background is
			// left alone, while the visibility below still toggles.
			if(loading_image_anim != null && loading_image_anim.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) loading_image_anim.getBackground();
				if(isShown) {
					animationDrawable.start();
				} else {
					// The animation is stopped only when it is running, so hiding an already idle
					// loader does nothing to it.
					if(animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
				}
			}
			// GONE removes the loader from layout, so it takes no space while hidden.
			loading.setVisibility(isShown ? View.VISIBLE : View.GONE);
		}
	}

    protected void showNoConnectUI() {
        if(page_load_fail_layout != null) {
            page_load_fail_layout.setVisibility(View.VISIBLE);
            // These are fixed Chinese strings, "sorry, cannot connect to the network" and "tap to
            // retry". The sub tip is made visible again because showNothingUI hides it.
            page_fail_text_tips.setText("抱歉，无法连接到网络");
            page_fail_text_sub_tips.setText("点击重试");
            page_fail_text_sub_tips.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNothingUI() {
        if(page_load_fail_layout != null) {
            page_load_fail_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Reports false when no panel exists, even if a subclass draws its own empty state.
     */
    protected boolean isNothingUIShow() {
        return page_load_fail_layout != null && page_load_fail_layout.getVisibility() == View.VISIBLE;
    }

    protected void showNothingUI() {
        // The default tip means "sorry, no content for now". It goes through the String overload.
        showNothingUI("抱歉，暂时没有内容");
    }

    protected void showNothingUI(@StringRes int tipsRes) {
        showNothingUI(getResources().getString(tipsRes));
    }

    protected void showNothingUI(String tips) {
        if(page_load_fail_layout != null) {
            page_load_fail_layout.setVisibility(View.VISIBLE);
            if(page_fail_error_img != null) {
            }
            showNothingTips(tips);

            // Hiding the sub tip leaves only the main text. The whole panel still responds to
            // taps, so a retry remains possible.
            page_fail_text_sub_tips.setVisibility(View.GONE);
        }
    }

    protected void showNothingTips(@StringRes int tipsRes) {
        showNothingTips(getResources().getString(tipsRes));
    }

    /**
     * This sets both texts. The sub tip becomes visible through showNothingSubTips even after
     * showNothingUI hid it.
     */
    protected void showNothingTips(@StringRes int tipsRes,@StringRes int subTipsRes) {
        showNothingTips(getResources().getString(tipsRes));
        showNothingSubTips(getResources().getString(subTipsRes));
    }

    protected void showNothingTips(String tips) {
        if(page_fail_text_tips != null) {
            // Only the text changes; the panel's visibility stays as it was, so this alone does
            // not reveal a hidden panel.
            page_fail_text_tips.setText(tips);
        }
    }

    protected void showNothingSubTips(@StringRes int tipsRes) {
        showNothingSubTips(getResources().getString(tipsRes));
    }

    /**
     * This is the only helper besides showNoConnectUI that makes the sub tip visible again.
     */
    protected void showNothingSubTips(String tips) {
        if(page_fail_text_sub_tips != null) {
            page_fail_text_sub_tips.setText(tips);
            page_fail_text_sub_tips.setVisibility(View.VISIBLE);
        }
    }
}
