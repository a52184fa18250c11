/*
 * Groups the contracts for paged loading: two result codes, a presenter for one-off requests, and
 * a presenter that loads first and next pages and exposes its PageInfo. It also defines views that
 * receive data or an error and show or hide loading, and a callback reporting request type, code
 * and data.
 */
package com.android.gztelecom.recycleview;

import android.support.annotation.Nullable;

public interface PagenateContract {
    public int SUCCESS_CODE = 0;

    public int FAIL_CODE = -100;

    public interface IRequsetPresenter extends BasePresenter {
        void load(@Nullable Object... params);
    }

    public interface IPagenatePresenter extends BasePresenter {
        void loadFirstPage(@Nullable Object... params);
        void loadNextPage(@Nullable Object... params);
        PageInfo getPageInfo();
    }

    public interface IPagenateView<T> extends BaseView<BasePresenter> {

        void onLoadComplete(T t, Throwable error);
        void showLoading();
        void hideLoading();

    }

    public interface IPaginationView<T> extends IPagenateView<T> {

        public void onLoadComplete(T t, Throwable error);

        public void onLoadOver(T t, Throwable error);
        void showLoading();
        void hideLoading();
    }


    public interface RequestCallBack {
        void callBack(int requestType, int code, Object data);
    }
}
