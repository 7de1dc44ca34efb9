package com.weldelio.wallet.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weldelio.wallet.utils.ResourceUtils;

/**
 * 提示对话框：标题、内容、左右两个按钮
 */
public class AutoDialog {

    private Dialog mDialog;
    private TextView mTitle;
    private TextView mContent;
    private TextView mLeft;
    private TextView mRight;
    private OnBothConfirmListener mOnBothConfirmListener;

    public AutoDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(ResourceUtils.getIdByName(context, "layout", "dialog_auto"));
        mTitle = (TextView) mDialog.findViewById(ResourceUtils.getIdByName(context, "id", "tv_dialog_title"));
        mContent = (TextView) mDialog.findViewById(ResourceUtils.getIdByName(context, "id", "tv_dialog_content"));
        mLeft = (TextView) mDialog.findViewById(ResourceUtils.getIdByName(context, "id", "btn_dialog_left"));
        mRight = (TextView) mDialog.findViewById(ResourceUtils.getIdByName(context, "id", "btn_dialog_right"));
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBothConfirmListener != null) {
                    mOnBothConfirmListener.onLeftClick();
                }
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBothConfirmListener != null) {
                    mOnBothConfirmListener.onRightClick();
                }
            }
        });
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    public void setLeftText(CharSequence text) {
        mLeft.setText(text);
    }

    public void setRightText(CharSequence text) {
        mRight.setText(text);
    }

    public void setOnBothConfirmListener(OnBothConfirmListener onBothConfirmListener) {
        mOnBothConfirmListener = onBothConfirmListener;
    }

    /**
     * 显示中则关闭，否则显示
     */
    public void toggleShow() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.show();
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface OnBothConfirmListener {
        void onLeftClick();

        void onRightClick();
    }
}
