package com.weldelio.wallet.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * ListView/GridView的通用适配器：按resourceId创建每一项，由designView()填充，创建时即绑定到列表控件
 */
public abstract class AbsListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected AbsListView mAbsListView;
    protected List<T> mDataList;
    private int mResourceId;

    public AbsListViewAdapter(Context context, int resourceId, List<T> dataList, AbsListView absListView) {
        mContext = context;
        mResourceId = resourceId;
        mDataList = dataList;
        mAbsListView = absListView;
        mAbsListView.setAdapter(this);
    }

    public AbsListViewAdapter(Context context, int resourceId, AbsListView absListView) {
        this(context, resourceId, null, absListView);
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResourceId, parent, false);
        }
        designView(position, convertView, getItem(position));
        return convertView;
    }

    /**
     * 用第position项的数据填充convertView
     */
    public abstract void designView(int position, View convertView, T data);

    public void setTextViewText(View convertView, int id, CharSequence text) {
        findTextViewById(convertView, id).setText(text);
    }

    public void setImageViewResource(View convertView, int id, int resId) {
        ((ImageView) findViewById(convertView, id)).setImageResource(resId);
    }

    public View findViewById(View convertView, int id) {
        return convertView.findViewById(id);
    }

    public TextView findTextViewById(View convertView, int id) {
        return (TextView) findViewById(convertView, id);
    }
}
