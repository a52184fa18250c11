/*
 * A LinearLayout that inflates an item layout (R.layout.index_navigation_item unless another id is
 * given) and holds an image, a title and a tips label. Each setter stores its value and applies it
 * right away when the matching child view exists. Children missing from a custom layout are
 * skipped by those setters. Pressed and selected state is forwarded to the title so its color
 * state list can react.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gztelecom.R;

public class NavigationItemLayout extends LinearLayout {
  
  private ImageView nav_image_title;
  
  private TextView nav_text_title;
  
  private TextView nav_text_tips;
  
  private CharSequence message;
  
  private int titleColor;
  
  private int coverResource;
  
  private CharSequence tips;
  
  public NavigationItemLayout(Context context) {
    super(context);
    initView(context);
  }
  
  public NavigationItemLayout(Context context, int layoutId){
    super(context);
    initView(context, layoutId);
  }
  
  public NavigationItemLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }
  
  public NavigationItemLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }
  
  private void initView(Context context) {
    initView(context,R.layout.index_navigation_item);
  }
  
  private void initView(Context context, int layoutId) {
    // Inflated with no parent, then added filling this layout (-1 is MATCH_PARENT).
    View mContainer = LayoutInflater.from(context).inflate(layoutId, null);
    addView(mContainer, new LinearLayout.LayoutParams(-1, -1));
    nav_image_title = (ImageView)mContainer.findViewById(R.id.nav_image_title);
    nav_text_title = (TextView)mContainer.findViewById(R.id.nav_text_title);
    nav_text_tips = (TextView)mContainer.findViewById(R.id.nav_text_tips);
    // At construction the stored fields still hold their defaults, so the title gets null text,
    // tips are hidden, and the color and cover steps are skipped until setters run.
    if(nav_text_title!=null){
      nav_text_title.setText(message);
    }
    if(nav_text_tips!=null){
      if(TextUtils.isEmpty(tips)){
        nav_text_tips.setVisibility(View.GONE);
      }else{
        nav_text_tips.setVisibility(View.VISIBLE);
        nav_text_tips.setText(tips);
      }
    }
    if(titleColor!=0){
      // titleColor is a color state list resource id, not a color value.
      nav_text_title.setTextColor(getResources().getColorStateList(titleColor));
    }
    if(nav_image_title!=null&&coverResource!=0){
      nav_image_title.setBackgroundResource(coverResource);
    }
  }
  
  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    if(nav_text_title!=null){
      nav_text_title.setPressed(pressed);
    }
  }
  
  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    if(nav_text_title!=null){
      nav_text_title.setSelected(selected);
    }
  }
  
  public void setTitleTypeFace(Typeface tf){
    if(nav_text_title!=null){
      nav_text_title.setTypeface(tf);
    }
  }
  
  public void setTitle(CharSequence message){
    this.message = message;
    if(nav_text_title!=null){
      nav_text_title.setText(message);
    }
    // The title is also stored, so it stays set even when the title view is absent.
    postInvalidate();
  }
  
  public void setTitleColor(int color){
    this.titleColor = color;
    if(nav_text_title!=null){
      nav_text_title.setTextColor(getResources().getColorStateList(titleColor));
    }
  }
  
  public void setTips(CharSequence tips){
    this.tips = tips;
    postInvalidate();
    if(nav_text_tips!=null){
      // Null or empty tips hide the label with GONE, so it takes no space.
      if(TextUtils.isEmpty(tips)){
        nav_text_tips.setVisibility(View.GONE);
      }else{
        nav_text_tips.setVisibility(View.VISIBLE);
        nav_text_tips.setText(tips);
      }
    }
  }
  
  public TextView getNav_text_title(){
    return nav_text_title;
  }
  
  public TextView getNav_text_tips(){
    return nav_text_tips;
  }

  public void setCoverResource(int itemResource) {
    this.coverResource = itemResource;
    // A resource id of 0 is ignored, leaving the current background.
    if(nav_image_title!=null&&coverResource!=0){
      nav_image_title.setBackgroundResource(coverResource);
    }
  }
  
  public ImageView getNav_image_title(){
    return nav_image_title;
  }
  
  public float getTitleSize(){
    // Needs the title view to be present in the inflated layout.
    return nav_text_title.getTextSize();
  }
  
}
