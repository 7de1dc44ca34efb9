/*
 * Title bar built from one inflated layout, whose back, home, title, right-text and right-image
 * views are shown or hidden by a Mode. Each element owns a prime, reached through the BACK..RIMG
 * indices, and each Mode's value is the product of its elements' primes. setMode shows a view only
 * when its prime divides that value. The constructor inflates and looks up the views, then applies
 * the default mode; the chained setters write through LayoutUtils to those looked-up views.
 */
package com.weldelio.wallet.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldelio.wallet.utils.LayoutUtils;
import com.weldelio.wallet.utils.ResourceUtils;

/**
 * 标题栏控件
 * 根据不同主题，呈现不同风格
 *
 */
public class TitleBar extends RelativeLayout {

    //唯一质数
    public static int[] primes = {2, 3, 5, 7, 11};


    /**
     * These are indices into primes, not primes themselves: BACK uses 2, TITLE 3, HOME 5, RTEXT 7
     * and RIMG 11.
     */
    public static final int BACK = 0;
    public static final int TITLE = 1;
    public static final int HOME = 2;
    public static final int RTEXT = 3;
    public static final int RIMG = 4;

    private Context mContext;
    private ImageView mBack;
    private TextView mTitle;
    private TextView mHome;
    private TextView mRightText;
    private ImageView mRightImg;

    private RelativeLayout mRlRight;

    // 模式、样式
    private Mode mMode;

    /**
     * 设置主题，不同角色的标题栏样式结构不同
     */
    public enum Theme {
        DRIVER(1), SHIPPER(2), WALLET(0);

        private int mIntValue;

        Theme(int intValue) {
            mIntValue = intValue;
        }

        /**
         * Linear search over the constants. An unknown value such as 5 falls back to DRIVER rather
         * than returning null.
         */
        public static Theme mapIntToValue(int intValue) {
            for (Theme value : Theme.values()) {
                if (intValue == value.getIntValue()) {
                    return value;
                }
            }

            return getDefault();
        }

        private int getIntValue() {
            return mIntValue;
        }

        public static Theme getDefault() {
            return DRIVER;
        }
    }

    /**
     * 两个要素：由小于11以下的唯一质数组成；同一级别的模式，无论几个要素组成，合成后的唯一质数都不同
     * 一级模式
     * 二级模式
     * 三级模式
     */
    public enum Mode {
        /**
         * TITLE_ONLY is 3, so only the title's prime divides it and every other view is hidden.
         */
        TITLE_ONLY(primes[1]),

        BACK_TITLE(primes[0] * primes[1]),
        /**
         * 2*3*7 = 42, so back, title and right text are shown. 42 % 5 and 42 % 11 are not zero, so
         * home and the right image are hidden.
         */
        BACK_TITLE_RTEXT(primes[0] * primes[1] * primes[3]),
        BACK_TITLE_RIMG(primes[0] * primes[1] * primes[4]),

        /**
         * Adding home's 5 gives 30 here, 210 and 330 below. Distinct sets of primes give every
         * mode a distinct value.
         */
        BACK_HOME_TITLE(primes[0] * primes[2] * primes[1]),
        BACK_HOME_TITLE_RTEXT(primes[0] * primes[2] * primes[1] * primes[3]),
        BACK_HOME_TITLE_RIMG(primes[0] * primes[2] * primes[1] * primes[4]);


        private int mIntValue;

        Mode(int intValue) {
            mIntValue = intValue;
        }

        public int getIntValue() {
            return mIntValue;
        }

        public static Mode getDefault() {
            return BACK_TITLE;
        }
    }


    public TitleBar(Context context, Theme theme) {
        super(context);

        this.mContext = context;
        init(context, theme);
    }


