/*
 * Drives a twelve-cell numeric keypad and writes each digit into an outside row of TextViews, one
 * per password character. createDataList builds the cells, designView tags each one with its
 * position, and the click listener sends that position to backspace, clearAll or displayPassword.
 * mNextDisplayIndex points at the next empty slot. Each entry or deletion moves it and calls
 * setNumAndTxtEnabled, which turns digit and word cells on or off and rebinds the grid. When the
 * last slot fills, the listener's onAvailablePasswordEntered fires. Call setDisplayViews before
 * any key press, since the slot count and the slots come from it.
 */
package com.weldelio.wallet.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldelio.wallet.adapter.base.AbsListViewAdapter;
import com.weldelio.wallet.model.PasswordPanelItem;
import com.weldelio.wallet.ui.widget.password.PasswordGroup;
import com.weldelio.wallet.utils.MathUtils;
import com.weldelio.wallet.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class PasswordPanelItemAdapter extends AbsListViewAdapter<PasswordPanelItem> {

    /**
     * Used to size the grid height: with a 60px cell and 10px top and bottom padding, the grid
     * gets 60*4+10+10 = 260px.
     */
    public static final int ROW_COUNT = 4;
    /**
     * These indexes must match where createDataList places the clear and backspace cells, on either
     * side of the trailing 0.
     */
    public static final int POSITION_CLEAR_ALL = 9;
    public static final int POSITION_BACKSPACE = 11;

    /**
     * Stays 0 until setDisplayViews runs; then displayPassword's range check fails and no digit is
     * shown.
     */
    private int mPasswordCount;                             // 密码长度
    private boolean hasCheckedItemHeight;                   // 是否已经检测过 panel item height

    private List<TextView> mDisplayViews;                   // 密码显示布局
    /**
     * Ranges from 0 to mPasswordCount. It equals mPasswordCount once every slot holds a digit.
     */
    private int mNextDisplayIndex;                          // 当前可显示位置索引值

    /**
     * The slot count comes from the list size; this does not reset mNextDisplayIndex or clear the
     * slots.
     */
    public void setDisplayViews(List<TextView> displayViews) {
        mDisplayViews = displayViews;
        mPasswordCount = mDisplayViews.size();
    }

    private PasswordGroup.OnPasswordChangedListener mOnPasswordChangedListener;

    public void setOnPasswordChangedListener(PasswordGroup.OnPasswordChangedListener onPasswordChangedListener) {
        this.mOnPasswordChangedListener = onPasswordChangedListener;
    }

    private View.OnClickListener mOnPanelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the adapter position set in designView, so it lines up with
            // POSITION_CLEAR_ALL, POSITION_BACKSPACE and getItem.
            int position = (int) v.getTag();

            if (position == POSITION_BACKSPACE) {
                backspace();
            } else if (position == POSITION_CLEAR_ALL) {
                clearAll();
            } else {
                displayPassword(getItem(position).getNum());
            }
        }
    };


    public PasswordPanelItemAdapter(Context context, int resourceId, AbsListView absListView) {
        super(context, resourceId, absListView);
        setDataList(createDataList());
    }

    @Override
    public void designView(int position, View convertView, PasswordPanelItem data) {
        TextView tvContent = findTextViewById(convertView, ResourceUtils.getIdByName(mContext, "id", "tv_content"));

        // Runs its sizing only on the first bind.
        checkItemHeight(tvContent);

        // The two word cells get smaller text than the single-digit cells.
        if (position == POSITION_BACKSPACE || position == POSITION_CLEAR_ALL) {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        }

        tvContent.setText(data.getNum());
        tvContent.setTag(position);
        tvContent.setOnClickListener(mOnPanelClickListener);
        // A disabled TextView does not run its click listener, so this is what blocks keys after
        // setNumAndTxtEnabled.
        tvContent.setEnabled(data.isEnabled());
    }

    /**
     * Posts the measurement so the cell height is read after layout, then sets the grid height to
     * ROW_COUNT cells plus padding. The grid is made visible before that runnable runs. The grid's
     * layout params must be LinearLayout.LayoutParams for the cast to work.
     */
    private void checkItemHeight(final View view) {
        if (!hasCheckedItemHeight) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    int itemHeight = view.getHeight();
                    int gvPanelHeight = itemHeight * ROW_COUNT + mAbsListView.getPaddingTop() + mAbsListView.getPaddingBottom();
                    LinearLayout.LayoutParams gvPanelParams = (LinearLayout.LayoutParams) (mAbsListView.getLayoutParams());
                    gvPanelParams.height = gvPanelHeight;
                    mAbsListView.setLayoutParams(gvPanelParams);
                }
            });

            mAbsListView.setVisibility(View.VISIBLE);
            hasCheckedItemHeight = true;
        }
    }

    /**
     * @return 已输入的完整密码，未输满时返回 null
     */
    public String getPassword() {
        // Joins the slot texts in display order. It returns null until every slot is filled.
        if (isQualifiedPassword()) {
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < mPasswordCount; i++) {
                sBuilder.append(mDisplayViews.get(i).getText());
            }
            return sBuilder.toString();
        }

        return null;
    }

    public boolean isQualifiedPassword() {
        return mNextDisplayIndex == mPasswordCount;
    }

    /**
     * 后退按钮
     */
    public void backspace() {
        // Example with six slots and index 3: slot 2 is cleared, the index drops to 2, and all
        // cells stay enabled. From index 1 the index drops to 0 and the word cells are disabled
        // because there is nothing left to delete.
        if (mNextDisplayIndex > 0 && mNextDisplayIndex <= mPasswordCount) {
            clearText(mDisplayViews.get(mNextDisplayIndex - 1));
            mNextDisplayIndex--;

            if (mNextDisplayIndex == 0) {
                setNumAndTxtEnabled(true, false);
            } else {
                setNumAndTxtEnabled(true, true);
            }
        }
    }

    /**
     * 清除按钮
     */
    public void clearAll() {
        // Does nothing when no digit has been entered; otherwise it empties every slot and returns
        // to the starting key state.
        if (mNextDisplayIndex > 0 && mNextDisplayIndex <= mPasswordCount) {
            for (TextView tv : mDisplayViews) {
                clearText(tv);
            }
            mNextDisplayIndex = 0;
            setNumAndTxtEnabled(true, false);
        }
    }

    /**
     * 设置数字按钮显示密码
     */
    private void displayPassword(String password) {
        // Example with six slots and index 5: the digit goes into slot 5, the index becomes 6, and
        // the listener is told the password is complete.
        if (mNextDisplayIndex >= 0 && mNextDisplayIndex < mPasswordCount) {
            displayText(mDisplayViews.get(mNextDisplayIndex), password);
            mNextDisplayIndex++;

            if (mNextDisplayIndex == mPasswordCount) {
                if (mOnPasswordChangedListener != null) {
                    mOnPasswordChangedListener.onAvailablePasswordEntered();
                    setNumAndTxtEnabled(false, false);
                }
            } else {
                setNumAndTxtEnabled(true, true);
            }
        }
    }

    /**
     * 设置数字按钮和文字按钮是否可用
     */
    private void setNumAndTxtEnabled(boolean numEnabled, boolean textEnabled) {
        // The indexes refer to positions in mDataList, the same order createDataList built.
        for (int i = 0; i < mDataList.size(); i++) {
            // The indexes are list positions in the order createDataList built them, so the
            // constants have to match that order.
            if (i == POSITION_BACKSPACE || i == POSITION_CLEAR_ALL) {
                mDataList.get(i).setEnabled(textEnabled);
            } else {
                mDataList.get(i).setEnabled(numEnabled);
            }
        }
        // Rebinds the grid so designView applies the new enabled flags to the TextViews.
        notifyDataSetChanged();
    }

    private void clearText(TextView textView) {
        textView.setText("");
    }

    private void displayText(TextView textView, CharSequence text) {
        textView.setText(text);
    }

    /**
     * Adds the numbers from getSequenceIntegerList(1, 10), then appends 0. When the loop reaches
     * that final 0 it adds 清空, then "0", then 后退. POSITION_CLEAR_ALL = 9 and POSITION_BACKSPACE =
     * 11 only hold if that list has exactly nine numbers.
     */
    private List<PasswordPanelItem> createDataList() {
        List<PasswordPanelItem> dataList = new ArrayList<>();
        List<Integer> sequenceIntegerList = MathUtils.getSequenceIntegerList(1, 10);
        sequenceIntegerList.add(0);

        for (int i = 0; i < sequenceIntegerList.size(); i++) {
            if (i == sequenceIntegerList.size() - 1) {
                // The clear and backspace cells start disabled because no digit has been entered
                // yet.
                dataList.add(createPasswordPanelItem("清空", false));
                dataList.add(createPasswordPanelItem(String.valueOf(sequenceIntegerList.get(i))));
                dataList.add(createPasswordPanelItem("后退", false));
            } else {
                dataList.add(createPasswordPanelItem(String.valueOf(sequenceIntegerList.get(i))));
            }
        }

        return dataList;
    }

    private PasswordPanelItem createPasswordPanelItem(String num) {
        return createPasswordPanelItem(num, true);
    }

    private PasswordPanelItem createPasswordPanelItem(String num, boolean enabled) {
        return new PasswordPanelItem(num, enabled);
    }
}
