/*
 * Sets up the activity's header SearchView and a SuggestionPopupMenu, loads suggestion tags for
 * one news category in the background, and runs searches in a results list shown inside that
 * popup. initSearchView must be called once the activity's layout exists; it wires the listeners,
 * creates the popup and starts the suggestion load. A suggestion tapped in the popup is remembered
 * in searchTarget and submitted, and onQueryTextSubmit runs a target search only if the submitted
 * text still equals it, otherwise a keyword search. The close button, the SearchView's own close
 * and any popup dismissal all return the view to its collapsed state.
 */
package com.android.gztelecom.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.base.util.Logger;
import com.android.base.util.StringUtil;
import com.android.gztelecom.R;
import com.android.gztelecom.TelecomApplication;
import com.android.gztelecom.adapter.SearchNewsListAdapter;
import com.android.gztelecom.widget.SuggestionPopupMenu;
import com.android.restapi.httpclient.api.RestApiNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchViewManager implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {

    /**
     * These values are passed to SearchNewsListAdapter.startSearch as the search type.
     */
    private static final int SEARCH_TYPE_KEWORD = 1;
    private static final int SEARCH_TYPE_TARGET = 2;
    private Context mContext;
    private int screen_width;
    private SearchView common_searchview;
    private TextView common_head_search_btn_close;
    private View common_head_search_layout;
    private EditText searchPlate;
    private SuggestionPopupMenu suggestionPopupMenu;
    /**
     * Category code given by the caller; getSuggestionsResultByCategory handles 1, 2, 3 and 6, and
     * the search adapter receives it as well.
     */
    private int newsType;
    private List<String> suggestions;
    SearchNewsListAdapter searchNewsListAdapter;
    private int searchType = SEARCH_TYPE_KEWORD; // 1:关键字搜索，2：目标值搜索
    /**
     * Tag of the last suggestion picked; it is kept only while the query text equals it.
     */
    private String searchTarget = null;

    /**
     * mContext must be an Activity, because it is cast here for the window manager and later for
     * view lookups; screen_width is the display width in pixels and is used to widen the search
     * view when it opens.
     */
    public SearchViewManager(Context mContext, int newsType) {
        this.mContext = mContext;
        this.newsType = newsType;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
    }

    /**
     * Does nothing if the activity has no search header; the popup and the suggestion load, which
     * passes false and so fetches online rather than reading the offline cache, are created only
     * once, while the listeners are attached again on each call.
     */
    public void initSearchView() {
        common_head_search_layout = ((Activity) mContext).findViewById(R.id.common_head_search_layout);
        if (common_head_search_layout != null) {
            common_searchview = (SearchView) common_head_search_layout.findViewById(R.id.common_searchview);
            common_head_search_btn_close = (TextView) common_head_search_layout.findViewById(R.id.common_head_search_btn_close);
            if (common_head_search_layout != null) {
                common_searchview.setOnQueryTextListener(this);
                common_searchview.setOnSuggestionListener(this);
                common_head_search_layout.setVisibility(View.VISIBLE);
                common_head_search_btn_close.setOnClickListener(onClickListener);
            }

            if (suggestionPopupMenu == null) {
                suggestionPopupMenu = new SuggestionPopupMenu(mContext);
                suggestionPopupMenu.setSuggestionItemClickListener(suggestionItemClickListener);
                suggestionPopupMenu.setOnDismissListener(suggestionDismissListener);
                new SuggestionLoaderTask().execute(false);
            }

            // 通过系统资源 id 找到搜索框内部的输入框和搜索按钮并定制样式
            try {
                // The SearchView's inner text field and search icon are found by their platform
                // resource names; if a lookup or cast fails, the exception is caught and the
                // remaining steps of the block are skipped.
                int searchPlateId = common_searchview.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                searchPlate = (EditText) common_searchview.findViewById(searchPlateId);
                searchPlate.setTextColor(mContext.getResources().getColor(R.color.search_text_color));
                SpannableString spannableString = new SpannableString("请输入要搜索的内容");
                Drawable d = mContext.getResources().getDrawable(R.drawable.abs__ic_search);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                // The image span covers the hint's first character, so that character is drawn as
                // the search icon.
                spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                searchPlate.setHint(spannableString);
                searchPlate.setHintTextColor(Color.parseColor("#e7e7e7"));
                searchPlate.setTextColor(Color.WHITE);
                searchPlate.setEms(20);
                searchPlate.setOnFocusChangeListener(onFocusChangeListener);
                int search_buttton =common_searchview.getContext().getResources().getIdentifier("android:id/search_button", null, null);
                ImageView mSearchSrcButton = (ImageView) common_searchview.findViewById(search_buttton);
                mSearchSrcButton.setImageResource(R.drawable.abs__ic_search);
                common_searchview.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        // Restores the collapsed width, hides the close button and the results
                        // page, and dismisses the popup; returning false lets SearchView carry out
                        // its normal close.
                        common_searchview.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        common_head_search_btn_close.setVisibility(View.GONE);
                        suggestionPopupMenu.toggleResultPage(false);
                        suggestionPopupMenu.dismiss();
                        return false;
                    }
                });

                common_searchview.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Widens the field to the screen width minus one header item, e.g. 1080 px
                        // minus a 150 px item gives 930 px, then shows the suggestions below the
                        // tapped button.
                        common_searchview.getLayoutParams().width = screen_width - mContext.getResources().getDimensionPixelSize(R.dimen.common_head_item_width);
                        common_head_search_btn_close.setVisibility(View.VISIBLE);
                        suggestionPopupMenu.showAsDropDown(v);
                    }
                });
            } catch (Exception e) {
                    e.printStackTrace();
            }
        }
    }

    AdapterView.OnItemClickListener suggestionItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.w("onItemClick: " + view + " position: " + position);
            // searchTarget must be set before setQuery, because the submit flag makes setQuery
            // call onQueryTextSubmit, which compares the query with it; the text change that
            // setQuery also causes keeps searchTarget, since the text equals it.
            searchTarget = (String) view.getTag();
            common_searchview.setQuery((String) view.getTag(), true);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (R.id.common_head_search_btn_close == v.getId()) {
                if (suggestionPopupMenu != null && suggestionPopupMenu.isShowing()) {
                    suggestionPopupMenu.dismiss();
                }
                // Collapses the view, then clears the query with submit set to false, so no search
                // runs.
                common_searchview.setIconified(true);
                common_searchview.setQuery("", false);
            }
        }
    };

    PopupWindow.OnDismissListener suggestionDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // However the popup is dismissed, the search view collapses with it.
            common_searchview.setIconified(true);
        }
    };

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * Picks the cache key and API call by category: an offline request only reads the cache, while
     * an online one fetches and stores any non-empty reply under the same key for later offline
     * use; any other type returns null, which yields no suggestions.
     */
    private String getSuggestionsResultByCategory(int type, boolean isShowOffLineCache) {
        String result = null;

        if (1 == type) {
            if (isShowOffLineCache) {
                result = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("SEARCH_TYPE_TODAYNEWS");
            } else {
                result = RestApiNews.getTodayNewsSuggestions(TelecomApplication.getInstance().getSessionToken());
                if (!StringUtil.isNull(result)) {
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(result, "SEARCH_TYPE_TODAYNEWS");
                }

            }

        } else if (2 == type) {
            if (isShowOffLineCache) {
                result = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("SEARCH_NEWS_TYPE_LINE");
            } else {
                result = RestApiNews.getLineSuggestions(TelecomApplication.getInstance().getSessionToken());
                if (!StringUtil.isNull(result)) {
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(result, "SEARCH_NEWS_TYPE_LINE");
                }
            }

        } else if (6 == type) {
            if (isShowOffLineCache) {
                result = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("SEARCH_NEWS_TYPE_SPECIAL");
            } else {
                result = RestApiNews.getSpecialSuggestions(TelecomApplication.getInstance().getSessionToken());
                if (!StringUtil.isNull(result)) {
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(result, "SEARCH_NEWS_TYPE_SPECIAL");
                }
            }

        } else if (3 == type) {
            if (isShowOffLineCache) {
                result = TelecomApplication.getInstance().getDiskLruCacheManager().readStringfromCache("SEARCH_NEWS_TYPE_NOTICE");
            } else {
                result = RestApiNews.getNoticeuggestions(TelecomApplication.getInstance().getSessionToken());
                if (!StringUtil.isNull(result)) {
                    TelecomApplication.getInstance().getDiskLruCacheManager().writeStringToCache(result, "SEARCH_NEWS_TYPE_NOTICE");
                }
            }
        }
        return result;
    };

    private class SuggestionLoaderTask extends AsyncTask<Object, Integer, List<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Object... params) {
            List<String> suggestionsInTask = new ArrayList<String>();
            try {
                // params[0] is the Boolean offline flag given to execute.
                String Result = getSuggestionsResultByCategory(newsType, (Boolean) params[0]);
                if (!StringUtil.isNull(Result)) {
                    JSONArray jsonarray = new JSONArray(Result);
                    if (jsonarray.length() > 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Each array element must be an object with a "tag" string; if one
                            // fails, the exception ends the loop and the tags collected so far are
                            // returned.
                            suggestionsInTask.add(((JSONObject) jsonarray.get(i)).getString("tag"));
                        }
                    }
                }
            } catch (Exception e) {
                    e.printStackTrace();
            }
            return suggestionsInTask;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // Runs on the UI thread; suggestions is replaced even by an empty list, but the popup
            // is only updated when the list is non-empty, so it keeps any earlier items.
            suggestions = result;
            if (!StringUtil.isNull(result)) {
                suggestionPopupMenu.setSuggestions(result);
            }
        }
    }

    /**
     * Returning false here and in onSuggestionClick leaves suggestion handling to the SearchView's
     * default behaviour.
     */
    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Logger.w("onQueryTextSubmit: " + query);
        // An empty query returns false, leaving handling to the SearchView; otherwise returning
        // true marks the submit as handled.
        boolean dispatch = !StringUtil.isNull(query);
        if (dispatch) {
            hideSoftInputMethod();
            // The result list is built once and placed in the popup's results container at full
            // size, since -1 is MATCH_PARENT; the popup's external suggestion layout serves as its
            // empty view.
            if (searchNewsListAdapter == null) {
                searchNewsListAdapter = new SearchNewsListAdapter(mContext, newsType, 0);
                searchNewsListAdapter.setEmptyLayout(suggestionPopupMenu.getExternalSuggestionLayout());
                suggestionPopupMenu.getSearchResultContainer().addView(searchNewsListAdapter.loadXListView(null), new RelativeLayout.LayoutParams(-1, -1));
            }
            // A target search runs only when the query equals the suggestion just picked; for
            // example, picking a tag and then changing one letter before submitting gives a
            // keyword search.
            searchNewsListAdapter.startSearch(StringUtil.equals(searchTarget, query) ? SEARCH_TYPE_TARGET : SEARCH_TYPE_KEWORD, query);
            suggestionPopupMenu.toggleResultPage(true);
        }
        return dispatch;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Logger.w("onQueryTextChange: " + newText);
        // Any text different from the picked suggestion drops it, so later submits become keyword
        // searches; clearing the text also hides the results page.
        if (!StringUtil.equals(searchTarget, newText)) {
            searchTarget = null;
        }
        if (TextUtils.isEmpty(newText)) {
            suggestionPopupMenu.toggleResultPage(false);
        }
        return false;
    }

    // 隐藏软键盘
    void hideSoftInputMethod() {
        try {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // caught, so the submit still goes ahead.
            im.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