    /**
     * Inflates the layout into this view, then finds each child by resource name. The layout must
     * define all six ids, since setMode calls setVisibility on five of them.
     */
    public void init(Context context, Theme theme) {
        // 如果theme为null，则使用默认的theme
        theme = theme == null ? Theme.WALLET : theme;
        // 根据theme生成布局，并添加到本身
        View view = inflate(context, getResId(), this);

        // 找各具体控件
        // 返回按钮
        mBack = (ImageView) view.findViewById(ResourceUtils.getIdByName(context, "id", "iv_title_bar_back"));
        // 左边文本（主页、取消）
        mHome = (TextView) view.findViewById(ResourceUtils.getIdByName(context, "id", "tv_title_bar_home"));
        // 中间的标题
        mTitle = (TextView) view.findViewById(ResourceUtils.getIdByName(context, "id", "tv_title_bar_title"));
        // 右边文本
        mRightText = (TextView) view.findViewById(ResourceUtils.getIdByName(context, "id", "tv_title_bar_right"));
        // 右边图标
        mRightImg = (ImageView) view.findViewById(ResourceUtils.getIdByName(context, "id", "iv_title_bar_right"));
        // 右边
        mRlRight = (RelativeLayout) view.findViewById(ResourceUtils.getIdByName(context, "id", "rl_title_bar_right"));

        // 设置默认模式
        if (mMode == null) {
            // Applied only while no mode has been set, so a new bar starts as back plus title.
            this.setMode(Mode.getDefault());
        }

    }

    /**
     * WALLET's is the only title bar layout here, so every theme is built with it.
     */
    private int getResId() {
        // 不同主题的布局资源id：钱包
        return ResourceUtils.getIdByName(mContext, "layout", "title_bar_wallet");
    }



    /**
     * Every setter returns this so that calls can be chained, for example
     * setTitle(...).setMode(...).
     */
    public TitleBar setTitle(int resId) {
        LayoutUtils.setText(mTitle, resId);
        return this;
    }

    public TitleBar setTitle(CharSequence text) {
        LayoutUtils.setText(mTitle, text);
        return this;
    }

    public TitleBar setBackImg(int resId) {
        LayoutUtils.setImageResource(mBack, resId);
        return this;
    }

    public TitleBar setHomeText(int resId) {
        LayoutUtils.setText(mHome, resId);
        return this;
    }

    public TitleBar setHomeText(CharSequence text) {
        LayoutUtils.setText(mHome, text);
        return this;
    }

    public TitleBar setHomeTextColor(int resId) {
        LayoutUtils.setTextColor(mHome, resId);
        return this;
    }

    public TitleBar setRightText(int resId) {
        LayoutUtils.setText(mRightText, resId);
        return this;
    }

    public TitleBar setRightText(CharSequence text) {
        LayoutUtils.setText(mRightText, text);
        return this;
    }

    public TitleBar setRightTextColor(int resId){
        LayoutUtils.setTextColor(mRightText, resId);
        return this;
    }

    public TitleBar setRightTextEnabled(boolean value){
        LayoutUtils.setEnabled(mRightText, value);
        return this;
    }

    public TitleBar setRightImg(int resId) {
        LayoutUtils.setImageResource(mRightImg, resId);
        return this;
    }

    /**
     * The background goes on the right text view, not on the right container or image.
     */
    public TitleBar setRightBackground(int resId) {
        LayoutUtils.setBackgroundResource(mRightText, resId);
        return this;
    }

    public TitleBar setBackClickListener(OnClickListener onClickListener) {
        LayoutUtils.setClickListener(mBack, onClickListener);
        return this;
    }

    public TitleBar setHomeClickListener(OnClickListener onClickListener) {
        LayoutUtils.setClickListener(mHome, onClickListener);
        return this;
    }

    /**
     * The listener goes on the right-hand container rather than on the text or image inside it, so
     * one listener serves whichever right element the mode shows.
     */
    public TitleBar setRightClickListener(OnClickListener onClickListener) {
        LayoutUtils.setClickListener(mRlRight, onClickListener);
        return this;
    }

    /**
     * The mode is stored before the five setVisibility calls because they read mMode. It must not
     * be null.
     */
    public TitleBar setMode(Mode mode){
        mMode = mode;

        setVisibility(mBack, primes[BACK]);
        setVisibility(mHome, primes[HOME]);
        setVisibility(mTitle, primes[TITLE]);
        setVisibility(mRightText, primes[RTEXT]);
        setVisibility(mRightImg, primes[RIMG]);


        return this;
    }

    /**
     * 根据模式的intValue值，配合自身的质数，动态设置自身的显示/隐藏
     *
     * @param view
     * @param primeNo
     */
    private void setVisibility(View view, int primeNo) {
        // VISIBLE when the element's prime divides the mode value. For BACK_HOME_TITLE (30), prime
        // 7 gives 30 % 7 = 2, so the right text is GONE and its layout space is freed.
        view.setVisibility(mMode.getIntValue() % primeNo == 0 ? VISIBLE : GONE);
    }
}
