/*
 * Pairs a presenter that loads, saves, updates and deletes entries of type T with a view that gets
 * a completion callback for each, results typed R, plus a load failure.
 */
package com.android.gztelecom.recycleview;

/**
 * 数据操作的契约
 */
public interface DataContract {

    interface IDataPresenter<T> {
        public void loadData(Object... params);

        void update(T entry);
        void save(T entry);

        void delete(T entry);

    }

    interface IDataView<T, R> {
        public void onLoadFinish(T t);

        public void onSaveFinish(R result);

        public void onUpdateFinish(R result);

        public void onDeleteFinish(R result);

        public void onLoadFailed(Throwable error);

    }


}
