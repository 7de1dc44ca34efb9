package com.weldelio.wallet.ui.widget.password;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelio.wallet.adapter.PasswordPanelItemAdapter;
import com.weldelio.wallet.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付密码输入控件：六个密码框在上，数字键盘在下
 */
public class PasswordGroup extends LinearLayout {

    private static final int PASSWORD_COUNT = 6;

    private PasswordPanelItemAdapter mAdapter;

    public PasswordGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // 密码显示框
        LinearLayout llDisplay = new LinearLayout(context);
        List<TextView> displayViews = new ArrayList<>();
        int boxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (int i = 0; i < PASSWORD_COUNT; i++) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
            tv.setBackgroundResource(ResourceUtils.getIdByName(context, "drawable", "bg_password_box"));
            llDisplay.addView(tv, new LayoutParams(0, boxHeight, 1));
            displayViews.add(tv);
        }
        addView(llDisplay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 数字键盘，首次绑定后由适配器设置高度并显示
        GridView gvPanel = new GridView(context);
        gvPanel.setNumColumns(3);
        gvPanel.setVisibility(INVISIBLE);
        addView(gvPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mAdapter = new PasswordPanelItemAdapter(context, ResourceUtils.getIdByName(context, "layout", "item_password_panel"), gvPanel);
        mAdapter.setDisplayViews(displayViews);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        mAdapter.setOnPasswordChangedListener(onPasswordChangedListener);
    }

    /**
     * @return 已输入的完整密码，未输满时返回 null
     */
    public String getPassword() {
        return mAdapter.getPassword();
    }

    public void clearAll() {
        mAdapter.clearAll();
    }

    public interface OnPasswordChangedListener {
        /**
         * 六位密码输满时调用
         */
        void onAvailablePasswordEntered();
    }
}
