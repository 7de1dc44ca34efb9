package com.weldelio.wallet.logic.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weldelio.wallet.net.request.base.RequestManager;

/**
 * 业务逻辑基类：请求管理与加载动画
 */
public class BaseLogic {

    protected Context mContext;
    protected RequestManager mRequestManager;
    private boolean mCancelable;
    private ProgressDialog mProgressDialog;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param context    上下文（显示加载动画时须为Activity）
     * @param cancelable 加载动画能否被返回键取消
     */
    public BaseLogic(Context context, boolean cancelable) {
        mContext = context;
        mCancelable = cancelable;
        mRequestManager = new RequestManager(context);
    }

    // 显示加载动画，须在主线程调用
    public void showOriginalProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCancelable(mCancelable);
        }
        mProgressDialog.show();
    }

    // 关闭加载动画，可在任意线程调用
    public void dismissOriginalProgress() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissOriginalProgress();
                }
            });
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
