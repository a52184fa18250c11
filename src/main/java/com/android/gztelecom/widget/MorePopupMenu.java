/*
 * A dropdown menu popup whose content view is inflated from R.layout.browser_more_popup_layout.
 * Its width and height are taken from the given layout params.
 */
package com.android.gztelecom.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.base.ui.widget.IBasicPopupWindow;
import com.android.gztelecom.R;

import java.util.List;

/**
 * 更多下拉选择菜单
 */
public class MorePopupMenu extends IBasicPopupWindow {
  
  private Context mContext;
  
  private ListView fullListView;
  
  private List titleList;
  
  private LayoutInflater layoutInflater;
  
  /**
   * Reports the tapped position and its entry in titleList to itemSelectListener when one is set,
   * then closes the popup.
   */
  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
  
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if(itemSelectListener!=null){
        itemSelectListener.onItemSelect(position, titleList.get(position));
      }
      dismiss();
    }
  };
  
  @SuppressWarnings("deprecation")
  public MorePopupMenu(Context context, LinearLayout.LayoutParams params) {
    // Inflated with no parent, so the popup size comes only from params.width and params.height.
    super(LayoutInflater.from(context).inflate(R.layout.browser_more_popup_layout, null),
           params.width, params.height);
  }
}
